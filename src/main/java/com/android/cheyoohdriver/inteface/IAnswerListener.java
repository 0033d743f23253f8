/*
 * Callbacks that a question page implements to persist an answer and to store a question in the
 * wrong-answer table or the favourites table.
 */
package com.android.cheyoohdriver.inteface;

import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;

public interface IAnswerListener {
	
	/**
	 * 答完题后要持久化保存
	 * @param right
	 */
	void afterAnswerListener(boolean right, String answer);
	
	/**
	 * 往数据库插入一条错题
	 * @param errorQuestion
	 */
	void insertErrorQuestionToDB(ErrorQuestion errorQuestion);
	
	/**
	 * 往数据库插入一条收藏题目
	 * @param guessQuestion
	 */
	void insertGuessQuestionToDB(GuessQuestion guessQuestion);

}
