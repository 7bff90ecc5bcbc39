// Replacement for the old OSS Android SDK, written for this project: one page of a listing.
package com.alibaba.sdk.android.oss.model;

import java.util.Date;
import java.util.List;

/** Objects and common prefixes in key order; a folder is a zero-byte object whose key ends in "/". */
public class ListObjectResult {

	public static class ObjectInfo {
		private final String key;
		private final long size;
		private final Date lastModified;

		public ObjectInfo(String key, long size, Date lastModified) {
			this.key = key;
			this.size = size;
			this.lastModified = lastModified;
		}

		public String getKey() {
			return key;
		}

		public long getSize() {
			return size;
		}

		public Date getLastModified() {
			return lastModified;
		}
	}

	private final String bucketName;
	private final String prefix;
	private final String marker;
	private final String delimiter;
	private final int maxKeys;
	private final List<ObjectInfo> objectInfoList;
	private final List<String> commonPrefixList;
	private final boolean truncated;
	private final String nextMarker;

	public ListObjectResult(String bucketName, ListObjectOption option, List<ObjectInfo> objects,
			List<String> commonPrefixes, boolean truncated, String nextMarker) {
		this.bucketName = bucketName;
		this.prefix = option.getPrefix();
		this.marker = option.getMarker();
		this.delimiter = option.getDelimiter();
		this.maxKeys = option.getMaxKeys();
		this.objectInfoList = objects;
		this.commonPrefixList = commonPrefixes;
		this.truncated = truncated;
		this.nextMarker = nextMarker;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getMarker() {
		return marker;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public int getMaxKeys() {
		return maxKeys;
	}

	public List<ObjectInfo> getObjectInfoList() {
		return objectInfoList;
	}

	public List<String> getCommonPrefixList() {
		return commonPrefixList;
	}

	public boolean isTruncated() {
		return truncated;
	}

	/** The last key or common prefix of this page; the next page starts after it. Null when not truncated. */
	public String getNextMarker() {
		return nextMarker;
	}
}
