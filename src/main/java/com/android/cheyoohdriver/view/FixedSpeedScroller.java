/*
 * Replaces the duration of every scroll started through startScroll with DURATION, so a pager
 * using it animates each page change in 500 ms whatever distance it covers.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that ignores the duration it is asked for and always scrolls in DURATION ms, so every
 * page change of the pager it is set into takes the same time.
 */
public class FixedSpeedScroller extends Scroller {

    private static final int DURATION = 500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
