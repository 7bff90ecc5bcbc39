/*
 * Works on cloud storage keys, where a folder is a key ending in "/". The path helpers cut keys by
 * counting slashes from the end, gettyped classifies a key by its extension, and sort turns one
 * listing page into cloud items with folders first. The storage methods look up the bucket from
 * the current session each time and call the OSS SDK synchronously, so they block and belong on a
 * worker thread. They report failure through null, false or 1 rather than by throwing, and
 * deletefile and copyfile expand a folder into every key under it through listAll.
 */
package com.zalneno.inshian.utils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectResult.ObjectInfo;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.ossFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 云空间（OSS）工具：对象key的路径运算、列表整理，以及在当前会话的bucket中列目录、删除、新建、复制。
 * 文件夹是以"/"结尾的key；存储调用在工作线程（ViewOssFolderAsyncTask）中同步执行
 */
public class OssUntils {

	/**
	 * 把一页列表整理成cloud列表：先文件夹（名称保留结尾的"/"），后文件；列出的目录本身不算在内
	 */
	public static ArrayList<cloud> sort(ListObjectResult result) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ArrayList<cloud> folders = new ArrayList<cloud>();
		ArrayList<cloud> files = new ArrayList<cloud>();
		// Common prefixes are the subfolders returned when the listing uses a delimiter.
		for (String prefix : result.getCommonPrefixList()) {
			// Skips the prefix being listed, so a folder does not appear inside itself. Names are
			// the last segment plus "/", e.g. a/b/c/ gives c/, with size 0, type 0 and no time.
			if (!prefix.equals(result.getPrefix()))
				folders.add(new cloud(new ossFile(prefix, getSubStr(prefix, 2) + "/", 0L, 0, null)));
		}
		for (ObjectInfo info : result.getObjectInfoList()) {
			String key = info.getKey();
			// The folder's own placeholder object is skipped for the same reason.
			if (key.equals(result.getPrefix()))
				continue;
			String createtime = info.getLastModified() == null ? null : df.format(info.getLastModified());
			// Keys ending in "/" are empty folder objects, so they join the folders but keep their
			// modified time.
			if (key.endsWith("/"))
				folders.add(new cloud(new ossFile(key, getSubStr(key, 2) + "/", 0L, 0, createtime)));
			else
				files.add(new cloud(new ossFile(key, getSubStr(key, 1), info.getSize(), gettyped(key), createtime)));
		}
		// Folders come first in listing order, then files in listing order.
		folders.addAll(files);
		return folders;
	}

	/**
	 * 从后往前第num个"/"在str中的位置，没有时为-1
	 */
	private static int lastSeparator(String str, int num) {
		// Starts past the end, and each step searches before the previous hit. For a/b/c/ with num
		// 2, the first step finds index 5 and the second finds index 3.
		int index = str.length();
		for (int i = 0; i < num; i++) {
			index = str.lastIndexOf('/', index - 1);
			// Returns -1 once there are fewer than num slashes. A num of 0 returns the string
			// length.
			if (index < 0)
				return -1;
		}
		return index;
	}

	/**
	 * 截到从后往前第num个"/"（含）：文件夹"a/b/c/"取2得上级"a/b/"，文件"a/b/f.jpg"取1得所在目录"a/b/"；"/"不够时为""
	 */
	public static String getBacknumSubStr(String str, int num) {
		int index = lastSeparator(str, num);
		return index < 0 ? "" : str.substring(0, index + 1);
	}

	/**
	 * 同getBacknumSubStr，但不含那个"/"：getupStr("a/b/c/", 2)为"a/b"
	 */
	public static String getupStr(String str, int num) {
		int index = lastSeparator(str, num);
		return index < 0 ? "" : str.substring(0, index);
	}

	/**
	 * 从后往前第num个"/"之后的一段名称：getSubStr("a/b/c/", 2)为"c"，getSubStr("a/b/f.jpg", 1)为"f.jpg"；
	 * "/"不够时从头开始，getSubStr("root/", 2)为"root"
	 */
	public static String getSubStr(String str, int num) {
		// Example: getSubStr("a/b/c/", 2) gives start = 3 + 1 = 4 and end = lastSeparator(str, 1)
		// = 5, so the result is "c".
		int start = lastSeparator(str, num) + 1;
		int end = num > 1 ? lastSeparator(str, num - 1) : str.length();
		// With no slash at all and num 2 or more, end is -1 and start is 0, so the whole string is
		// returned, e.g. "name" gives "name".
		if (end < start)
			end = str.length();
		return str.substring(start, end);
	}

	/**
	 * 素材缩略图（PNG）的key：素材key换成.png扩展名
	 */
	public static String changeprefix(String objectKey) {
		// A dot at or before the last "/" belongs to a folder name, so ".png" is appended instead:
		// a.b/clip becomes a.b/clip.png, while a/clip.mp4 becomes a/clip.png. With no dot, -1 is
		// never after the slash, so the same append applies.
		int dot = objectKey.lastIndexOf('.');
		if (dot <= objectKey.lastIndexOf('/'))
			return objectKey + ".png";
		return objectKey.substring(0, dot) + ".png";
	}

	/**
	 * 类型：0文件夹，1视频，2图片，3其他（按扩展名，不分大小写）
	 */
	public static int gettyped(String path) {
		if (path.endsWith("/"))
			return 0;
		// getsuffixname returns the whole file name when there is no dot, which matches no list
		// here and so gives 3.
		String suffix = StringUtils.getsuffixname(path).toLowerCase();
		if (suffix.equals("mp4") || suffix.equals("mov") || suffix.equals("flv")
				|| suffix.equals("3gp") || suffix.equals("avi") || suffix.equals("mkv"))
			return 1;
		if (suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png")
				|| suffix.equals("bmp") || suffix.equals("gif"))
			return 2;
		return 3;
	}

	private static OSSService service() {
		return OSSServiceProvider.getService();
	}

	/**
	 * 当前会话的bucket
	 */
	public static OSSBucket bucket() {
		// Read from the session on every call rather than cached, so a session must exist when any
		// storage method runs.
		return service().getOssBucket(InShianManager.getInstance().getVDCSession().getSzBucketName());
	}

	/**
	 * 列目录，失败为null
	 */
	public static ListObjectResult view_Folder(ListObjectOption opt) {
		try {
			return bucket().listObjectsInBucket(opt);
		} catch (OSSException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * prefix下的全部key（不分层），按key顺序
	 */
	private static List<String> listAll(OSSBucket bucket, String prefix) throws OSSException {
		List<String> keys = new ArrayList<String>();
		ListObjectOption opt = new ListObjectOption();
		opt.setPrefix(prefix);
		// Fetches 1000 keys per request. The loop follows getNextMarker until the result is no
		// longer truncated, so a prefix with any number of keys is read in full.
		opt.setMaxKeys(1000);
		ListObjectResult result;
		do {
			result = bucket.listObjectsInBucket(opt);
			for (ObjectInfo info : result.getObjectInfoList()) {
				keys.add(info.getKey());
			}
			opt.setMarker(result.getNextMarker());
		} while (result.isTruncated());
		return keys;
	}

	/**
	 * 删除一个文件；删除文件夹时连同其中的全部内容。成功为true
	 */
	public static Boolean deletefile(String objectKey) {
		OSSBucket bucket = bucket();
		try {
			// Every key under the folder is deleted, last key first, before the folder key itself.
			if (objectKey.endsWith("/")) {
				List<String> keys = listAll(bucket, objectKey);
				// 倒序：子项排在所在文件夹之后，先删子项
				for (int i = keys.size() - 1; i >= 0; i--) {
					service().getOssFile(bucket, keys.get(i)).delete();
				}
			}
			// Runs for files and folders alike. An exception at any step stops the remaining
			// deletes and returns false, and the deletes already made stay done.
			service().getOssFile(bucket, objectKey).delete();
			return Boolean.TRUE;
		} catch (OSSException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	/**
	 * 新建文件夹（以"/"结尾的空对象）：0成功，1失败
	 */
	public static Integer createfile(String objectKey) {
		OSSData data = service().getOssData(bucket(), objectKey);
		// An empty body is enough, because the trailing "/" in the key is what marks a folder.
		data.setData(new byte[0], "raw/binary");
		try {
			data.upload();
			return 0;
		} catch (OSSException e) {
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * 复制：每项为{源key, 目标key}；源为文件夹时复制其中全部内容。全部成功为true
	 */
	public static Boolean copyfile(List<String[]> pairs) {
		OSSBucket bucket = bucket();
		try {
			for (String[] pair : pairs) {
				String source = pair[0];
				String target = pair[1];
				// A file source yields just itself. A folder yields every key under it, and each
				// key is copied to the target plus its remainder after the source: {a/x/, b/} with
				// keys a/x/ and a/x/f.jpg creates b/ and b/f.jpg.
				List<String> keys = source.endsWith("/") ? listAll(bucket, source) : new ArrayList<String>();
				// If the listing did not include the source key itself, it is put first so it is
				// still copied.
				if (!keys.contains(source))
					keys.add(0, source);
				for (String key : keys) {
					service().getOssFile(bucket, target + key.substring(source.length()))
							.copyFrom(bucket, key);
				}
			}
			// A failure stops at that pair and returns false, and the copies already made remain.
			return Boolean.TRUE;
		} catch (OSSException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	/**
	 * 把应用的版本号写到云空间的系统文件夹（key为根目录+"系统文件夹/version"），返回该版本号；失败为null
	 */
	public static Integer uploadVersion() {
		// The root directory comes from the session. The version code is uploaded as decimal UTF-8
		// text, e.g. 12 becomes the two bytes "12".
		String key = InShianManager.getInstance().getVDCSession().getSzRootDir() + "系统文件夹/version";
		try {
			QLApplication app = QLApplication.getsInstance();
			int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			OSSData data = service().getOssData(bucket(), key);
			data.setData(String.valueOf(version).getBytes("UTF-8"), "text/plain");
			data.upload();
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
