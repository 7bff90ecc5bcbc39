/*
 * Draws a GIF resource frame by frame with Movie. setMovieResource decodes the resource and resets
 * the clock. onMeasure uses the movie's size, and onDraw picks the frame from the time elapsed,
 * scales it to the view and schedules the next draw.
 */
package com.zalneno.inshian.widget.GifView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource with android.graphics.Movie, looping, scaled to the view's size.
 */
public class GifView extends View {

	/** Milliseconds between frames drawn. */
	private static final int FRAME_DELAY = 40;

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			// decodeStream may give null; onMeasure and onDraw both check for that.
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Zero means not started, so the new movie begins at its first frame on the next draw.
		mMovieStart = 0;
		// The measured size depends on the movie, so layout must run again.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The movie's own size is used unless the parent's spec limits it.
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The clock starts at the first draw, not when the resource is set.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A duration of 0 falls back to 1000 so the modulo below never divides by zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		// Loops the movie; with duration 800 and 2100 ms elapsed, frame time is 500.
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		canvas.save();
		// Each axis is scaled separately; a 200x100 movie in a 400x400 view scales by 2 and 4,
		// stretching it.
		canvas.scale(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// The next frame is scheduled only while the view is shown.
		if (isShown()) {
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
