/*
 * Sequential practice page. It restores an already answered question from its stored answer. After
 * a new answer it saves that answer, reports right or wrong to AnswerResultObserver, and stores
 * this index as the order-practice resume point for the subject and car type.
 */
package com.android.cheyoohdriver.fragment;

import android.text.TextUtils;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;

public class OrderPracticeQuestionFragment extends PracticeQuestionFragment {
	@Override
	public void initViewState() {
		super.initViewState();
		if (!TextUtils.isEmpty(mQuestion.getYourAnswer())) {
			showQuestionAnalysis();
			if (mQuestion.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION) {
				// The user's option is marked only when it is wrong; the right option is marked
				// next in either case.
				if (!mQuestion.getYourAnswer().equals(mQuestion.getRightOption())) {
					setSignleOptionBg(mQuestion.getYourAnswer(),
							R.drawable.check_error, false);
				}
				setSignleOptionBg(mQuestion.getRightOption(),
						R.drawable.check_right, false);
			} else {
				setMultipleOptionBg(mQuestion.getYourAnswer(),
						mQuestion.getRightOption(), R.drawable.check_right,
						R.drawable.check_error, false);
			}
			setAnswerOptionClickable(false);
		} else {
			hideQuestionAnalysis();
		}
	}

	@Override
	public void afterAnswerListener(boolean right, String yourAnswer) {
		// The parent keeps the answer, moves on if it is right and redraws the answered state
		// before the writes below.
		super.afterAnswerListener(right, yourAnswer);
		updateYouAnswerQuestion(mQuestion.getId(), yourAnswer);

		if (right) {
			AnswerResultObserver.newInstance(getActivity()).change(
					mQuestion.getId(), AnswerResultIndexModel.Result.RIGHT);
		} else {
			AnswerResultObserver.newInstance(getActivity()).change(
					mQuestion.getId(), AnswerResultIndexModel.Result.ERROR);
		}

		Prefs.saveSkimIndex(getActivity(), mSubject, mIndex,
				Prefs.getCarType(getActivity()), "orderPractice");
	}
}
