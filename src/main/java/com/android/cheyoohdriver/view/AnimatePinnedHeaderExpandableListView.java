/*
 * AnimAdapter wraps the caller's adapter, and mAnimations maps each animating group to its
 * GroupAnimation. While an entry exists, that group reports one child. getChildView returns a
 * DummyView for it, which starts the animation on first request and is re-measured to the new
 * height on every frame. When the animation ends, finishAnimation removes the entry and either
 * refreshes the list after an expand or really collapses the group. refreshHeader measures and
 * places the pinned header after every layout and scroll. The header is drawn last and takes
 * touches over its area before the list sees them.
 */
package com.android.cheyoohdriver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView that
 * - draws the header view of OnHeaderUpdateListener pinned at its top for the first visible
 *   group, pushed up by the next group's row, and reports taps on it to OnHeaderClickListener;
 * - expands and collapses a group with its children growing or shrinking in height. While a
 *   group animates, its children are replaced by one row that draws them and changes height.
 */
public class AnimatePinnedHeaderExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /** The header view; the same view on every call. */
        View getPinnedHeader();

        /** Fills the header for the group; -1 when no group is visible. */
        void updatePinnedHeader(int firstVisibleGroupPos);
    }

    public interface OnHeaderClickListener {
        void pinnedHeaderClick(int headerGroupPos);
    }

    /**
     * Length of each expand or collapse animation, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private OnHeaderClickListener mHeaderClickListener;
    private View mHeaderView;
    /**
     * The group the header shows, or -1 when none. dispatchDraw and dispatchTouchEvent ignore the
     * header while it is -1.
     */
    private int mHeaderGroupPos = -1;
    /**
     * True from a down event inside the header until the up or cancel, so the rest of that gesture
     * stays with the header.
     */
    private boolean mHeaderTouched;

    private AnimAdapter mAnimAdapter;
    /**
     * Keyed by group position. Both animate methods refuse a group that already has an entry, so
     * there is at most one animation per group.
     */
    private SparseArray<GroupAnimation> mAnimations = new SparseArray<GroupAnimation>();

    public AnimatePinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling to move the header. Another setOnScrollListener
        // call would replace this listener and stop header updates.
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Entries for the previous adapter's groups are dropped, since group positions now refer
        // to the new data.
        mAnimations.clear();
        mAnimAdapter = new AnimAdapter(adapter);
        super.setAdapter(mAnimAdapter);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // The header view is fetched only once, so the listener must keep returning that same
        // view.
        mHeaderView = listener.getPinnedHeader();
        refreshHeader();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mHeaderClickListener = listener;
    }

    // ---------------------------------------------------------------- pinned header

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header needs the list's width, which is only known after layout; refreshHeader does
        // nothing while the width is 0.
        refreshHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        refreshHeader();
    }

    private void refreshHeader() {
        if (mHeaderView == null || mAnimAdapter == null || getWidth() == 0)
            return;
        int firstPos = getFirstVisiblePosition();
        // Whether the first visible row is a group or a child row, its packed position gives the
        // group it belongs to, or -1 when no group covers it.
        int group = getPackedPositionGroup(getExpandableListPosition(firstPos));
        mHeaderGroupPos = group;
        mHeaderUpdateListener.updatePinnedHeader(group);
        if (group != -1) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mHeaderView.getMeasuredHeight();
            int offset = 0;
            // Push-up: when the next group's row comes within the header height of the top, the
            // header moves up by the overlap. For example, height 60 and a next-row top of 40 give
            // an offset of -20, so the header spans -20 to 40 and ends where that row begins.
            if (group + 1 < mAnimAdapter.getGroupCount()) {
                int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
                // getChildAt takes an index among the rows on screen, so the flat position is made
                // relative to the first visible row. It gives null when the next group is not on
                // screen.
                View next = getChildAt(nextFlat - firstPos);
                if (next != null && next.getTop() < height)
                    offset = next.getTop() - height;
            }
            mHeaderView.layout(0, offset, getWidth(), offset + height);
        }
        // The header is not a child, so its changes only show when the list redraws.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so that it covers them.
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderGroupPos != -1)
            drawChild(canvas, mHeaderView, getDrawingTime());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeaderView != null && mHeaderGroupPos != -1) {
            int y = (int) ev.getY();
            // The header's bounds come from its last layout, so a header pushed up only catches
            // touches on its visible part.
            boolean inHeader = y >= mHeaderView.getTop() && y < mHeaderView.getBottom();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (inHeader) {
                        mHeaderTouched = true;
                        // Returning true keeps the down event from the list, so the row underneath
                        // is not pressed or scrolled.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mHeaderTouched)
                        return true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        // A click counts only if the finger lifts inside the header. A lift
                        // outside is still consumed, but no click is reported.
                        if (inHeader && mHeaderClickListener != null)
                            mHeaderClickListener.pinnedHeaderClick(mHeaderGroupPos);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHeaderTouched = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---------------------------------------------------------------- animated expand/collapse

    /** Expands without animation when the group row is the last visible row or below it. */
    public boolean expandGroupWithAnimation(int groupPos) {
        // A group that is already animating is refused, so a second tap during the animation does
        // nothing.
        if (mAnimAdapter == null || mAnimations.get(groupPos) != null)
            return false;
        int groupFlat = getFlatListPosition(getPackedPositionForGroup(groupPos));
        // If the group row is the last row on screen or below it, none of its children would show,
        // so a plain expandGroup is used. A group with no children also expands plainly, since
        // there is nothing to draw.
        if (groupFlat >= getLastVisiblePosition()
                || mAnimAdapter.mAdapter.getChildrenCount(groupPos) == 0)
            return expandGroup(groupPos);
        // The entry goes in before expandGroup, so the refresh it triggers already sees one child
        // and gets the DummyView. If expandGroup changes nothing, for example because the group
        // was already open, the entry is taken out again.
        mAnimations.put(groupPos, new GroupAnimation(groupPos, true));
        if (!expandGroup(groupPos)) {
            mAnimations.remove(groupPos);
            return false;
        }
        return true;
    }

    /** Collapses without animation when the group's first child row is not on screen. */
    public boolean collapseGroupWithAnimation(int groupPos) {
        if (mAnimAdapter == null || mAnimations.get(groupPos) != null)
            return false;
        if (!isGroupExpanded(groupPos))
            return false;
        // Flat position of the group's first child. When it is above or below the rows on screen,
        // there is nothing visible to shrink.
        int childFlat = getFlatListPosition(getPackedPositionForChild(groupPos, 0));
        if (childFlat < getFirstVisiblePosition() || childFlat > getLastVisiblePosition())
            return collapseGroup(groupPos);
        mAnimations.put(groupPos, new GroupAnimation(groupPos, false));
        // The group stays expanded during the animation. The refresh swaps its children for the
        // DummyView, and collapseGroup only runs in finishAnimation once the height reaches 0.
        mAnimAdapter.notifyDataSetChanged();
        return true;
    }

    private void finishAnimation(GroupAnimation anim) {
        // The entry is removed first, so the adapter reports the real children again before the
        // list refreshes or collapses.
        mAnimations.remove(anim.groupPos);
        // After an expand, the refresh puts the real child rows back in place of the DummyView.
        // After a collapse, collapseGroup refreshes the list itself.
        if (anim.expanding)
            mAnimAdapter.notifyDataSetChanged();
        else
            collapseGroup(anim.groupPos);
    }

    /** State of one group's animation: its child views, drawn by a DummyView of height height. */
    private class GroupAnimation {
        final int groupPos;
        final boolean expanding;
        /**
         * Child views built only to be drawn by the DummyView; they are never added to the list.
         */
        final List<View> views = new ArrayList<View>();
        /**
         * Current drawn height in pixels. The animator sets it on each frame, and
         * DummyView.onMeasure reads it.
         */
        int height;
        /**
         * getChildView is asked for the dummy row on every layout; this flag makes the animation
         * start only once.
         */
        boolean started;
        DummyView dummy;

        GroupAnimation(int groupPos, boolean expanding) {
            this.groupPos = groupPos;
            this.expanding = expanding;
        }

        void start(ExpandableListAdapter adapter, ViewGroup parent) {
            started = true;
            // Children get the list's inner width exactly and whatever height they need.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int total = 0;
            int count = adapter.getChildrenCount(groupPos);
            for (int i = 0; i < count; i++) {
                // With no view to reuse, the adapter builds each child view fresh for the
                // animation.
                View v = adapter.getChildView(groupPos, i, i == count - 1, null, parent);
                v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                views.add(v);
                // Sum of the child heights, capped below at the list height. For example, three
                // children of 80 px give 240, and in a 200 px tall list the animation runs between
                // 0 and 200.
                total += v.getMeasuredHeight();
            }
            // Rows past the list's bottom are never seen, so the height stops at the list height.
            if (getHeight() > 0)
                total = Math.min(total, getHeight());
            // A collapse starts at full height, so its first frame matches the rows it replaces.
            height = expanding ? 0 : total;
            ValueAnimator animator = expanding ? ValueAnimator.ofInt(0, total)
                    : ValueAnimator.ofInt(total, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    height = (Integer) animation.getAnimatedValue();
                    // requestLayout makes the list measure the dummy row again at the new height,
                    // which moves the rows below it.
                    if (dummy != null)
                        dummy.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishAnimation(GroupAnimation.this);
                }
            });
            animator.start();
        }
    }

    /** The single child row of an animating group. */
    private static class DummyView extends View {
        /**
         * The animation whose views and height this row shows; null until bind is called.
         */
        private GroupAnimation mAnim;

        DummyView(Context context) {
            super(context);
        }

        void bind(GroupAnimation anim) {
            mAnim = anim;
            // The back link lets the animator ask this row for a new layout on each frame.
            anim.dummy = this;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is whatever the list gives; height is the animation's current height, or 0
            // with no animation.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    mAnim == null ? 0 : mAnim.height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mAnim == null)
                return;
            canvas.save();
            // Clipping to the current height hides the part of the children not yet revealed or
            // already hidden.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            int top = 0;
            for (View v : mAnim.views) {
                // Children that start below the current height would be clipped anyway, so drawing
                // stops there.
                if (top >= getHeight())
                    break;
                canvas.save();
                // Each child is drawn at the sum of the heights above it. For example, three rows
                // of 80 px start at 0, 80 and 160.
                canvas.translate(0, top);
                v.draw(canvas);
                canvas.restore();
                top += v.getHeight();
            }
            canvas.restore();
        }
    }

    /**
     * Passes everything to the given adapter, except that an animating group has one child, a
     * DummyView of its own view type.
     */
    private class AnimAdapter extends BaseExpandableListAdapter {
        final ExpandableListAdapter mAdapter;

        AnimAdapter(ExpandableListAdapter adapter) {
            mAdapter = adapter;
            // Changes in the wrapped adapter are passed on, so the list refreshes as if it were
            // using that adapter directly.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private boolean isAnimating(int groupPos) {
            return mAnimations.get(groupPos) != null;
        }

        @Override
        public int getGroupCount() {
            return mAdapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // An animating group reports exactly one child, the DummyView, in place of its real
            // rows.
            return isAnimating(groupPosition) ? 1 : mAdapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mAdapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mAdapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mAdapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mAdapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            return mAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            GroupAnimation anim = mAnimations.get(groupPosition);
            if (anim == null)
                return mAdapter.getChildView(groupPosition, childPosition, isLastChild,
                        convertView, parent);
            // Given getChildType, a recycled view for this row is always a DummyView. The
            // instanceof check also covers a null convertView.
            DummyView dummy = convertView instanceof DummyView ? (DummyView) convertView
                    : new DummyView(getContext());
            // The animation starts when its row is first built, because by then the parent and the
            // list's width are known.
            if (!anim.started)
                anim.start(mAdapter, parent);
            dummy.bind(anim);
            return dummy;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The dummy row is reported as not selectable, so the list does not treat a tap on it
            // as a child click.
            return !isAnimating(groupPosition)
                    && mAdapter.isChildSelectable(groupPosition, childPosition);
        }

        /** The animation's DummyView is a view type of its own, so it is never handed a child row. */
        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Type 1 for the dummy row and 0 for every real child, so the two kinds are recycled
            // in separate pools.
            return isAnimating(groupPosition) ? 1 : 0;
        }
    }
}
