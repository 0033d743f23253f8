package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.GuessQuestionDB;

import java.io.Serializable;
import java.util.List;

/**
 * A favourited question with the same shape as ErrorQuestion. Its Question must also be
 * Serializable.
 */
public class GuessQuestion implements Serializable {
	/**
	 * Changing this makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int kem;

	private String carType;

	private int guessQuestionId;

	private String guessQuestionAns;

	private Question question;

	public int getKem() {
		return kem;
	}

	public void setKem(int kem) {
		this.kem = kem;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public int getGuessQuestionId() {
		return guessQuestionId;
	}

	public void setGuessQuestionId(int guessQuestionId) {
		this.guessQuestionId = guessQuestionId;
	}

	public String getGuessQuestionAns() {
		return guessQuestionAns;
	}

	public void setGuessQuestionAns(String guessQuestionAns) {
		this.guessQuestionAns = guessQuestionAns;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	/**
	 * 获取当前的收藏题数量
	 * 
	 * @param context
	 * @param kem科目
	 * @param carType车型
	 * @return 收藏题数量
	 */
	public static int getGuessQuetionCount(Context context, int kem, String carType) {
		// All static helpers go through the GuessQuestionDB instance, keyed by kem and car type.
		return GuessQuestionDB.getInstance(context).getGuessQuetionCount(
				kem, carType);
	}
	
	
	/**
	 * 获取当前的收藏列表
	 * 
	 * @param context
	 * @param kem
	 *            科目
	 * @param carType
	 *            车型
	 * @return 收藏列表
	 */
	public static List<GuessQuestion> getGuessQuestionList(Context context, int kem, String carType) {
		return GuessQuestionDB.getInstance(context).getGuessQuestionList(kem, carType);
	}

	/**
	 * 根据收藏题的ID删除收藏
	 * 
	 * @param context
	 * @param guessQuestionId
	 *            收藏Id
	 * @return true 删除成功 false 删除失败
	 */
	public static boolean deleteById(Context context, int guessQuestionId) {
		return GuessQuestionDB.getInstance(context).deleteById(guessQuestionId);
	}
	
	/**
	 * 根据科目和车型清空收藏题
	 * 
	 * @param context
	 * @param kem 科目
	 * @param carType 车型
	 * @return true 清空成功 false清空失败
	 */
	public static boolean clearGuessQuestions(Context context, int kem, String carType) {
		return GuessQuestionDB.getInstance(context).clearGuessQuestion(kem, carType);
	}

	
	/**
	 * 增加一道收藏题
	 * 
	 * @param guessQuestion收藏题
	 *            返回true 成功 false失败
	 */
	public static boolean insertGuessQuestion(Context context, GuessQuestion guessQuestion) {
		// Unlike insertErrorQuestion, no analytics event is sent here.
		return GuessQuestionDB.getInstance(context).insertGuessQuestion(guessQuestion);
	}
}
