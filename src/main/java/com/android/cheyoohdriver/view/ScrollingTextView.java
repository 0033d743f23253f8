/*
 * Keeps marquee text scrolling: the view reports focus at all times, and only focus gains reach
 * TextView, so losing view or window focus is never passed on.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always reports focus, so a MARQUEE ellipsize keeps scrolling without the view
 * really holding focus.
 */
public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single-line text is needed for a MARQUEE ellipsize to run.
        setSingleLine(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus)
            super.onWindowFocusChanged(hasWindowFocus);
    }
}
