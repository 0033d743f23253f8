/*
 * Exam pager variant whose question list comes from Question.getExamQuestionUnDown for the current
 * subject and car type, and whose analytics use the same page names as the simulation exam screen.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;

import com.android.cheyoohdriver.model.Question;
import com.umeng.analytics.MobclickAgent;

public class SimulationExamUndoQesPagerActivity extends
		BaseExamQesPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getQuestionsData() {
		mQuestionList = Question.getExamQuestionUnDown(this, mSubject, mCarType);
		mSize = mQuestionList.size();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any subject other than 1 is reported under the subject-four page name.
		MobclickAgent
				.onPageStart(mSubject == 1 ? "SubjectOneExam"
						: "SubjectFourExam");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(mSubject == 1 ? "SubjectOneExam"
						: "SubjectFourExam");
		MobclickAgent.onPause(this);
	}

}
