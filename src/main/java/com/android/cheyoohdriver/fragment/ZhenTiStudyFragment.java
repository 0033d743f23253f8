/*
 * Shows a question in read-only study form: the analysis is visible, the right answer is marked,
 * and answering and guessing are turned off.
 */
package com.android.cheyoohdriver.fragment;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.QuestionOptionType;

/**
 * 真题学习界面：只读学习模式，直接显示解析并标出正确答案，不能作答
 */
public class ZhenTiStudyFragment extends BaseQuestionFragment {

	@Override
	public void initViewState() {
		showQuestionAnalysis();
		if (mQuestion.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION) {
			setSignleOptionBg(mQuestion.getRightOption(), R.drawable.zhenti_select, true);
		} else {
			// With no chosen option, every right option gets the zhenti_select mark and its
			// letter.
			setMultipleOptionBg("", mQuestion.getRightOption(), R.drawable.check_right,
					R.drawable.check_error, true);
		}
		// The options ignore taps, because the answer is already shown.
		setAnswerOptionClickable(false);
		hideGuessBtnLayout();
	}
}
