/*
 * Translates between the real positions callers use and the inner positions of the wrapped
 * adapter. With count real pages, inner 1..count are the real pages, and inner 0 and count+1 are
 * the copies. The constructor installs an internal listener on super that converts every callback
 * with toReal and forwards it to the caller's listener, so that listener never sees an inner
 * index. When scrolling goes idle on a copy, the pager jumps without animation to the matching
 * real page. With one page or none, no copies are added and both mappings are the identity.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that loops. With two or more pages the given adapter is wrapped with a copy of the
 * last page in front and a copy of the first page behind; when the pager settles on a copy it
 * jumps to the real page without animation. Positions in and out (setCurrentItem, the page
 * change listener) are real positions, and setCurrentItem(count) moves on to page 0.
 */
public class LoopViewPager extends ViewPager {

    private PagerAdapter mRealAdapter;
    private OnPageChangeListener mOuterListener;
    private boolean mGestureEnabled = true;
    /**
     * True while setAdapter swaps adapters and jumps to inner 1, so any onPageSelected raised by
     * that setup is not passed on.
     */
    private boolean mSettingAdapter;
    /**
     * The silent jump from a copy lands on the same real position that was just reported, so the
     * second onPageSelected is filtered here.
     */
    private int mLastRealPosition = -1;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int real = toReal(position);
                if (mSettingAdapter || real == mLastRealPosition)
                    return;
                mLastRealPosition = real;
                if (mOuterListener != null)
                    mOuterListener.onPageSelected(real);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mOuterListener != null)
                    mOuterListener.onPageScrolled(toReal(position), offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Checked only once scrolling is idle, so the jump never cuts a running animation.
                // With count 3, inner 0 jumps to inner 3 (real 2) and inner 4 jumps to inner 1
                // (real 0).
                if (state == SCROLL_STATE_IDLE && isLooping()) {
                    int inner = getCurrentItem();
                    int count = mRealAdapter.getCount();
                    if (inner == 0)
                        LoopViewPager.super.setCurrentItem(count, false);
                    else if (inner == count + 1)
                        LoopViewPager.super.setCurrentItem(1, false);
                }
                if (mOuterListener != null)
                    mOuterListener.onPageScrollStateChanged(state);
            }
        });
    }

    private boolean isLooping() {
        return mRealAdapter != null && mRealAdapter.getCount() > 1;
    }

    private int toReal(int inner) {
        if (!isLooping())
            return inner;
        int count = mRealAdapter.getCount();
        // Adding count before the modulo keeps the result non-negative for inner 0. With count 3,
        // inner 0 maps to 2, inner 1 to 0, inner 3 to 2 and inner 4 to 0.
        return (inner - 1 + count) % count;
    }

    private int toInner(int real) {
        if (!isLooping())
            return real;
        // real == count gives the copy of page 0 behind the last page.
        return real + 1;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mRealAdapter = adapter;
        mSettingAdapter = true;
        // The real adapter is kept for counting and mapping, while the pager itself only ever sees
        // the LoopAdapter.
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (isLooping())
            super.setCurrentItem(1, false);
        mSettingAdapter = false;
        // Real page 0 counts as already reported, so a later selection that maps to page 0 without
        // leaving it is not forwarded.
        mLastRealPosition = 0;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stored instead of being handed to super, which would replace the internal listener that
        // does the conversion.
        mOuterListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    public void setGestureEnabled(boolean enabled) {
        mGestureEnabled = enabled;
    }

    public boolean isGestureEnabled() {
        return mGestureEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When gestures are disabled, swipes are neither intercepted nor handled, so touches stay
        // with children or go back to the parent. setCurrentItem still moves pages.
        return mGestureEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mGestureEnabled && super.onTouchEvent(ev);
    }

    /** Hands the real adapter real positions; the two copies share a real position. */
    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            // The two extra slots for the copies are added only when there is more than one page,
            // matching isLooping.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A copy is built by the real adapter from its real position, so it shows the same
            // content as the page it stands for.
            return mAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }
    }
}
