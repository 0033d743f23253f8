/*
 * Study screen for one question category: the category model arrives in the intent, its questions
 * are loaded, and the pager opens at the question last studied. Leaving the screen writes the
 * current question id and the time back through ZhentiStudyModel so the next visit resumes there.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;

import com.android.cheyoohdriver.activity.ZhentiStudyActivity;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 真题学习
 * 
 */
public class ZhentiStudyQesPagerActivity extends BaseQesPagerActivity {

	private ZhentiStudyModel mZhentiStudyModel;
	private int mLastItemId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// getQuestionsData, the title methods and onBack all read this model, so it must be set
		// before they run.
		mZhentiStudyModel = (ZhentiStudyModel) getIntent().getSerializableExtra(
				ZhentiStudyActivity.ZHENTI);
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);

	}

	@Override
	protected void getQuestionsData() {
		mQuestionList = ZhentiStudyModel.getQuestionByCategory(this,
				mZhentiStudyModel.getQeustionCategoryId(), mSubject, mCarType);
		mSize = (mQuestionList == null ? 0 : mQuestionList.size());
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments();
		updataAdapter();
		for (int i = 0; i < mQuestionList.size(); i++) {
			Question question = mQuestionList.get(i);
			// If no id matches, mLastItemId stays 0 and the first question opens; a saved id found
			// at index 3 opens that page and the title reads 4.
			if (question.getId() == mZhentiStudyModel.getLastId()) {
				mLastItemId = i;
				break;
			}
		}
		addTitleAction();
		setItemPager(mLastItemId);
	}

	@Override
	protected void updateTitleTextAndAction() {
		mTitle.setTitleText(mZhentiStudyModel.getQuestionCategoryName());
		mTitle.setTextAction(0, (mCurrentItemId + 1) + "/" + mSize);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitle.setTitleText(mZhentiStudyModel.getQuestionCategoryName());
	}

	@Override
	protected void onBack() {
		// Any failure while saving, such as reading an index outside the list, is printed and the
		// screen still finishes.
		try {
			mZhentiStudyModel.setLastTime("" + System.currentTimeMillis());
			mZhentiStudyModel
					.setLastId(mQuestionList.get(mCurrentItemId).getId());
			insertZhentiStudy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	private void insertZhentiStudy() {
		ZhentiStudyModel.insertOrUpdateZhentiStudy(this, mZhentiStudyModel);
	}

	@Override
	protected void addTitleAction() {
		// Uses the restored index, so resuming at index 3 of 20 shows "4/20".
		mTitle.addTextAction((mLastItemId + 1) + "/" + mSize,
				0, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart(mSubject == 1 ? "SubjectOneZhenti"
						: "SubjectFourZhenti");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(mSubject == 1 ? "SubjectOneZhenti"
						: "SubjectFourZhenti");
		MobclickAgent.onPause(this);
	}
}
