/*
 * Shows how many wrong-answer questions are stored for one subject, lets the user open them in a
 * pager or delete them all, and holds two preference switches. The count first comes from the
 * launching intent's "size" extra, then is replaced by the value kept in a shared
 * QesSizeChangeObserver, which this activity joins in onCreate and leaves in onDestroy. Deleting
 * goes through a confirmation AppDialog whose sure button clears the stored records, sets the
 * shared count to zero and asks the observer to notify; this activity's notifyDataChange then
 * re-reads the count into the label.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.inteface.IQesSizeChange;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.qes.activity.ErrorQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class ErrorQuestionActivity extends BaseActivity implements
        TitleBarLayout.TitleBackListener, View.OnClickListener, IDialogBtnClickListener,
        IQesSizeChange {
    /**
     * Cached count that gates both click actions; when it is 0 they show a toast instead of
     * opening the pager or the dialog.
     */
    private int mErrorSize;
    /**
     * Subject number, 1 when the extra is absent; it is passed on to the pager and to deletion,
     * and picks the analytics page name.
     */
    private int mSubject;

    private RelativeLayout errorQesLayout;
    private TextView errorQesSize;
    private CheckBox mRemoveCheckBox;
    private CheckBox mRemoveShowDialog;
    private ImageView mDeleteAllBtn;
    private AppDialog mDialog;
    private QesSizeChangeObserver mDataChangeObserver;

    @Override
    protected void onCreate(Bundle savedInstate) {
        super.onCreate(savedInstate);
        setContentView(R.layout.activity_error_question);
        mErrorSize = getIntent().getIntExtra("size", 0);
        mSubject = getIntent().getIntExtra("subject", 1);
        initView();
        // Order matters: initView must run first so errorQesSize exists, and the observer must
        // exist before getErrorSize reads from it.
        mDataChangeObserver = QesSizeChangeObserver.newInstance();
        mDataChangeObserver.addObserver(this);
        // Replaces the intent-supplied count with the observer's value, so the label text set in
        // initView is overwritten here.
        getErrorSize();
    }

    private void initView() {
        initTitileView();
        errorQesLayout = (RelativeLayout) findViewById(R.id.layout_error_qes);
        errorQesSize = (TextView) findViewById(R.id.tv_error_qes_size);
        errorQesSize.setText(getResources().getString(
                R.string.question_size, mErrorSize));

        errorQesLayout.setOnClickListener(this);

        mRemoveCheckBox = (CheckBox) findViewById(R.id.error_answer_right_switch);
        mRemoveShowDialog = (CheckBox) findViewById(R.id.error_delete_switch);

        // Initial states are set before the listeners are attached, so loading them does not write
        // the same values back to Prefs.
        mRemoveCheckBox.setChecked(Prefs.getErrorDeleteAuto(this));
        mRemoveShowDialog.setChecked(Prefs.getErrorShowDialog(this));

        mRemoveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                Prefs.setErrorDeleteAuto(ErrorQuestionActivity.this, isChecked);
            }
        });

        mRemoveShowDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                Prefs.setErrorShowDialog(ErrorQuestionActivity.this, isChecked);
            }
        });

        mDeleteAllBtn = (ImageView) findViewById(R.id.btn_delete_all);
        mDeleteAllBtn.setOnClickListener(this);
    }

    private void initTitileView() {
        initTitleView(
                getResources().getString(R.string.sub_error_qes),
                true, false);
        title.setTitleBackListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subject 1 maps to "ErrorSubjectOne" and every other value to "ErrorSubjectFour"; onPause
        // uses the same expression so start and end pair up.
        MobclickAgent.onPageStart(mSubject == 1 ? "ErrorSubjectOne" : "ErrorSubjectFour");
        MobclickAgent.onResume(this);
    }

    private void getErrorSize() {
        mErrorSize = mDataChangeObserver.getErrorQesSize();
        errorQesSize.setText(getResources().getString(
                R.string.question_size, mErrorSize));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the shared observer so it stops calling back into this destroyed activity.
        mDataChangeObserver.clearObserver(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_error_qes:
                // Uses the cached count, e.g. after a delete-all refresh sets it to 0, tapping
                // here shows the empty toast.
                if (mErrorSize != 0) {
                    Intent errorQesIntent = new Intent(this,
                            ErrorQesPagerActivity.class);
                    errorQesIntent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.ERROR_QES);
                    errorQesIntent.putExtra("subject", mSubject);
                    startActivity(errorQesIntent);
                } else {
                    Toast.makeText(
                            this,
                            getResources().getString(R.string.error_setting_null),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_delete_all:
                if (mErrorSize != 0) {
                    // A new dialog is built on each tap; the field keeps the latest one so both
                    // button callbacks can cancel it.
                    mDialog = new AppDialog(this);
                    mDialog.setMessageText(getString(R.string.dialog_error_delete_all));
                    mDialog.setDialogBtnClickListener(this);
                    mDialog.show();
                } else {
                    Toast.makeText(
                            this,
                            getResources().getString(R.string.error_setting_null),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void clickSureBtn() {
        // Deletion is scoped to this subject and to the car type currently saved in Prefs.
        boolean cleared = ErrorQuestion.clearErrorQuestion(this, mSubject, Prefs.getCarType(this));
        // The dialog closes whether or not deletion succeeded; on failure the count and label stay
        // unchanged and no toast appears.
        mDialog.cancel();
        if (cleared) {
            Toast.makeText(this, getResources().getString(R.string.delete_all_success),
                    Toast.LENGTH_SHORT).show();
            // The shared count is set to 0 before notifying, so the refresh in notifyDataChange
            // reads 0.
            mDataChangeObserver.setErrorQesSize(0);
            mDataChangeObserver.notifyDataChange();
        }
    }

    @Override
    public void clickCancelBtn() {
        mDialog.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mSubject == 1 ? "ErrorSubjectOne" : "ErrorSubjectFour");
        MobclickAgent.onPause(this);
    }

    @Override
    public void notifyDataChange() {
        getErrorSize();
    }

}
