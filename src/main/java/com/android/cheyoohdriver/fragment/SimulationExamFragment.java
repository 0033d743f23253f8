/*
 * Mock-exam page that is the question view's answer listener. Each answer is reported right or
 * wrong to AnswerResultObserver and marked on the options. Then the pager moves on, and a
 * background write marks the question done. The analysis stays hidden, and the guess buttons show
 * until an answer is given. A guess recorded through insertGuessQuestionToDB sets isGuess, after
 * which afterAnswerState also opens the guess layout.
 */
package com.android.cheyoohdriver.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.inteface.IAnswerListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SimulationExamFragment extends BaseQuestionFragment implements
		IAnswerListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private boolean mShowErrorState = false;

	@Override
	public void initViewState() {
		hideQuestionAnalysis();
		setAnswerQuestionListener(this);
		showGuessBtnLayout();
	}

	/**
	 * Kept so onResume can redraw the marks; empty means unanswered.
	 */
	private String yourAnswer = "";

	@Override
	public void afterAnswerListener(boolean right, String yourAnswer) {
		this.yourAnswer = yourAnswer;
		if (right) {
			mShowErrorState = false;
			AnswerResultObserver.newInstance(getActivity()).change(
					mQuestion.getId(), AnswerResultIndexModel.Result.RIGHT);
		} else {
			mShowErrorState = true;
			AnswerResultObserver.newInstance(getActivity()).change(
					mQuestion.getId(), AnswerResultIndexModel.Result.ERROR);
		}
		// The options are marked and locked before the pager moves on, for right and wrong answers
		// alike.
		afterAnswerState();
		showNextQuestionPager();
		// Runs on its own thread, so the write may finish after the page has changed.
		updateDownQuestion(mQuestion.getId());
		hideGuessBtnLayout();
	}

	@Override
	public void onResume() {
		super.onResume();
		afterAnswerState();
	}

	/**
	 * 回答后显示状态
	 */
	private void afterAnswerState() {
		if (!TextUtils.isEmpty(yourAnswer)) {
			setAnswerOptionClickable(false);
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
			hideGuessBtnLayout();
		}

		// Checked apart from the answer, so a recorded guess opens the guess layout even while
		// yourAnswer is empty.
		if (isGuess) {
			showGuessLayout();
		}
	}

	private boolean isGuess = false;

	@Override
	public void insertErrorQuestionToDB(ErrorQuestion question) {
		question.setKem(mSubject);// 科目一或者科目四
		question.setCarType(Prefs.getCarType(getActivity()));
		// Unlike the practice page, the analytics event is sent for every error insert, before the
		// database write and whatever its result.
		Map<String, String> val = new HashMap<String, String>();
		val.put("yicuoti_id", String.valueOf(question.getErrorQuestionId()));
		if (question.getKem() == 1) {
			MobclickAgent.onEvent(getActivity(), "kemu_1_yicuoti", val);
		} else {
			MobclickAgent.onEvent(getActivity(), "kemu_4_yicuoti", val);
		}
		if (ErrorQuestion.insertErrorQuestion(getActivity(), question)) {
			mDChangeObserver.setErrorQesSize(mDChangeObserver
					.getErrorQesSize() + 1);
			mDChangeObserver.notifyDataChange();
		}
	}

	@Override
	public void insertGuessQuestionToDB(GuessQuestion question) {
		// Set before the insert, so the guess layout shows on the next afterAnswerState even if
		// the insert reports failure.
		isGuess = true;
		question.setKem(mSubject);// 科目一或者科目四
		question.setCarType(Prefs.getCarType(getActivity()));

		if (GuessQuestion.insertGuessQuestion(getActivity(), question)) {
			mDChangeObserver.setGuessQesSize(mDChangeObserver
					.getGuessQesSize() + 1);
			mDChangeObserver.notifyDataChange();
		}
	}

}
