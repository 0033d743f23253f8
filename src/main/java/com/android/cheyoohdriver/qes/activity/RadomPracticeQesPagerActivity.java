/*
 * Random-practice question pager: it loads a set of questions for the chosen subject and car type,
 * builds one page per question along with the title action, and reports page start and end to
 * Umeng analytics on resume and pause.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;

import com.android.cheyoohdriver.model.Question;
import com.umeng.analytics.MobclickAgent;

public class RadomPracticeQesPagerActivity extends
		BasePracticeQesPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void getQuestionsData() {
		mQuestionList = Question.getAllQuestion(this, mSubject, mCarType,
				mAllQuestionSize);
		// A null list is treated as empty, so the page count becomes 0.
		mSize = mQuestionList == null ? 0 : mQuestionList.size();
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments();
		updataAdapter();
		addTitleAction();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart(mSubject == 1 ? "SubjectOneRandomPractice"
						: "SubjectFourRandomPractice");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(mSubject == 1 ? "SubjectOneRandomPractice"
						: "SubjectFourRandomPractice");
		MobclickAgent.onPause(this);
	}
}
