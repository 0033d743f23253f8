/*
 * Keeps one shared list of answer results with running right and error counts, and notifies
 * registered IAnswerResultChange observers. setAnswerList replaces the list and recounts, change
 * records one answer and bumps a count, and removeAllObserver drops observers and data. When the
 * counts add up to the list size, observers get submitExamAuto before the usual
 * notifyAnswerChange.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;

import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.AnswerResultIndexModel.Result;

import java.util.ArrayList;
import java.util.List;

public class AnswerResultObserver {

	private static AnswerResultObserver answerResultObserver;

	private List<IAnswerResultChange> observers = new ArrayList<IAnswerResultChange>();

	private List<AnswerResultIndexModel> answerList = new ArrayList<AnswerResultIndexModel>();
	private int errorSize;
	private int rightSize;

	/**
	 * Lazily creates the single shared instance; synchronized so two callers cannot create two.
	 */
	public static synchronized AnswerResultObserver newInstance(Context context) {
		if (answerResultObserver == null) {
			answerResultObserver = new AnswerResultObserver();
		}
		return answerResultObserver;
	}

	public void addObserver(IAnswerResultChange iAnswerResultChange) {
		// Adding the same observer twice has no effect.
		if (!observers.contains(iAnswerResultChange)) {
			observers.add(iAnswerResultChange);
		}
	}

	public void removeObserver(IAnswerResultChange iAnswerResultChange) {
		observers.remove(iAnswerResultChange);
	}

	public int getErrorSize() {
		return errorSize;
	}

	public int getRightSize() {
		return rightSize;
	}

	/**
	 * Sets the result on every entry with this question id and adds one to the matching count on
	 * each call, even for a repeated answer. With 3 questions, the third RIGHT or ERROR call makes
	 * the sum 3, which triggers submitExamAuto and then notifyAnswerChange.
	 */
	public synchronized void change(int questionId, Result result) {
		for (int i = 0; i < answerList.size(); i++) {
			AnswerResultIndexModel answerResultIndexModel = answerList.get(i);
			if (answerResultIndexModel.getQuestionId() == questionId) {
				answerResultIndexModel.setResult(result);
			}
		}

		if (result == Result.RIGHT) {
			rightSize++;
		}
		if (result == Result.ERROR) {
			errorSize++;
		}

		// Fires only when the sum equals the size exactly.
		if ((rightSize + errorSize) == answerList.size()) {
			notifySubmitExam();
		}

		notifyObserver();
	}

	/**
	 * 设置答题列表并重新统计对错数量
	 * 
	 * @param list
	 */
	public void setAnswerList(List<AnswerResultIndexModel> list) {
		// The caller's list is kept by reference, so a later removeAllObserver clears that same
		// list.
		answerList = list;
		rightSize = 0;
		errorSize = 0;
		for (AnswerResultIndexModel answerResultIndexModel : list) {
			if (answerResultIndexModel.getResult() == Result.ERROR) {
				errorSize++;
			}
			if (answerResultIndexModel.getResult() == Result.RIGHT) {
				rightSize++;
			}
		}
		notifyObserver();
	}

	/**
	 * 清除所有观察者及答题数据
	 */
	public void removeAllObserver() {
		observers.clear();
		answerList.clear();
		rightSize = 0;
		errorSize = 0;
	}

	public List<AnswerResultIndexModel> getAnswerList() {
		return answerList;
	}

	private void notifyObserver() {
		for (IAnswerResultChange answerResultChange : observers) {
			answerResultChange.notifyAnswerChange();
		}
	}

	private void notifySubmitExam() {
		for (IAnswerResultChange answerResultChange : observers) {
			answerResultChange.submitExamAuto();
		}
	}

}
