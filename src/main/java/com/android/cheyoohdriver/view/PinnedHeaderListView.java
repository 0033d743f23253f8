/*
 * Keeps a header view outside the list's children. It is measured in onMeasure, placed at the top
 * in onLayout, and drawn over the rows in dispatchDraw only while mHeaderViewVisible is true.
 * configureHeaderView asks the adapter for the state of a row, lets the adapter fill the header,
 * and slides the header up as the next section's header row rises. Nothing is pinned until both a
 * header view and an adapter implementing PinnedHeaderAdapter are set.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a section header pinned at its top. The adapter must implement
 * PinnedHeaderAdapter: it tells the header state for the first visible row and fills the header
 * view. configureHeaderView(firstVisibleItem) is called from the list's scroll listener.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /** No header is drawn. */
        int PINNED_HEADER_GONE = 0;
        /** The header is drawn at the top. */
        int PINNED_HEADER_VISIBLE = 1;
        /** The header is drawn and pushed up by the next section's header row. */
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        /** Fills header for the section of position; alpha is 0-255. */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    /**
     * Null when the current adapter does not implement PinnedHeaderAdapter; configureHeaderView
     * then does nothing.
     */
    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Written only by configureHeaderView and read by dispatchDraw.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, since the header never gets a measure pass as a
            // child.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Reconfigured after every layout, because the first visible row and its bottom edge
            // may have moved.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null)
            return;
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // Laid out again only if an earlier push-up left it offset from the top.
                if (mHeaderView.getTop() != 0)
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child rows, mHeaderViewVisible keeps its previous value.
                if (firstView == null)
                    break;
                int bottom = firstView.getBottom();
                // With a 40 px header and a first row ending at 30, y is -10, so the header spans
                // -10..30 and alpha is 255 * 30 / 40 = 191. A bottom of 40 or more gives y 0 and
                // full alpha.
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                int alpha = mHeaderViewHeight == 0 ? MAX_ALPHA
                        : MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y)
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                mHeaderViewVisible = true;
                break;
        }
        // The header is not a child, so a change to it only shows when the list redraws.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so that the header covers the rows beneath it.
        if (mHeaderViewVisible)
            drawChild(canvas, mHeaderView, getDrawingTime());
    }
}
