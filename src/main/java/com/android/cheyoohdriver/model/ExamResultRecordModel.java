/*
 * Holds one simulation exam result (subject, car type, date, time used and score) and reads or
 * saves records through ExamResultRecordDB.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ExamResultRecordDB;

import java.util.List;

/**
 * One simulation exam result.
 */
public class ExamResultRecordModel {

	private int subject;
	private String carType;
	/**
	 * 考试日期 "yyyy-MM-dd HH:mm"
	 */
	private String date;
	/**
	 * 用时 "mm:ss"
	 */
	private String time;
	private int score;

	public ExamResultRecordModel() {
	}

	/**
	 * date and time are stored as given; nothing here checks their formats.
	 */
	public ExamResultRecordModel(int subject, String carType, String date, String time, int score) {
		this.subject = subject;
		this.carType = carType;
		this.date = date;
		this.time = time;
		this.score = score;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Makes a new ExamResultRecordDB on each call and returns its records for the given subject
	 * and car type.
	 */
	public static List<ExamResultRecordModel> getAllRecordBySubject(Context context, int subject, String carType) {
		return ExamResultRecordDB.newInstance(context).getAllRecordBySubject(subject, carType);
	}

	/**
	 * Saves this record through a new ExamResultRecordDB and returns what that insert returns.
	 */
	public boolean insertExamResultRecord(Context context) {
		return ExamResultRecordDB.newInstance(context).insertExamResultRecord(this);
	}
}
