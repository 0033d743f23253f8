// Stand-in for the GifView library (com.ant.liao.GifView): a View that shows the GIF stream it is
// given, decoded with android.graphics.Movie and animated frame by frame in onDraw, scaled to fit.
// Where Movie decodes nothing, it shows the GIF's first frame (BitmapFactory), sized alike.
package com.ant.liao;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	private Movie mMovie;
	private Bitmap mFrame;
	private long mMovieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas on some Android versions.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Shows the GIF read from the stream; an undecodable stream shows nothing. */
	public void setGifImage(InputStream is) {
		is.mark(Integer.MAX_VALUE);
		mMovie = Movie.decodeStream(is);
		mFrame = null;
		if (mMovie == null) {
			try {
				is.reset();
				mFrame = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				// the stream cannot be read again: nothing is shown
			}
		}
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null && mFrame == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = gifWidth() + getPaddingLeft() + getPaddingRight();
		int h = gifHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null && mFrame == null || gifWidth() <= 0 || gifHeight() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie == null ? 0 : mMovie.duration();
		if (mMovie != null) {
			mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		}

		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) availW / gifWidth(), (float) availH / gifHeight());
		canvas.save();
		canvas.translate(getPaddingLeft() + (availW - gifWidth() * scale) / 2,
				getPaddingTop() + (availH - gifHeight() * scale) / 2);
		canvas.scale(scale, scale);
		if (mMovie != null) {
			mMovie.draw(canvas, 0, 0);
		} else {
			canvas.drawBitmap(mFrame, 0, 0, null);
		}
		canvas.restore();
		if (duration > 0) {
			// next frame
			invalidate();
		}
	}

	private int gifWidth() {
		return mMovie != null ? mMovie.width() : mFrame.getWidth();
	}

	private int gifHeight() {
		return mMovie != null ? mMovie.height() : mFrame.getHeight();
	}
}
