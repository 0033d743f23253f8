/*
 * Settings screen for saved guess questions of one subject: it shows how many are saved, opens
 * them in a pager, toggles a stored preference, and deletes them all after confirmation. The count
 * first comes from the "size" extra but is replaced in onCreate by the value held in the shared
 * QesSizeChangeObserver. The activity registers itself with that observer in onCreate, unregisters
 * in onDestroy, and re-reads the count on every notifyDataChange. Deleting clears storage for the
 * current subject and car type, then sets the observer's count to 0 and notifies it.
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
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.qes.activity.GuessQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 【类描述】：猜题设置界面
 */
public class GuessQuestionActivity extends BaseActivity implements TitleBarLayout.TitleBackListener,
		View.OnClickListener, IDialogBtnClickListener,IQesSizeChange {

	private TextView mGuessQesSize;
	
	private RelativeLayout mGuessQesLayout;

	private CheckBox mRemoveCheckBox;
	
	private ImageView mDeleteAllBtn;
	
	private int mGuessSize;

	private AppDialog mDialog;
	
	private QesSizeChangeObserver mDataChangeObserver;
	
	private int mSubject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guess_question);
		mGuessSize = getIntent().getIntExtra("size",0);
		// Subject defaults to 1; 1 maps to the "GuessSubjectOne" analytics page and any other
		// value to "GuessSubjectFour".
		mSubject = getIntent().getIntExtra("subject",1);
		initView();
		
		mDataChangeObserver = QesSizeChangeObserver.newInstance();
		mDataChangeObserver.addObserver(this);
		// This must follow initView, because getGuessSize writes to mGuessQesSize, which initView
		// looks up.
		getGuessSize();

	}

	private void initView() {
		
		initTitileView();

		mGuessQesLayout = (RelativeLayout) findViewById(R.id.layout_guess_qes);
		mGuessQesSize = (TextView) findViewById(R.id.tv_guess_qes_size);
		mGuessQesSize.setText(getResources().getString(R.string.question_size,mGuessSize));
		mGuessQesLayout.setOnClickListener(this);
		
		mRemoveCheckBox = (CheckBox) findViewById(R.id.guess_answer_right_switch);
		mRemoveCheckBox.setChecked(Prefs.getGuessShowDialog(this));
		mRemoveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved to preferences immediately, with no separate save step.
				Prefs.setguessShowDialog(GuessQuestionActivity.this, isChecked);
			}
		});
		
		mDeleteAllBtn = (ImageView) findViewById(R.id.btn_delete_all);
		mDeleteAllBtn.setOnClickListener(this);
	}

	/**
	 * 初始化标题
	 */
	private void initTitileView() {
		initTitleView(getResources().getString(R.string.sub_guess_qes), true, false);
		title.setTitleBackListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mSubject == 1 ? "GuessSubjectOne" : "GuessSubjectFour");
		MobclickAgent.onResume(this);
	}
	
	private void getGuessSize(){
		mGuessSize = mDataChangeObserver.getGuessQesSize();
		mGuessQesSize.setText(getResources().getString(R.string.question_size,mGuessSize));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDataChangeObserver.clearObserver(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onClick(View view) {
		Intent guessQesIntent;
		switch (view.getId()) {
		case R.id.layout_guess_qes:
			// With a count of 0 a toast is shown instead of opening an empty pager; the same check
			// guards the delete dialog below.
			if(mGuessSize != 0){				
				guessQesIntent = new Intent(this,GuessQesPagerActivity.class);
				guessQesIntent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.GURESS_QES);
				guessQesIntent.putExtra("subject",mSubject);
				startActivity(guessQesIntent);
			}else{
				Toast.makeText(this, getResources().getString(R.string.guess_setting_null), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_delete_all:
			if(mGuessSize != 0){
				mDialog = new AppDialog(this);
				mDialog.setMessageText(getString(R.string.dialog_guess_delete_all));
				mDialog.setDialogBtnClickListener(this);
				mDialog.show();
			}else{
				Toast.makeText(this, getResources().getString(R.string.guess_setting_null), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void clickSureBtn() {
		boolean result = GuessQuestion.clearGuessQuestions(this, mSubject, Prefs.getCarType(this));
		// The dialog closes whether or not clearing succeeded; on failure the count stays
		// unchanged and no message is shown.
		mDialog.cancel();
		if(result){
			// Observers are told about the new zero count, and this activity is one of them after
			// registering in onCreate.
			mDataChangeObserver.setGuessQesSize(0);
			mDataChangeObserver.notifyDataChange();
			Toast.makeText(this, getResources().getString(R.string.delete_all_success), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onResume so the start and end analytics events pair up.
		MobclickAgent.onPageEnd(mSubject == 1 ? "GuessSubjectOne" : "GuessSubjectFour");
	    MobclickAgent.onPause(this);
	}

	@Override
	public void notifyDataChange() {
		getGuessSize();
	}
}
