/*
 * Callbacks for answer-result changes and for automatic exam submission.
 */
package com.android.cheyoohdriver.inteface;

/**
 * 答题结果改变监听
 *
 */
public interface IAnswerResultChange {

	/**
	 * 通知答题结果改变
	 */
	void notifyAnswerChange();
	
	void submitExamAuto();
}
