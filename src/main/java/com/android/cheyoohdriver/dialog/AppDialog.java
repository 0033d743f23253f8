/*
 * Shows a full-width confirmation dialog at the bottom of the screen with a message and cancel and
 * confirm buttons, and hands each button tap to an IDialogBtnClickListener. The text setters and
 * the listener act on views found once in the constructor, so they can be called any time after
 * construction.
 */
package com.android.cheyoohdriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;

public class AppDialog extends Dialog implements View.OnClickListener {

    private TextView mMessageTextView;
    private Button mCancelBtn;
    private Button mSureBtn;

    private IDialogBtnClickListener mDialogBtnClickListener;

    public AppDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        // The no-title feature must be requested before setContentView. initView must run after
        // it, because findViewById only finds views once the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        mMessageTextView = (TextView) findViewById(R.id.tv_dialog_content);
        mCancelBtn = (Button) findViewById(R.id.btn_dialog_cancel);
        mSureBtn = (Button) findViewById(R.id.btn_dialog_sure);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    public void setCancelBtnText(String text) {
        mCancelBtn.setText(text);
    }

    public void setSureBtnText(String text) {
        mSureBtn.setText(text);
    }

    public void setMessageText(String message) {
        mMessageTextView.setText(message);
    }

    public void setDialogBtnClickListener(IDialogBtnClickListener listener) {
        this.mDialogBtnClickListener = listener;
    }

    /**
     * A listener must be set before either button is tapped. Taps do not dismiss the dialog here,
     * so the listener has to do that itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                mDialogBtnClickListener.clickCancelBtn();
                break;
            case R.id.btn_dialog_sure:
                mDialogBtnClickListener.clickSureBtn();
                break;
        }
    }
}
