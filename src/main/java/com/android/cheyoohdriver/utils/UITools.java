/*
 * Two static view helpers: converting dp to pixels and hiding the soft keyboard.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UITools {

    /**
     * Converts dp to pixels for the screen density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up. For example, 3dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, which casts to 5; the cast alone would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Hides the soft keyboard opened for the window that holds this view.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
