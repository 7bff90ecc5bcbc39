// Replacement for the old OSS Android SDK, written for this project: a bucket is the folder <root>/<bucket>; it lists its keys.
package com.alibaba.sdk.android.oss.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectResult.ObjectInfo;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

public class OSSBucket {
	private final OSSService service;
	private final String bucketName;

	public OSSBucket(OSSService service, String bucketName) {
		this.service = service;
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}

	/**
	 * Keys after the marker that start with the prefix, in key order, at most maxKeys (100 when not
	 * set) entries; with a delimiter, the keys that hold it after the prefix are rolled into one
	 * common prefix each. A truncated page's next marker is its last entry.
	 */
	public ListObjectResult listObjectsInBucket(ListObjectOption option) throws OSSException {
		String prefix = option.getPrefix(), delimiter = option.getDelimiter(), marker = option.getMarker();
		int max = option.getMaxKeys() <= 0 ? 100 : Math.min(option.getMaxKeys(), 1000);
		String base = prefix.substring(0, prefix.lastIndexOf('/') + 1);
		File start = fileOf(base);
		TreeMap<String, File> keys = new TreeMap<String, File>();
		if (base.length() > 0 && start.isDirectory())
			keys.put(base, start);
		// With "/" as the delimiter, the start folder's children already name every entry.
		collect(start, base, "/".equals(delimiter) ? 1 : Integer.MAX_VALUE, keys);
		List<ObjectInfo> objects = new ArrayList<ObjectInfo>();
		List<String> prefixes = new ArrayList<String>();
		String last = null;
		boolean truncated = false;
		for (Map.Entry<String, File> e : keys.entrySet()) {
			String key = e.getKey();
			if (!key.startsWith(prefix))
				continue;
			int d = delimiter.length() == 0 ? -1 : key.indexOf(delimiter, prefix.length());
			String entry = d < 0 ? key : key.substring(0, d + delimiter.length());
			if (entry.compareTo(marker) <= 0 || entry.equals(last))
				continue;
			if (objects.size() + prefixes.size() == max) {
				truncated = true;
				break;
			}
			last = entry;
			if (d >= 0)
				prefixes.add(entry);
			else {
				File f = e.getValue();
				objects.add(new ObjectInfo(key, f.isDirectory() ? 0 : f.length(), new Date(f.lastModified())));
			}
		}
		return new ListObjectResult(bucketName, option, objects, prefixes, truncated, truncated ? last : null);
	}

	private static void collect(File dir, String rel, int depth, Map<String, File> keys) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			String key = rel + child.getName() + (child.isDirectory() ? "/" : "");
			keys.put(key, child);
			if (child.isDirectory() && depth > 1)
				collect(child, key, depth - 1, keys);
		}
	}

	/** The file (or, for a key ending in "/", the folder) that holds the key. */
	File fileOf(String key) throws OSSException {
		File root = service.getRootFolder();
		if (root == null)
			throw new OSSException(key, new IllegalStateException("no oss.root and no application context"));
		File bucketDir = new File(root, bucketName);
		return key.length() == 0 ? bucketDir : new File(bucketDir, key);
	}

	OSSException noSuchKey(String key) {
		OSSResponseInfo info = new OSSResponseInfo(404, "NoSuchKey", "The specified key does not exist.",
				Long.toHexString(System.nanoTime()).toUpperCase(),
				service.getGlobalDefaultHostId() == null ? bucketName : bucketName + "." + service.getGlobalDefaultHostId());
		return new OSSException(key, info, new FileNotFoundException(bucketName + "/" + key));
	}
}
