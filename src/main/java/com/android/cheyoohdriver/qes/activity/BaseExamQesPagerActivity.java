/*
 * Timed mock-exam screen on top of the question pager. Once the question list arrives it creates
 * one UNDO answer record per question, then starts a countdown of 45 minutes for subject 1 or 30
 * otherwise. It also adds the bottom bar and the submit title action and registers with
 * AnswerResultObserver. Answer changes come back through notifyAnswerChange, which hands the exam
 * in when the error score goes above 10. The timer running out, the submit dialog and
 * submitExamAuto also hand it in, which records a score and opens the result screen only for the
 * simulation list types.
 */
package com.android.cheyoohdriver.qes.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.SimluationExamResultActicity;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.TitleBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseExamQesPagerActivity extends BaseQesPagerActivity implements TitleBarLayout.ActionListener,IAnswerResultChange,IQesBottomClickListener{
	/**
	 * Intent extra key for the question index sent back with request code ANSWER.
	 */
	public static String ANSWER_INDEX = "answerIndex";
	public static int ANSWER = 1;
	protected CountDown mTimer;
	private long mTimes = 0;
	/**
	 * Elapsed time as text, refreshed on each tick; stays null until the first tick.
	 */
	private String mUsedTime = null;
	/**
	 * Holds one entry per question, filled in onPostGetQesList and then handed to the observer as
	 * its answer list.
	 */
	private List<AnswerResultIndexModel> answerResults = new ArrayList<AnswerResultIndexModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showAdView = false;
		// The timer is created here but started only in onPostGetQesList, once the questions are
		// in place.
		initTimer();
	}
	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);
		mTitle.setActionListener(this);

	}

	@Override
	protected void getQuestionsData() {
		
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments(false);
		updataAdapter();
		// Each question gets an UNDO record keyed by its list position and id before the observer
		// receives the list.
		for(int i= 0;i<mQuestionList.size();i++){
			Question question = mQuestionList.get(i);
			AnswerResultIndexModel result = new AnswerResultIndexModel(i, question.getId(), AnswerResultIndexModel.Result.UNDO);
			answerResults.add(result);
		}
		startTimer();
		addBottomBar();
		addTitleAction();
		addAnswerResultObsver();
	}

	@Override
	protected void updateTitleTextAndAction() {
		
	}

	@Override
	protected void onBack() {
		// The answered count is errors plus right answers; for example, 3 wrong and 12 right shows
		// 15 in the quit dialog, while 0 answered finishes without asking.
		int num =  AnswerResultObserver.newInstance(this).getErrorSize()+AnswerResultObserver.newInstance(this).getRightSize();
		if (num> 0) {
			AppDialog dialog = new AppDialog(this);
			dialog.setMessageText(getString(R.string.dialog_quit_answer_message, "" + num));
			dialog.setDialogBtnClickListener(new DialogClickListener(ACTION_QUIT,dialog));
			dialog.show();
		} else {
			finish();
		}
	}
	@Override
	protected void initTitleView() {
		super.initTitleView();
	}
	@SuppressLint("SimpleDateFormat")
	private void handInExam() {
		// After the first hand-in calls finish, a second trigger such as the timer or the error
		// limit returns here.
		if (isFinishing()) return;
		// only simulation exam lists (types 4 and 8) are scored and recorded
		if(mQuestionListType==SubjectIndexActivity.SIMULATION_TEST||mQuestionListType==SubjectIndexActivity.SIMULATION_EXAM_UNDOWN){
			int score =  getRightScore();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ExamResultRecordModel model = new ExamResultRecordModel(mSubject, mCarType, df.format(new Date()), mUsedTime, score);
			model.insertExamResultRecord(this);
			Intent intent = new Intent(this,SimluationExamResultActicity.class);
			intent.putExtra(SimluationExamResultActicity.SCORE, score);
			intent.putExtra(SimluationExamResultActicity.TIME, mUsedTime);
			intent.putExtra("subject", mSubject);
			startActivity(intent);
			finish();
		}
	}
	
	private void initTimer(){
		if(mSubject == 1){
			// 45*60*1000 gives 2,700,000 ms; the other branch gives 1,800,000 ms, counted down in
			// one-second ticks.
			mTimes = 45 * 60 * 1000;
		}else{
			mTimes = 60 * 30 * 1000;

		}
		mTimer = new CountDown(mTimes, 1000);
	}
	
	protected void startTimer(){
		mTimer.start();
	}
	
	private class CountDown extends CountDownTimer{
		private long totalTime;
		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			totalTime = millisInFuture;
		}

		@Override
		public void onFinish() {
			// The title is set to 00:00 even when the list type is not scored and the screen stays
			// open.
			handInExam();
			mTitle.setTitleText("00:00");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: with 1,800,000 ms total and 1,740,000 ms left, the used time is 60,000 ms,
			// one minute.
			mUsedTime = Utils.timeToString(totalTime-millisUntilFinished);
			mTitle.setTitleText(Utils.timeToString(millisUntilFinished));
		}
		
	}

	@Override
	public void onActionPerformed(int id) {
		if (id == ACTION_SIMULATION) {
			AppDialog dialog = new AppDialog(this);
			String message ;
			if(mSubject == 1){
				// Remaining questions are 100 for subject 1 and 50 otherwise; subject 1 with 30
				// answered shows 70.
				message =getString(R.string.dialog_submit_answer_message, "" + (100-(AnswerResultObserver.newInstance(this).getErrorSize()+AnswerResultObserver.newInstance(this).getRightSize())));
			}else{
				message =getString(R.string.dialog_submit_answer_message, "" + (50-(AnswerResultObserver.newInstance(this).getErrorSize()+AnswerResultObserver.newInstance(this).getRightSize())));
			}
			dialog.setMessageText(message);
			dialog.setDialogBtnClickListener(new DialogClickListener(ACTION_SIMULATION,dialog));
			dialog.show();
		}
	}
	
	private void removeAnswerResultObsver(){
		AnswerResultObserver.newInstance(this).removeAllObserver();
	}
	
	private void addAnswerResultObsver(){
		// The observer is registered first and then handed the answer list built in
		// onPostGetQesList.
		AnswerResultObserver.newInstance(this).addObserver(this);
		AnswerResultObserver.newInstance(this).setAnswerList(answerResults);
	}
	
	@Override
	public void notifyAnswerChange() {
		// Subject 1 goes over the limit at 11 wrong answers; other subjects at 6 wrong, which is
		// 12 points. The bottom bar is still updated afterwards.
		if(getErrorScore() > 10){
			handInExam();
		}
		questionFragmentBottomBar.updateView();
	}
	
	private class DialogClickListener implements IDialogBtnClickListener {
		private int id;
		private Dialog dialog;

		public DialogClickListener(int id,Dialog dialog) {
			this.id = id;
			this.dialog = dialog;
		}

		@Override
		public void clickSureBtn() {
			// The same listener class serves both dialogs; the id it was built with decides
			// whether confirming quits or hands in, and the dialog is cancelled either way.
			if(id == ACTION_QUIT){
				finish();
			}else if(id == ACTION_SIMULATION){
				handInExam();
			}
			dialog.cancel();
		}

		@Override
		public void clickCancelBtn() {
			dialog.cancel();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK&&requestCode == ANSWER) {
			// Falls back to index 1 when the extra is missing.
			int index = intent.getIntExtra(ANSWER_INDEX, 1);
			setItemPager(index);
		}
	}
	@Override
	public void submitExamAuto() {
		handInExam();
	}
	
	/**
	 * Subject 1 counts one point per wrong answer, other subjects two.
	 */
	private int getErrorScore(){
		if (mSubject == 1) {
			return AnswerResultObserver.newInstance(this).getErrorSize()*1;
		} else {
			return AnswerResultObserver.newInstance(this).getErrorSize()*2;
		}
	}
	
	/**
	 * Same weighting for right answers; for example, 45 right in subject 2 scores 90.
	 */
	private int getRightScore(){
		if (mSubject == 1) {
			return AnswerResultObserver.newInstance(this).getRightSize()*1;
		} else {
			return AnswerResultObserver.newInstance(this).getRightSize()*2;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeAnswerResultObsver();
		// Cancelling the timer stops onTick and onFinish from updating the title or handing in
		// after the screen is destroyed.
		mTimer.cancel();
	}
	@Override
	protected void addTitleAction() {
		mTitle.addIconAction(R.drawable.submit_exam, ACTION_SIMULATION, true);
	}
	@Override
	protected void initBottomBar() {
		super.initBottomBar();
		// Passing this as the click listener routes the bar's clearRecord and extendPager calls
		// back into this activity.
		questionFragmentBottomBar = QesFragmenBottomBarFactory.createBottomBar(this, true, QesFragmenBottomBarFactory.BOTTOM_OTHER, this);
	}
	@Override
	public void clearRecord() {
		
	}
	@Override
	public void extendPager() {
		gotoQesResultManagerActivity(QesFragmenBottomBarFactory.BOTTOM_OTHER);
	}
	
}
