/*
 * Practice page that is itself the question view's answer listener. afterAnswerListener keeps the
 * answer, moves to the next page when it is right, and locks the options with the result drawn.
 * onResume redraws from the kept answer, so the marks return when the page comes back.
 * insertErrorQuestionToDB stores an error question tagged with this subject and car type.
 */
package com.android.cheyoohdriver.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.inteface.IAnswerListener;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.utils.Prefs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 练习答题界面
 * 
 */
public class PracticeQuestionFragment extends BaseQuestionFragment implements
		IAnswerListener {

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
		hideQuestionAnalysis();
		setAnswerQuestionListener(this);
		hideGuessBtnLayout();

	}

	/**
	 * Empty until an answer arrives. afterAnswerState does nothing while it is empty, so an
	 * unanswered page stays clickable.
	 */
	protected String yourAnswer = "";

	@Override
	public void afterAnswerListener(boolean right, String yourAnswer) {
		this.yourAnswer = yourAnswer;
		if (right) {
			showNextQuestionPager();
		}
		afterAnswerState();
		setAnswerOptionClickable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the answered marks, which a view rebuilt by onCreateView would otherwise
		// lack.
		afterAnswerState();
	}

	/**
	 * 回答后显示状态
	 */
	protected void afterAnswerState() {
		if (!TextUtils.isEmpty(yourAnswer)) {
			setAnswerOptionClickable(false);
			showQuestionAnalysis();

			if (mQuestion.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION) {
				setSignleOptionBg(
						yourAnswer,
						yourAnswer.equals(mQuestion.getRightOption()) ? R.drawable.check_right
								: R.drawable.check_error, false);
				setSignleOptionBg(mQuestion.getRightOption(),
						R.drawable.check_right, false);
			} else {
				setMultipleOptionBg(yourAnswer, mQuestion.getRightOption(),
						R.drawable.check_right, R.drawable.check_error, false);
			}
		}
	}

	@Override
	public void insertErrorQuestionToDB(ErrorQuestion question) {
		question.setKem(mSubject);
		question.setCarType(Prefs.getCarType(getActivity()));
		// The shared error count is raised and observers notified only when the insert reports
		// success.
		if (ErrorQuestion.insertErrorQuestion(getActivity(), question)) {
			mDChangeObserver.setErrorQesSize(mDChangeObserver
					.getErrorQesSize() + 1);
			mDChangeObserver.notifyDataChange();
		}
		// Analytics are sent only for random practice: subject 1 goes to the kemu_1 event, any
		// other subject to the kemu_4 event.
		if (mQuestionListType == SubjectIndexActivity.RANDOM_PRACTICE) {
			Map<String, String> val = new HashMap<String, String>();
			val.put("yicuoti_id", String.valueOf(question.getErrorQuestionId()));
			if (question.getKem() == 1) {
				MobclickAgent.onEvent(getActivity(), "kemu_1_yicuoti", val);
			} else {
				MobclickAgent.onEvent(getActivity(), "kemu_4_yicuoti", val);
			}
		}
	}

	@Override
	public void insertGuessQuestionToDB(GuessQuestion question) {
	}
}
