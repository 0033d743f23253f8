/*
 * Shows one question of the weekly final exam. When the page is set up, it either replays a stored
 * answer with the analysis shown and the options locked, or it hides the analysis. After each
 * answer it records the result, saves the progress index and reduces the shared count of remaining
 * questions by one.
 */
package com.android.cheyoohdriver.fragment;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;

/**
 * 每周期末考试的答题页面
 */
public class WeekFinaleQuestionFragment extends PracticeQuestionFragment {

	@Override
	public void initViewState() {
		super.initViewState();

		// When the flag is 1, the saved answer is replayed. A wrong choice is marked as an error,
		// the right option is marked as right, and the options are made unclickable so the
		// question cannot be answered again.
		if (mQuestion.getDownOrUndown() == 1) {
			showQuestionAnalysis();
			if (mQuestion.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION) {
				// The error mark is drawn only when the saved answer differs from the right
				// option. For a correct answer, only the right mark appears.
				if (!mQuestion.getYourAnswer().equals(mQuestion.getRightOption())) {
					setSignleOptionBg(mQuestion.getYourAnswer(), R.drawable.check_error, false);
				}
				setSignleOptionBg(mQuestion.getRightOption(), R.drawable.check_right, false);
			} else {
				setMultipleOptionBg(mQuestion.getYourAnswer(), mQuestion.getRightOption(),
						R.drawable.check_right, R.drawable.check_error, false);
			}
			setAnswerOptionClickable(false);
		} else {
			hideQuestionAnalysis();
		}
	}

	@Override
	public void afterAnswerListener(boolean right, String yourAnswer) {
		super.afterAnswerListener(right, yourAnswer);
		updateWeekExam(yourAnswer);
		// 改变答题结果状态
		if (right) {
			AnswerResultObserver.newInstance(getActivity()).change(mQuestion.getId(), AnswerResultIndexModel.Result.RIGHT);
		} else {
			AnswerResultObserver.newInstance(getActivity()).change(mQuestion.getId(), AnswerResultIndexModel.Result.ERROR);
		}
		
		//记录刷题进度
		Prefs.saveSkimIndex(getActivity(), mSubject, mIndex,
				Prefs.getCarType(getActivity()), "weekFianle");
		
		//通知底部题数-1
		mDChangeObserver.setWeeklyQesSize(mDChangeObserver.getWeeklyQesSize() - 1);
		// The count is changed before notifyDataChange is called, so listeners already read the
		// reduced value.
		mDChangeObserver.notifyDataChange();
	}

}
