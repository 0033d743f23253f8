/*
 * Shows either two pulsing circle images or an error message, centred in a horizontal layout, and
 * forwards clicks on itself to a registered listener. showWaitView removes all children, re-adds
 * both circles and starts their animations; hideWaitView and showErrorView stop them through
 * endAnimation, which also detaches the circles. Each circle alternates between a grow and a
 * shrink scale animation, each one's end listener starting the other, so the loop runs until
 * cleared. Red begins shrinking while blue begins growing, so they pulse out of step. The context
 * must be an Activity, since startAnimation casts it to post work to the UI thread.
 */
package com.android.cheyoohdriver.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyoohdrive.R;

/**
 * 自定义加载中控件
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {
	private ImageView redImageView;
	private ImageView blueImageView;
	private TextView errorTextView;
	/**
	 * Each pair scales between half and full size about the view's centre over 800 ms.
	 */
	private Animation redBigAnimation, redSmallAnimation, blueBigAnimation,
			blueSmallAnimation;

	public LoadingView(Context context) {
		super(context);
		initView();
		initAnimation();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initAnimation();
	}

	private void initView() {
		setGravity(Gravity.CENTER);
		redImageView = crateImageView(R.drawable.red_circular);
		blueImageView = crateImageView(R.drawable.blue_circular);
		// The cast holds because crateImageView gave the image LinearLayout parameters.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) blueImageView
				.getLayoutParams();
		// A negative left margin of 8 pixels makes the blue circle overlap the red one.
		params.leftMargin = -8;
		blueImageView.setLayoutParams(params);
		errorTextView = crateTextView();
		// Only the error text is a child at first; the circles are added by showWaitView.
		addView(errorTextView);
		// Since this class implements View.OnClickListener, the call resolves to View's setter,
		// not the overload below that takes the nested interface; clicks reach onClick, which
		// forwards them.
		this.setOnClickListener(this);
	}

	private void initAnimation() {
		redBigAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		redBigAnimation.setDuration(800);
		// Without fill-after the circle drops back to normal scale when an animation ends, before
		// the other one starts.
		redBigAnimation.setFillAfter(false);
		redSmallAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		redSmallAnimation.setDuration(800);
		blueBigAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		blueBigAnimation.setDuration(800);
		blueBigAnimation.setFillAfter(false);
		blueSmallAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		blueSmallAnimation.setDuration(800);
	}

	private ImageView crateImageView(int resorceId) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(resorceId);
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}

	private TextView crateTextView() {
		TextView tv = new TextView(getContext());
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setTextColor(getContext().getResources().getColor(R.color.black));
		tv.setTextSize(15f);
		tv.setLayoutParams(layoutParams);
		return tv;
	}

	private void startAnimation() {
		Activity redActivity = (Activity) redImageView.getContext();
		redActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Red starts from the shrink step; its two listeners then chain shrink and grow
				// end to end.
				redImageView.startAnimation(redSmallAnimation);
				redBigAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						redImageView.startAnimation(redSmallAnimation);
					}
				});
				redSmallAnimation
						.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								redImageView.startAnimation(redBigAnimation);
							}
						});
			}
		});
		Activity blueActivity = (Activity) blueImageView.getContext();
		blueActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Blue starts from the grow step, opposite to red.
				blueImageView.startAnimation(blueBigAnimation);
				blueBigAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						blueImageView.startAnimation(blueSmallAnimation);
					}
				});
				blueSmallAnimation
						.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								blueImageView.startAnimation(blueBigAnimation);
							}
						});
			}
		});
	}

	public void showWaitView() {
		this.setVisibility(VISIBLE);
		// Removing all children also detaches the error text, which showErrorView re-adds when its
		// parent is null.
		removeAllViews();
		addView(redImageView);
		addView(blueImageView);
		redImageView.setVisibility(VISIBLE);
		blueImageView.setVisibility(VISIBLE);
		startAnimation();
		errorTextView.setVisibility(GONE);
	}

	public void hideWaitView() {
		// Hides the whole layout; showErrorView does not make it visible again.
		this.setVisibility(GONE);
		endAnimation();
	}

	public void showErrorView(String text) {
		// Re-adds only when detached, since adding a view that already has a parent throws
		// IllegalStateException.
		if (errorTextView.getParent() == null) addView(errorTextView);
		errorTextView.setVisibility(VISIBLE);
		endAnimation();
		errorTextView.setText(text);
	}

	/**
	 * Inside this class the name OnClickListener refers to this nested interface, not View's.
	 */
	public interface OnClickListener {
		void onLoadingViewClick(View view);
	}

	private OnClickListener mListener;

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// v is this layout, the only view registered with onClick.
			mListener.onLoadingViewClick(v);
		}
	}

	public void setOnClickListener(OnClickListener l) {
		mListener = l;
	}

	/**
	 * Later clicks are ignored until a new listener is set.
	 */
	public void removeListener() {
		mListener = null;
	}

	/**
	 * Clears, hides and detaches both circles; showWaitView re-adds and shows them before the next
	 * run.
	 */
	private void endAnimation() {
		redImageView.clearAnimation();
		blueImageView.clearAnimation();
		redImageView.setVisibility(GONE);
		blueImageView.setVisibility(GONE);
		removeView(blueImageView); // 去掉ImageView
		removeView(redImageView);
	}
}
