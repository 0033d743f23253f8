/*
 * Draws a string as wrapped lines with one paint on a plain background colour. onMeasure takes the
 * display width minus 30 pixels as the line width, has autoSplit break the text into lineTexts,
 * and derives the height from the slot count and the font height. onDraw then draws each non-empty
 * slot one line below the last, so it relies on lineTexts from a measure pass. setText stores new
 * text and requests a layout so the split is redone before the next draw. The context must be an
 * Activity, since onMeasure casts it.
 */
package com.android.cheyoohdriver.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.android.cheyoohdrive.R;

import java.util.Arrays;

/**
 * 按屏幕宽度自动换行绘制文字的控件
 */
@SuppressLint("DrawAllocation")
public class InnerView extends View {
    /**
     * Starts empty so a measure before setText still splits; empty text yields a one-slot array
     * holding null.
     */
    private String txt = ""; //需要的字符串
    /**
     * The same paint measures widths in autoSplit and draws in onDraw, so drawn lines match the
     * split.
     */
    private Paint mPaint = new Paint();
    /**
     * Line width in pixels, set in onMeasure before autoSplit reads it.
     */
    private int width;
    private int heigth;
    /**
     * Split result; slots after the last line may be null.
     */
    private String[] lineTexts;

    public InnerView(Context context) {
        super(context, null);
        setWillNotDraw(false);
        init();
    }

    public InnerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setWillNotDraw(false);
        init();
    }

    public InnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(getContext().getResources().getColor(R.color.question_content_color));//注意字体颜色
        mPaint.setStyle(Paint.Style.STROKE);
        // 18 dp converted to pixels for the display density.
        mPaint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_DIP,18));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm = new DisplayMetrics();
        Activity c = (Activity) getContext();
        c.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width comes from the display, not the measure spec, and replaces the size
        // super.onMeasure set.
        width = dm.widthPixels-30;
        /**自动以后判断高度方案 */
        autoSplit(txt,mPaint);
        // Height counts slots, not drawn lines: with line height 24 and four slots whose last is
        // null it is 4*24+10 = 106; if the last slot holds text one more line is added, (4+1)*24+5
        // = 125.
        if (!TextUtils.isEmpty(lineTexts[lineTexts.length - 1])) {//判断最后一行是否为空
            heigth = (int) ((lineTexts.length + 1) * (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent)) + 5;
        } else {
            heigth = (int) (lineTexts.length * (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent)) + 10;
        }
        setMeasuredDimension(width, heigth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getContext().getResources().getColor(R.color.main_background));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = 0;
        // The first baseline sits a full line height down so the top line's ascent fits inside the
        // view.
        float y = fm.descent - fm.ascent;
        for (String strLine : lineTexts) {
            if (!TextUtils.isEmpty(strLine)) {
                canvas.drawText(strLine, x, y, mPaint);
                // Only drawn lines advance y, and the step adds the font leading, which the
                // measured height leaves out.
                y += fm.leading + (fm.descent - fm.ascent);
            }
        }
    }

    public void setText(CharSequence text) {
        // text must not be null.
        txt = text.toString();
        // A new measure pass splits the new text into lines and recomputes the height.
        requestLayout();
        invalidate();
    }

    /**
     * Breaks content into lines that fit within width. lineTexts gets one more slot than the
     * estimated line count, and grows when the lines need more, so trailing slots can stay null;
     * onDraw skips null and empty entries.
     */
    private void autoSplit(String content, Paint p) {
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            lineTexts = new String[]{content};
        }

        // Example: width 100, each character 30 wide, "ABCDEFG" (210): lines = 3, so four slots;
        // at end 3 the range width 90 plus the next 30 exceeds 100, so "ABC" is cut; likewise
        // "DEF" at end 6; at end 7 the rest "G" fills slot 2 and slot 3 stays null.
        int start = 0, end = 1, i = 0;
        int lines = (int) Math.ceil(textWidth / width); //计算行数
        lineTexts = new String[lines + 1];
        float lengthDrawn = 0;
        while (start < length) {
            if (end < length) {
                // Width of the character just after the current range, the one the next step would
                // add.
                lengthDrawn = p.measureText(content, end, end + 1); //计算end后一个文字的宽度
            }
            if (p.measureText(content, start, end) + lengthDrawn > width) { //计算包含end后一个文字是否超出了width，如果超出了，赋值当前可完整显示的文字
                // When i is the last index, grow by one so slot i+1 still exists for the remainder
                // written after i++.
                if (i + 1 == lineTexts.length) lineTexts = Arrays.copyOf(lineTexts, i + 2);
                lineTexts[i++] = (String) content.subSequence(start, end);
                start = end; //被赋值的文字的索引
            }
            if (end == length) { //绘制剩下的
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }
            end += 1; //没有被赋值的位数
        }
    }

    public float getRawSize(int unit, float value) {
        Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        // Without a context the system display metrics are used for the conversion.
        return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Passes fixed coordinates to the superclass instead of the given bounds.
        super.onLayout(changed, 5, 10, 5, 10);
    }
}
