/*
 * Builds its view once in the constructor from the text_dialog layout and keeps the four views for
 * the setters. setContent returns the dialog so that calls can be chained. The show methods set
 * text and a listener and make a hidden title or button visible; nothing here hides them again.
 */
package com.android.cheyoohdriver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyoohdrive.R;

/**
 * Message dialog with an optional title and up to two buttons. The title and the buttons stay
 * hidden until they are shown.
 */
public class TextDialog extends Dialog {

    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mButton1;
    private Button mButton2;

    public TextDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        // Has to come before setContentView, since a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_dialog);
        mTitleTv = (TextView) findViewById(R.id.text_dialog_title_tv);
        mContentTv = (TextView) findViewById(R.id.text_dialog_content_tv);
        mButton1 = (Button) findViewById(R.id.text_dialog_button1);
        mButton2 = (Button) findViewById(R.id.text_dialog_button2);
    }

    public TextDialog setContent(String content) {
        mContentTv.setText(content);
        return this;
    }

    public void showTitle(int resId) {
        mTitleTv.setText(resId);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void showButton1(String text, View.OnClickListener l) {
        showButton(mButton1, text, l);
    }

    public void showButton2(String text, View.OnClickListener l) {
        showButton(mButton2, text, l);
    }

    private void showButton(Button button, String text, View.OnClickListener l) {
        button.setText(text);
        // Replaces any earlier listener. The button does not dismiss the dialog by itself; only
        // the listener can.
        button.setOnClickListener(l);
        button.setVisibility(View.VISIBLE);
    }
}
