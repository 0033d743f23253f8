// Stand-in for the GifView library (com.ant.liao.GifView): a View that shows the GIF stream it is
// given, decoded with android.graphics.Movie and animated frame by frame in onDraw, scaled to fit.
package com.ant.liao;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie draws only on a software canvas on some Android versions.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Shows the GIF read from the stream; an undecodable stream shows nothing. */
	public void setGifImage(InputStream is) {
		mMovie = Movie.decodeStream(is);
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int h = mMovie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);

		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) availW / mMovie.width(), (float) availH / mMovie.height());
		canvas.save();
		canvas.translate(getPaddingLeft() + (availW - mMovie.width() * scale) / 2,
				getPaddingTop() + (availH - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			// next frame
			invalidate();
		}
	}
}
