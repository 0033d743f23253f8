/*
 * Read-only review of a guessed question. It shows the analysis, marks the stored answer and the
 * right option, locks the options and puts the last guess in the tip text. The stored answer must
 * be non-null.
 */
package com.android.cheyoohdriver.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;

public class GuessQuestionFragment extends BaseQuestionFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initViewState() {
		showQuestionAnalysis();
		if (mQuestion.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION) {
			// The user's option is marked first and the right option second. With answer A and
			// right option B, A gets check_error and B gets check_right.
			setSignleOptionBg(
					mQuestion.getYourAnswer(),
					mQuestion.getYourAnswer().equals(mQuestion.getRightOption()) ? R.drawable.check_right
							: R.drawable.check_error, false);
			setSignleOptionBg(mQuestion.getRightOption(), R.drawable.check_right,
					false);
		} else {
			setMultipleOptionBg(mQuestion.getYourAnswer(),
					mQuestion.getRightOption(), R.drawable.check_right,
					R.drawable.check_error, false);
		}
		setAnswerOptionClickable(false);
		hideGuessBtnLayout();
		// parseAnswer gets the stored answer and a flag that is true when option C or option D has
		// text.
		setTipText(getString(
				R.string.question_last_guess,
				Question.parseAnswer(
						mQuestion.getYourAnswer(),
						!TextUtils.isEmpty(mQuestion.getOptionC())
								|| !TextUtils.isEmpty(mQuestion.getOptionD()))));

	}
}
