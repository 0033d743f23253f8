/*
 * Holds the position, question id and result of one answer-sheet cell; after construction only the
 * result can change.
 */
package com.android.cheyoohdriver.model;

/**
 * One cell of the answer sheet: the pager position of a question, its id and how it was answered.
 */
public class AnswerResultIndexModel {

	/**
	 * The three states a cell can show.
	 */
	public enum Result {
		UNDO, RIGHT, ERROR
	}

	/**
	 * 题目在列表中的位置，从0开始
	 */
	private int index;
	private int questionId;
	private Result result;

	public AnswerResultIndexModel(int index, int questionId, Result result) {
		this.index = index;
		this.questionId = questionId;
		this.result = result;
	}

	public int getIndex() {
		return index;
	}

	public int getQuestionId() {
		return questionId;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
