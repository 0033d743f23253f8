/*
 * Serializable record holding a question category's id, name, option type, size, kem and a lastId
 * and lastTime pair, plus static helpers that forward to the ZhentiStudyDB singleton. Rows are
 * listed or fetched by kem, written one model at a time with insertOrUpdateZhentiStudy or in bulk
 * with insertZhentiStudyList. getQuestionByCategory hands off to Question for the category's
 * questions.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ZhentiStudyDB;

import java.io.Serializable;
import java.util.List;

public class ZhentiStudyModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private int qeustionCategoryId;

	public int getQeustionCategoryId() {
		return qeustionCategoryId;
	}

	public void setQeustionCategoryId(int qeustionCategoryId) {
		this.qeustionCategoryId = qeustionCategoryId;
	}

	private int kem;
	private int size;
	private String questionCategoryName;
	private QuestionOptionType optionType;
	private int lastId;
	private String lastTime;
	
	public int getKem() {
		return kem;
	}
	public void setKem(int kem) {
		this.kem = kem;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getQuestionCategoryName() {
		return questionCategoryName;
	}
	public void setQuestionCategoryName(String questionCategoryName) {
		this.questionCategoryName = questionCategoryName;
	}
	public QuestionOptionType getOptionType() {
		return optionType;
	}
	public void setOptionType(QuestionOptionType optionType) {
		this.optionType = optionType;
	}
	public int getLastId() {
		return lastId;
	}
	public void setLastId(int lastId) {
		this.lastId = lastId;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	
	
	/**
	 * Returns whatever ZhentiStudyDB yields for the given kem; the filtering happens in the
	 * database class.
	 */
	public static List<ZhentiStudyModel> getZhentiStudylist(Context context, int kem){
		List<ZhentiStudyModel> list = ZhentiStudyDB.getInstance(context).getZhentiStudylist(kem);
		return list;
	}
	
	/**
	 * Returns the database's success flag; insertZhentiStudyList below does the same for a whole
	 * list.
	 */
	public static boolean insertOrUpdateZhentiStudy(Context context, ZhentiStudyModel model) {
		return ZhentiStudyDB.getInstance(context).insertOrUpdateZhentiStudy(model);
	}
	
	public static boolean insertZhentiStudyList(Context context, List<ZhentiStudyModel> list) {
		return ZhentiStudyDB.getInstance(context).insertZhentiStudyList(list);
	}
	
	/**
	 * category, subject and carType pass unchanged to Question.getQuestionsByCategory, which reads
	 * ExaminationQuestionsLibDB, so this class needs no question query of its own.
	 */
	public static List<Question> getQuestionByCategory(Context context, int category, int subject, String carType ){
		return Question.getQuestionsByCategory(context, category, subject, carType);
	}
	
	/**
	 * Single-model lookup by kem; which row is chosen is decided inside ZhentiStudyDB.
	 */
	public static ZhentiStudyModel getLastestZhenti(Context context, int kem){
		 return ZhentiStudyDB.getInstance(context).getLastestZhenti(kem);
	}
}
