/*
 * Loads a small video thumbnail off the main thread and shows it in an ImageView whose drawable is
 * an AsyncDrawable pointing back to the task that loads it. Before starting a task for a path,
 * callers use cancelPotentialWork, which cancels a task already bound to the view for a different
 * path. The listener is told about the start and the finish, along with the caller's TaskMessage.
 * The bitmap reaches the view only if the view still exists and its drawable still points to this
 * task.
 */
package com.zalneno.inshian.task;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;

import com.zalneno.inshian.utils.BitmapUtil;

import java.lang.ref.WeakReference;

public class MovieScreenShotAsyncTask extends BasicAsyncTask<String, Integer, Bitmap> {

	private static final String LOG_TAG = "AsyncTask";
	private TaskMessage mMsg;
	private String data;
	/**
	 * Weak so that a pending task does not keep a discarded view alive; get() may return null by
	 * the time the result arrives.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private OnMovieScreenShotTaskListener mListener;

	public MovieScreenShotAsyncTask(TaskMessage msg, ImageView imageView, OnMovieScreenShotTaskListener listener) {
		mMsg = msg;
		imageViewReference = new WeakReference<ImageView>(imageView);
		mListener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Set here rather than in the constructor, so cancelPotentialWork sees null until the
		// background step has started and will cancel such a task even for the same path.
		data = params[0];
		// Asks for a 150 by 150 micro-kind thumbnail of the video at this path.
		return BitmapUtil.getVideoThumbnail(data, 150, 150, Thumbnails.MICRO_KIND);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mListener!=null){
			mListener.onMoviePreExecute(mMsg);
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// The listener receives the bitmap even for a cancelled task; only the view update below
		// is skipped.
		if(mListener!=null){
			mListener.onMoviePostExecute(mMsg, result);
		}
		if (isCancelled()) {
            result = null;
        }
		if (imageViewReference != null && result != null) {
            final ImageView imageView = imageViewReference.get();
            final AsyncTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // If the view has been reused for another path, its drawable points to a newer task,
            // so this stale bitmap is dropped.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(result);
            }
        }
	}

	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		final AsyncTask asyncTask = getBitmapWorkerTask(imageView);

        if (asyncTask != null) {
            final MovieScreenShotAsyncTask bitmapWorkerTask = (MovieScreenShotAsyncTask) asyncTask;
            final String bitmapData = bitmapWorkerTask.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(data)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
	}

	private static AsyncTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
		}
		return null;
	}

	public interface OnMovieScreenShotTaskListener {

		public void onMoviePreExecute(TaskMessage msg);

		public void onMoviePostExecute(TaskMessage msg, Object result);
	}
}
