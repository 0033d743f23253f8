/*
 * Practice page for the error-question list. On a right answer it deletes the page or moves to the
 * next one, depending on the auto-delete preference.
 */
package com.android.cheyoohdriver.fragment;

import com.android.cheyoohdriver.utils.Prefs;

public class ErrorQuestionFragment extends PracticeQuestionFragment {

	@Override
	public void afterAnswerListener(boolean right, String yourAnswer) {
		this.yourAnswer = yourAnswer;
		if (right) {
			if (Prefs.getErrorDeleteAuto(getActivity())) {// 自动删除错题
				deleteCurrentFragment();
			} else {// 手动删除
				showNextQuestionPager();
			}
		}
		afterAnswerState();
		setAnswerOptionClickable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
