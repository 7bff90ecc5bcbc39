/*
 * Image helpers: three Universal Image Loader option presets that differ in placeholders, disk
 * caching and rounding, a scaled video thumbnail, and registration of an image file with
 * MediaStore so galleries list it. Each preset is built anew on every call.
 */
package com.zalneno.inshian.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * 图片工具：图片加载配置、视频缩略图、把图片登记到媒体库
 */
public class BitmapUtil {

	/**
	 * 全局默认配置：内存和磁盘缓存
	 */
	public static DisplayImageOptions getSimpleDisplayImageOptions() {
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no transparency.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 头像：加载中、无地址、失败都显示placeholder，按dimen给出的宽度显示为圆形
	 */
	public static DisplayImageOptions getDisplayImageOptions(Context context, int placeholder, int dimen) {
		// Converted from the dimen resource to pixels. Half of it becomes the corner radius, so a
		// square avatar of that width is drawn as a circle, e.g. 96 px gives radius 48.
		int width = context.getResources().getDimensionPixelSize(dimen);
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.build();
	}

	/**
	 * 本地图片缩略图：同样的占位图，只用内存缓存，不裁圆
	 */
	public static DisplayImageOptions getThumbnailDisplayImageOptions(Context context, int placeholder, int dimen) {
		// Decoded thumbnails stay only in memory, so after they are evicted the next display
		// decodes the source again.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.build();
	}

	/**
	 * 视频缩略图，缩放到width×height；kind为MediaStore.Video.Thumbnails的MINI_KIND或MICRO_KIND；取不到时为null
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null)
			return null;
		// Center-crops to exactly width×height. OPTIONS_RECYCLE_INPUT frees the full-size frame
		// once it has been scaled.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 把拍好的图片文件登记到媒体库，相册里就能看到
	 */
	public static Uri insertImageFileToMedia(Context context, String path, String mimeType) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		// DATE_TAKEN is set to the file's last-modified time in milliseconds.
		values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
		Uri uri = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The scan broadcast asks the media scanner to read the file itself and fill in the
		// remaining metadata.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return uri;
	}
}
