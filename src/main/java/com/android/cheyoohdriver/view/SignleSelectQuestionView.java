/*
 * Renders one single-choice question, prefixing its text with the given number, and handles a tap
 * on any of four option areas. Each tap maps the tapped area to option 1 to 4, compares it with
 * the question's right option, and reports the result through the inherited answer listener. A
 * wrong answer is also saved as an error question, and in guess mode every answer is saved as a
 * guess question.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;

/**
 * 单选题
 * */
public class SignleSelectQuestionView extends BaseQuestionView implements
		View.OnClickListener {

	private Question mQuestion;

	private int index;

	public SignleSelectQuestionView(Context context, View parentLayout,
			Question question, int index) {
		super(context, parentLayout);
		this.mQuestion = question;
		this.index = index;
	}

	@Override
	public void initView() {
		super.initBaseView();
		super.setBgMedia(mQuestion);
		initData();
	}

	@Override
	public void initData() {
		super.initBaseData(mQuestion);
		mQuestionTextView.setText(index+". "+Html.fromHtml(mQuestion.getQuestion()));
		mOptionALayout.setOnClickListener(new OptionButtonClickListener());
		mOptionBLayout.setOnClickListener(new OptionButtonClickListener());
		mOptionCLayout.setOnClickListener(new OptionButtonClickListener());
		mOptionDLayout.setOnClickListener(new OptionButtonClickListener());

	}

	@Override
	public void onClick(View v) {

	}

	private class OptionButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int currentOption = 0;
			// If the right option is not a number, it stays 0, which no tap (1 to 4) can equal, so
			// every answer counts as wrong.
			try {
				currentOption = Integer.parseInt(mQuestion.getRightOption());
			} catch (NumberFormatException e) {
			} catch (Exception e) {
			}
			// A tap on any other view falls through as option 1.
			int yourOptionRight = 1;
			switch (v.getId()) {
			case R.id.layout_optiona:
				yourOptionRight = 1;
				break;

			case R.id.layout_optionb:
				yourOptionRight = 2;
				break;
			case R.id.layout_optionc:

				yourOptionRight = 3;
				break;
			case R.id.layout_optiond:

				yourOptionRight = 4;
				break;

			default:
				break;
			}
			if (yourOptionRight == currentOption) {
				answerListener.afterAnswerListener(true, "" + yourOptionRight);
			} else {

				answerListener.afterAnswerListener(false, "" + yourOptionRight);
				ErrorQuestion question = createErrorQuestion(mQuestion);
				question.setErrorQuestionAns("" + yourOptionRight);
				answerListener.insertErrorQuestionToDB(question);
			}
			// Checked apart from correctness, so a wrong guess is stored both as an error and as a
			// guess.
			if (isGuess) {
				GuessQuestion guessQuestion = createGuessQuestion(mQuestion);
				guessQuestion.setGuessQuestionAns("" + yourOptionRight);
				answerListener.insertGuessQuestionToDB(guessQuestion);
			}
		}

	}

}
