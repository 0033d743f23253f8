/*
 * Simulation-exam pager that fills the base exam pager with the exam question set for the current
 * subject and car type, and tags the screen for Umeng analytics.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;

import com.android.cheyoohdriver.model.Question;
import com.umeng.analytics.MobclickAgent;

/**
 * 模拟考试页面入口的所有题目页面
 * 
 */
public class SimulationExamQesPagerActivity extends BaseExamQesPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getQuestionsData() {
		mQuestionList = Question.getExamQuestion(this, mSubject, mCarType);
		mSize = mQuestionList.size();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subject 1 is tagged as subject one, and every other value is reported as subject four.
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
