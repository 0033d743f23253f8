/*
 * Skips VideoView's aspect-ratio sizing. getDefaultSize with 0 returns the spec's size for EXACTLY
 * and AT_MOST, and 0 for UNSPECIFIED, so the view fills the box its parent offers.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the size its parent gives it instead of keeping the video's aspect ratio,
 * so the video stretches with rl_video_layout.
 */
public class StretchVideoView extends VideoView {

    public StretchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }
}
