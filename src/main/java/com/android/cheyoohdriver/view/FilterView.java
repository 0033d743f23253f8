/*
 * Draws a column of index letters spaced evenly over the padded height and maps touches back to
 * list rows. setArray supplies the letter and row pairs and clears the highlight. setListView has
 * to be called before the bar is touched, because touch handling calls setSelection on that list.
 * mCurrent changes along two paths: callers passing a list row to setCurrentListIndex, and touches
 * on the bar. Both paths redraw only when the index actually changes.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.cheyoohdriver.utils.TwoValue;

import java.util.List;

/**
 * Vertical index bar of letters. Each entry pairs a letter with the list row of its section
 * header; touching or dragging over a letter selects that row in the list. The letter of the
 * section holding the list's first visible row is highlighted.
 */
public class FilterView extends View {

    /**
     * Colours are ARGB with full alpha: grey for ordinary letters and blue for the highlighted
     * one.
     */
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int CURRENT_COLOR = 0xFF1E88E5;

    /**
     * first is the letter and second is the row of its section header. setCurrentListIndex keeps
     * the last match, so the rows should be in ascending order.
     */
    private List<TwoValue<String, Integer>> mArray;
    private ListView mListView;
    /**
     * -1 means nothing is highlighted. No loop index equals -1, so onDraw then paints every letter
     * in TEXT_COLOR.
     */
    private int mCurrent = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setArray(List<TwoValue<String, Integer>> array) {
        mArray = array;
        mCurrent = -1;
        invalidate();
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /** listIndex is a list row; the highlighted letter is the last section starting at or before it. */
    public void setCurrentListIndex(int listIndex) {
        if (mArray == null)
            return;
        int current = -1;
        // With rows [0, 5, 12] and listIndex 7, entries 0 and 1 match and current ends at 1. A
        // listIndex below the first row leaves it at -1.
        for (int i = 0; i < mArray.size(); i++) {
            if (mArray.get(i).second <= listIndex)
                current = i;
        }
        // Scrolling calls this often, so the view is invalidated only when the section actually
        // changes.
        if (current != mCurrent) {
            mCurrent = current;
            invalidate();
        }
    }

    private float getItemHeight() {
        // Divides by the entry count, so both callers return early on an empty array. A height of
        // 500 with 10 px padding at top and bottom and 24 letters gives 20 px per letter.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mArray.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mArray == null || mArray.isEmpty())
            return;
        float itemHeight = getItemHeight();
        // The text size is 80% of a slot, capped at 14sp. A 20 px slot asks for 16 px, unless 14sp
        // is smaller on that screen.
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, maxSize));
        float x = getWidth() / 2f;
        for (int i = 0; i < mArray.size(); i++) {
            mPaint.setColor(i == mCurrent ? CURRENT_COLOR : TEXT_COLOR);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // ascent is negative and descent positive, so subtracting half their sum centres the
            // glyph on centerY. For example, ascent -12 and descent 4 put the baseline at centerY
            // + 4.
            canvas.drawText(mArray.get(i).first, x,
                    centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mArray == null || mArray.isEmpty())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With a top padding of 10 and 20 px slots, y = 250 gives index 12. The clamp
                // keeps drags above or below the bar on the first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / getItemHeight());
                index = Math.max(0, Math.min(index, mArray.size() - 1));
                mListView.setSelection(mArray.get(index).second);
                if (index != mCurrent) {
                    mCurrent = index;
                    invalidate();
                }
                return true;
            // Returning true for UP, CANCEL and other actions keeps the rest of the gesture coming
            // to this view after DOWN.
            default:
                return true;
        }
    }
}
