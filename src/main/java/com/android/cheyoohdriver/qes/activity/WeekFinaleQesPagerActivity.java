/*
 * Weekend paper screen: it loads that week's questions and builds the pages, a bottom bar and the
 * title, then marks each question as undone, right or wrong. It shares that list with
 * AnswerResultObserver so that answer changes refresh the bottom bar. The pager reopens at a
 * position read from Prefs, and a result from the answer-index screen jumps to the chosen page.
 * The observer registration made after loading is cleared in onDestroy.
 */
package com.android.cheyoohdriver.qes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 周末交卷
 * 
 */
public class WeekFinaleQesPagerActivity extends BaseQesPagerActivity implements
		IAnswerResultChange, IQesBottomClickListener {

	/**
	 * 对应的唯一标识
	 */
	public static String ANSWER_INDEX = "answerIndex";

	/**
	 * request返回码
	 */
	public static int ANSWER = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class runs its
		// creation steps.
		showAdView = false;
		super.onCreate(savedInstanceState);
	}

	private List<AnswerResultIndexModel> answerResults = new ArrayList<AnswerResultIndexModel>();

	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);

	}

	@Override
	protected void getQuestionsData() {
		mQuestionList = Question.getWeekFinaleQes(this, mSubject, mCarType);
		mSize = (mQuestionList == null ? 0 : mQuestionList.size());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart(mSubject == 1 ? "WeekSubjectOne"
						: "WeekSubjectFour");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(mSubject == 1 ? "WeekSubjectOne"
						: "WeekSubjectFour");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onPostGetQesList() {
		// With no questions nothing is built, so the later steps never index into an empty list.
		if (mSize == 0) return;
		createQesFragments(false);
		updataAdapter();
		addBottomBar();
		addTitleAction();
		initQesIndexState();
		addAnswerResultObsver();
		getLastIndexId();
		// A saved index is moved on by one, so a saved 4 opens page 5, while a saved 0 opens page
		// 0.
		setItemPager(mCurrentItemId != 0 ? mCurrentItemId + 1 : 0);
	}

	private void initQesIndexState() {
		for (int i = 0; i < mQuestionList.size(); i++) {
			Question question = mQuestionList.get(i);
			AnswerResultIndexModel.Result result = AnswerResultIndexModel.Result.UNDO;
			// A value of 0 means unanswered; otherwise the stored answer is compared as a string
			// with the right option, so "A" against "A" gives RIGHT and "B" against "A" gives
			// ERROR.
			if (question.getDownOrUndown() == 0) {
				result = AnswerResultIndexModel.Result.UNDO;
			} else {
				if (question.getYourAnswer().equals(question.getRightOption())) {
					result = AnswerResultIndexModel.Result.RIGHT;
				} else {
					result = AnswerResultIndexModel.Result.ERROR;
				}
			}
			AnswerResultIndexModel model = new AnswerResultIndexModel(i,
					question.getId(), result);
			answerResults.add(model);
		}
	}

	private void getLastIndexId() {
		// The last viewed index is stored per subject and car type under the "weekFianle" key, so
		// this spelling must match wherever the index is saved.
		mCurrentItemId = Prefs.getLastSkimIndex(this, mSubject, mCarType,
				"weekFianle");
	}

	@Override
	protected void updateTitleTextAndAction() {
		// The page number shown is the zero-based current index plus one, so index 0 of 50 reads
		// "1/50".
		mTitle.setTitleText(mCurrentItemId + 1 + "/" + mSize);
		mTitle.setTextAction(
				0,
				getString(R.string.qeustion_properity, mQuestionList.get(
						mCurrentItemId).getProbability()));
	}

	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void addTitleAction() {
		mTitle.setTitleText(mCurrentItemId + 1 + "/" + mSize);
		mTitle.addTextAction(
				getString(R.string.qeustion_properity, mQuestionList.get(
						mCurrentItemId).getProbability()), 0, false);
	}

	@Override
	protected void initBottomBar() {
		super.initBottomBar();
		questionFragmentBottomBar = QesFragmenBottomBarFactory
				.createBottomBar(this, true,
						QesFragmenBottomBarFactory.BOTTOM_OTHER, this);
	}

	private void removeAnswerResultObsver() {
		AnswerResultObserver.newInstance(this).removeAllObserver();
	}

	private void addAnswerResultObsver() {
		AnswerResultObserver.newInstance(this).addObserver(this);
		// The shared list is the one filled in initQesIndexState, so this must run after it.
		AnswerResultObserver.newInstance(this).setAnswerList(answerResults);
	}

	@Override
	public void notifyAnswerChange() {
		// 通知底部bar更新
		questionFragmentBottomBar.updateView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeAnswerResultObsver();
	}

	@Override
	public void clearRecord() {

	}

	@Override
	public void submitExamAuto() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == ANSWER) {
			// Falls back to page 1 when the extra is absent.
			int index = data.getIntExtra(ANSWER_INDEX, 1);
			setItemPager(index);
		}
	}

	@Override
	public void extendPager() {
		gotoQesResultManagerActivity(QesFragmenBottomBarFactory.BOTTOM_OTHER);
	}

}
