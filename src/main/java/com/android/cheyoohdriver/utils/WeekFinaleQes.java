/*
 * Builds the week question sets for subject one and subject four of the current car type. For a
 * subject it deletes the stored set, loads the exam questions, resets each one's state and answer,
 * inserts them and resets the saved browse index. createWeekQesByMonday rebuilds both subjects and
 * clears the Monday flag. crateWeekFinalBySetting rebuilds only a subject whose stored set is
 * empty. isMonday is a separate check that the class itself does not call.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.util.Log;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.Question;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekFinaleQes {
	private static WeekFinaleQes weekFinaleQes;
	private Context context;
	private String carType;

	private WeekFinaleQes(Context ctx) {
		context = ctx;
	}

	/**
	 * Synchronized lazy singleton; later calls ignore c and keep the first context.
	 */
	public synchronized static WeekFinaleQes newInstance(Context c) {
		if (weekFinaleQes == null) {
			weekFinaleQes = new WeekFinaleQes(c);
		}
		return weekFinaleQes;
	}

	public void createWeekQesByMonday() {
		// Car type is read again on each call, so a change made in the settings takes effect on
		// the next rebuild.
		carType=Prefs.getCarType(context);
		createWeekFinalQes(CarType.SUBJECT_ONE,carType);
		createWeekFinalQes(CarType.SUBJECT_FOUR,carType);
		// The Monday flag for this car type is cleared only after both subjects are rebuilt.
		Prefs.setMondayFirst(context, false,carType);
		Log.i("currentPoint","create week question success..");
	}

	/**
	 * 判断今天是否为周一
	 * 
	 * @return
	 */
	public boolean isMonday() {

		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		// Uses the device's default time zone to decide the day.
		int ret = calendar.get(Calendar.DAY_OF_WEEK);
		return ret == Calendar.MONDAY;

	}

	private void createWeekFinalQes(int kem,String carType) {
		// 先删除本科目和车型下的所有记录
		Question.clearWeekFinaleQes(context, kem,carType);
		List<Question> qList = Question.getExamQuestion(context, kem,carType);
		for (Question q : qList) {
			// Every stored row starts from state 0 with no answer and carries the current car type,
			// whatever getExamQuestion returned.
			q.setDownOrUndown(0);
			q.setYourAnswer("");
			q.setCarType(carType);
		}
		Question.insertWeekFinaleQes(context, qList);
		// Resets the saved position in the week set to 0, so browsing starts from the first new
		// question.
		Prefs.saveSkimIndex(context, kem, 0, carType, Prefs.WEEK_FINALE);
		Log.e("currentPoint", "crateWeekFinal Qes kem：" + kem+"carType:"+carType+" size:"+qList.size());
	}
	/**
	 * 
	 * 根据类型设置来判断是否需要创建对应类型的周末题
	 */
	public synchronized void crateWeekFinalBySetting(){
		carType = Prefs.getCarType(context);
		// A count of 0 over ALL questions means no week set is stored for this subject and car
		// type.
		int subjectOnesize=Question.getWeekFinaleQesSize(context, CarType.SUBJECT_ONE, ExaminationQuestionsLibDB.ALL, carType);
		if(subjectOnesize==0){
			createWeekFinalQes(CarType.SUBJECT_ONE,carType);
		}
		int subjectFourSize=Question.getWeekFinaleQesSize(context, CarType.SUBJECT_FOUR, ExaminationQuestionsLibDB.ALL, carType);
		if(subjectFourSize==0){
			createWeekFinalQes(CarType.SUBJECT_FOUR,carType);
		}
		Log.e("currentPoint","create week question success..");
	}
	
	
}
