/*
 * Placeholder bitmap set on an ImageView that remembers which AsyncTask is loading that view's
 * image.
 */
package com.zalneno.inshian.task;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 放在ImageView上的占位图，弱引用着正在为它取图的任务，复用时据此判断任务是否还属于这个ImageView
 */
public class AsyncDrawable extends BitmapDrawable {

	/**
	 * Held weakly, so this drawable does not keep a finished or abandoned task alive, and
	 * getBitmapWorkerTask returns null once the task is collected.
	 */
	private final WeakReference<AsyncTask> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, Bitmap bitmap, AsyncTask bitmapWorkerTask) {
		super(res, bitmap);
		bitmapWorkerTaskReference = new WeakReference<AsyncTask>(bitmapWorkerTask);
	}

	public AsyncTask getBitmapWorkerTask() {
		return bitmapWorkerTaskReference.get();
	}
}
