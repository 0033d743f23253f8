/*
 * Holds one wrong-answer record: subject, car type, question id, the answer given and the question
 * itself. Its static helpers forward counting, listing, deleting, clearing and inserting to the
 * ErrorQuestionDB singleton. Insertion also reports an analytics event through MobclickAgent
 * before writing to the database.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ErrorQuestionDB;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorQuestion implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Subject number. Together with carType it scopes the count, list and clear queries.
	 */
	private int kem;

	private String carType;

	private int errorQuestionId;

	private String errorQuestionAns;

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

	public int getErrorQuestionId() {
		return errorQuestionId;
	}

	public void setErrorQuestionId(int errorQuestionId) {
		this.errorQuestionId = errorQuestionId;
	}

	public String getErrorQuestionAns() {
		return errorQuestionAns;
	}

	public void setErrorQuestionAns(String errorQuestionAns) {
		this.errorQuestionAns = errorQuestionAns;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
	
	/**
	 * 获取当前的错题数量
	 * 
	 * @param context
	 * @return 错题数量
	 */
	public static int getErrorQuestionCount(Context context, int kem, String carType) {
		return ErrorQuestionDB.getInstance(context).getErrorQuetionCount(kem, carType);
	}
	
	/**
	 * 获取当前的错题列表
	 * 
	 * @param context
	 * @return 错题列表
	 */
	public static List<ErrorQuestion> getErrorQuestionList(Context context, int kem, String carType) {
		return ErrorQuestionDB.getInstance(context).getErrorQuestionList(kem, carType);
	}

	/**
	 * 根据错题的ID删除错题
	 * 
	 * @param context
	 * @param errorId错题的Id
	 * @return true 删除成功 false 删除失败
	 */
	public static boolean deleteById(Context context, int errorId) {
		return ErrorQuestionDB.getInstance(context).deleteById(errorId);
	}
	
	/**
	 * 根据科目和车型清空错题
	 * 
	 * @param context
	 * @param kem 科目
	 * @param carType 车型
	 * @return true 清空成功 false清空失败
	 */
	public static boolean clearErrorQuestion(Context context, int kem, String carType) {
		return ErrorQuestionDB.getInstance(context).clearErrorQuestion(kem, carType);
	}
	
	/**
	 * 增加一道错题
	 * 
	 * @param errorQuestion
	 *            错题 返回true 成功 false失败
	 */
	public static boolean insertErrorQuestion(Context context, ErrorQuestion errorQuestion) {
		// The analytics event is sent before the insert. It is therefore logged even when the
		// database write then returns false. The question id is sent as a string under the
		// yicuoti_id key.
		Map<String, String> map = new HashMap<String, String>();
		map.put("yicuoti_id", String.valueOf(errorQuestion.getErrorQuestionId()));
		MobclickAgent.onEvent(context, "yicuotishouji", map);
		
		return ErrorQuestionDB.getInstance(context).insertErrorQuestion(errorQuestion);
	}
}
