/*
 * Presents a multiple-choice question whose four options toggle independently, and grades the
 * selection on submit. initView sets up the base view and media, then initData writes the numbered
 * question text and routes the submit button and the four option rows to onClick. Each option
 * click flips its flag and swaps the row's background between the checked and normal drawables.
 * submitAnswer joins the chosen option digits in order, compares them with the question's right
 * option, reports through answerListener and records wrong and guess answers.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;

public class MultipleQuestionView extends BaseQuestionView implements
		View.OnClickListener {
	private Question mQuestion;
	private String mCurrentOption;
	/**
	 * One slot per option A to D, filled on submit with its digit or an empty string.
	 */
	private String[] mCurrentOptions = new String[4];
	private int index;
	/**
	 * Flipped on each click of the matching row and read only on submit.
	 */
	private boolean isAselect = false;
	private boolean isBselect = false;
	private boolean isCselect = false;
	private boolean isDselect = false;

	public MultipleQuestionView(Context mContext, View rootView,
			Question mQuestion, int index) {
		super(mContext, rootView);
		this.mQuestion = mQuestion;
		this.index = index;
	}

	@Override
	public void initData() {
		initBaseData(mQuestion); // 初始化基类持有的数据
		mQuestionTextView
				.setText(index + ". [多选题] " + mQuestion.getQuestion());
		mSubmitBtn.setOnClickListener(this);
		mOptionALayout.setOnClickListener(this);
		mOptionBLayout.setOnClickListener(this);
		mOptionCLayout.setOnClickListener(this);
		mOptionDLayout.setOnClickListener(this);
	}

	@Override
	public void initView() {
		initBaseView();
		setBgMedia(mQuestion);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_optiona:
			isAselect = !isAselect;
			setOptionBg("1", isAselect ? R.drawable.check_right
					: R.drawable.check_normal,
					!isAselect);
			break;
		case R.id.layout_optionb:
			isBselect = !isBselect;
			setOptionBg("2", isBselect ? R.drawable.check_right
					: R.drawable.check_normal,
					!isBselect);
			break;
		case R.id.layout_optionc:
			isCselect = !isCselect;
			setOptionBg("3", isCselect ? R.drawable.check_right
					: R.drawable.check_normal,
					!isCselect);
			break;
		case R.id.layout_optiond:
			isDselect = !isDselect;
			setOptionBg("4", isDselect ? R.drawable.check_right
					: R.drawable.check_normal,
					!isDselect);
			break;
		case R.id.btn_submit:
			submitAnswer();
			break;
		}
	}

	private void submitAnswer() {
		String right = mQuestion.getRightOption();
		if (isAselect) {
			mCurrentOptions[0] = "1";
		} else {
			mCurrentOptions[0] = "";
		}
		if (isBselect) {
			mCurrentOptions[1] = "2";
		} else {
			mCurrentOptions[1] = "";
		}

		if (isCselect) {
			mCurrentOptions[2] = "3";
		} else {
			mCurrentOptions[2] = "";
		}
		if (isDselect) {
			mCurrentOptions[3] = "4";
		} else {
			mCurrentOptions[3] = "";
		}
		// Digits join in A-to-D order: A and C give "13", which matches only a right option stored
		// exactly as "13".
		mCurrentOption = mCurrentOptions[0].trim() + mCurrentOptions[1].trim()
				+ mCurrentOptions[2].trim() + mCurrentOptions[3].trim();
		// With nothing selected the answer is empty and submit reports nothing.
		if (!TextUtils.isEmpty(mCurrentOption)) {
			if (mCurrentOption.equals(right)) {
				answerListener.afterAnswerListener(true, mCurrentOption);
			} else {
				answerListener.afterAnswerListener(false, mCurrentOption);
				// A wrong answer is also saved as an error question carrying the chosen digits.
				ErrorQuestion mErrorQuestion = createErrorQuestion(mQuestion);

				mErrorQuestion.setErrorQuestionAns(mCurrentOption);
				answerListener.insertErrorQuestionToDB(mErrorQuestion); // 把做错的题目插入到数据库中
			}
			// In guess mode the answer is saved as a guess question whether right or wrong.
			if (isGuess) {
				GuessQuestion mGuessQuestion = createGuessQuestion(mQuestion);
				mGuessQuestion.setGuessQuestionAns(mCurrentOption);
				answerListener.insertGuessQuestionToDB(mGuessQuestion);
			}
		}
	}
}
