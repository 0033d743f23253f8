/*
 * Holds one exam question with its text, media, four options, right option and the user's answer,
 * plus static helpers that reach the database. Each helper gets a singleton through
 * getInstance(context) and forwards its arguments. Question-bank reads and answer updates go to
 * ExaminationQuestionsLibDB. The separate WeekFinaleQes set is read, filled, updated and cleared
 * through WeekFinaleQesDB. getExamQuestion and getExamQuestionUnDown join several queries with
 * single-choice questions first and multiple-choice after, so callers see that order.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.database.WeekFinaleQesDB;
import com.android.cheyoohdriver.utils.CarType;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int id;
	private String question;
	private MediaType mediaType;
	private String mediaContent;
	private QuestionOptionType optionType;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private String questionCategoryType;
	private String  rightOption;
	private String difficylty; 
	
	private String analysis;
	
	private int kem;
	
	private String carType;
	private int downOrUndown;
	/**
	 * Setting this only changes the object; the stored answer is written through
	 * updateQuestionAnswer for the bank or updateWeekFinaleQes for the WeekFinaleQes set.
	 */
	private String yourAnswer;

	private String probability;
	
	
	public String getYourAnswer() {
		return yourAnswer;
	}

	public void setYourAnswer(String yourAnswer) {
		this.yourAnswer = yourAnswer;
	}

	public int getDownOrUndown() {
		return downOrUndown;
	}

	public void setDownOrUndown(int downOrUndown) {
		this.downOrUndown = downOrUndown;
	}

	public String getQuestionCategoryType() {
		return questionCategoryType;
	}

	public void setQuestionCategoryType(String questionCategoryType) {
		this.questionCategoryType = questionCategoryType;
	}

	public String getRightOption() {
		return rightOption;
	}

	public void setRightOption(String rightOption) {
		this.rightOption = rightOption;
	}




	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaContent() {
		return mediaContent;
	}

	public void setMediaContent(String mediaContent) {
		this.mediaContent = mediaContent;
	}

	public QuestionOptionType getOptionType() {
		return optionType;
	}

	public void setOptionType(QuestionOptionType optionType) {
		this.optionType = optionType;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public String getDifficylty() {
		return difficylty;
	}

	public void setDifficylty(String difficylty) {
		this.difficylty = difficylty;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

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
	
	public String getProbability() {
		return probability;
	}

	public void setProbability(String probability) {
		this.probability = probability;
	}
	
	
	
	/**
	 * subject, carType and mode go straight to the bank query; any filtering or ordering happens
	 * there.
	 */
	public static List<Question> getAllQuestion(Context context, int subject,  String carType, int mode) {
		List<Question> list = ExaminationQuestionsLibDB.getInstance(context).getAllQuestions(subject, carType, mode); 
		return list;
	}
	
	public static List<Question> getQuestionsByCategory(Context context,int category, int subject, String carType) {
		
		List<Question> list = ExaminationQuestionsLibDB.getInstance(context).getQuestionsByCategory(category, subject, carType);
		return list;
	}

	/**
	 * Single-choice questions are fetched first, and only for SUBJECT_FOUR are multiple-choice
	 * ones appended after them, so other subjects get single-choice only. addAll needs the list
	 * returned by the database to be modifiable.
	 */
	public static List<Question> getExamQuestion(Context context, int subject, String carType) {
		List<Question> list = ExaminationQuestionsLibDB.getInstance(context).getExamQuestion(subject, carType, ExaminationQuestionsLibDB.OPTION_SIGNLE);
		if(subject == CarType.SUBJECT_FOUR) {
			List<Question> multipleList =  ExaminationQuestionsLibDB.getInstance(context).getExamQuestion(subject,carType, ExaminationQuestionsLibDB.OPTION_MULTPILE);
			list.addAll(multipleList);
		}
		return list;
	}

	public static List<Question> getWeekFinaleQes(Context context, int subject, String carType) {
		List<Question> list = WeekFinaleQesDB.getInstance(context).getWeekFinaleQes(subject, carType);
		return list;
	}
	public static void clearWeekFinaleQes(Context context, int subject, String carType) {
		WeekFinaleQesDB.getInstance(context).clear(subject, carType);
	}

	/**
	 * Two overloads, one for a single question and one for a list, each returning the database's
	 * success flag.
	 */
	public static boolean insertWeekFinaleQes(Context context, Question question) {
		return WeekFinaleQesDB.getInstance(context).insertWeekFinaleQes(question);
	}

	public static boolean insertWeekFinaleQes(Context context, List<Question> qesList) {
		return WeekFinaleQesDB.getInstance(context).insertWeekFinaleQesList(qesList);
	}

	public static int getQesSize(Context context, int subject, String carType) {
		return ExaminationQuestionsLibDB.getInstance(context).getQesSizeByCarType(subject, carType);
	}

	public static boolean updateQuestionAnswer(Context context, int qeustionId,
			String answer) {
		return ExaminationQuestionsLibDB.getInstance(context).updateQuestionAnswer(qeustionId,  answer);
	}

	public static boolean updateQuestionDown(Context context, int qeustionId) {
		return ExaminationQuestionsLibDB.getInstance(context).updateQuestionDown(qeustionId);
	}

	public static boolean updateWeekFinaleQes(Context context, int id,
			String answer) {
		return WeekFinaleQesDB.getInstance(context).updateWeekFinalQes(id, answer);
	}

	public static int getWeekFinaleQesSize(Context context, int subject, int downOrUndown,  String carType) {
		return WeekFinaleQesDB.getInstance(context).getWeekfinalQesSize(subject, downOrUndown, carType);
	}	
	

	/**
	 * Builds an exam list from UNDOWN questions and tops it up from DOWN ones when there are too
	 * few. The single-choice target is 100 for SUBJECT_ONE and 45 otherwise, and outside
	 * SUBJECT_ONE up to 5 multiple-choice questions follow, UNDOWN first. The first query must
	 * return no more than the target, because target minus listSize is used as a subList end.
	 */
	public static List<Question> getExamQuestionUnDown(Context context, int subject,
			String carType) {
		List<Question> list =  ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(subject,  carType, ExaminationQuestionsLibDB.UNDOWN, ExaminationQuestionsLibDB.OPTION_SIGNLE);
		int listSize = list.size(); 
		// && binds tighter than ||, so this reads (SUBJECT_ONE with exactly 100) or (SUBJECT_FOUR
		// with exactly 45); any other subject always takes the else branch.
		if(subject == CarType.SUBJECT_ONE && listSize == 100 || subject == CarType.SUBJECT_FOUR && listSize == 45) {
			if(subject == CarType.SUBJECT_FOUR) {
				List<Question> undownMultipleList = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(subject, carType, ExaminationQuestionsLibDB.UNDOWN, ExaminationQuestionsLibDB.OPTION_MULTPILE);
				list.addAll(undownMultipleList);
				// Multiple-choice top-up toward 5: with 3 UNDOWN rows, 5 - 3 = 2, so at most the
				// first 2 DOWN rows are added. With 5 or more UNDOWN rows nothing is added and the
				// multiple part can exceed 5.
				if(undownMultipleList.size() < 5) {
					List<Question> downMultipleList = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(subject, carType, ExaminationQuestionsLibDB.DOWN, ExaminationQuestionsLibDB.OPTION_MULTPILE);
					list.addAll(downMultipleList.subList(0, Math.min(downMultipleList.size(), 5 - undownMultipleList.size())));
				}
			}
			return list;
		} else {
			List<Question> downSingleList = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(subject,  carType, ExaminationQuestionsLibDB.DOWN, ExaminationQuestionsLibDB.OPTION_SIGNLE);
			if(subject == CarType.SUBJECT_ONE) {
				// Example: 80 UNDOWN singles gives 100 - 80 = 20, so at most the first 20 DOWN
				// singles are added in database order. Math.min keeps subList in range when fewer
				// exist.
				list.addAll(downSingleList.subList(0, Math.min(downSingleList.size(), 100 - listSize)));
			} else {
				// Every subject other than SUBJECT_ONE uses the 45 target, then gets the same
				// multiple-choice top-up as the branch above.
				list.addAll(downSingleList.subList(0, Math.min(downSingleList.size(), 45 - listSize)));
				List<Question> undownMultipleList = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(subject, carType, ExaminationQuestionsLibDB.UNDOWN, ExaminationQuestionsLibDB.OPTION_MULTPILE);
				list.addAll(undownMultipleList);
				if(undownMultipleList.size() < 5) {
					List<Question> downMultipleList = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(subject, carType, ExaminationQuestionsLibDB.DOWN, ExaminationQuestionsLibDB.OPTION_MULTPILE);
					list.addAll(downMultipleList.subList(0, Math.min(downMultipleList.size(), 5 - undownMultipleList.size())));
				}
			}
			return list;
		} 
	}

	public static void clearQesAnswer(Context context, String carType, int subject) {
		ExaminationQuestionsLibDB.getInstance(context).clearQesAnswer(carType, subject);
	}
	
	/**
	 * Replaces every occurrence of each digit. With fourOption, 1 to 4 become A to D, so "13"
	 * becomes "AC"; otherwise 1 and 2 become the quoted 正确 and 错误 labels. Other characters pass
	 * through, and answer must not be null. Order is harmless because no inserted text contains a
	 * digit.
	 */
	public static String parseAnswer(String answer, boolean fourOption) {
		String parseAnswer = null;
		
		if(fourOption) {
			parseAnswer = answer.replace('1', 'A').replace("2", "B").replace("3", "C").replace("4", "D");
		} else {
			parseAnswer = answer.replace("1", "'正确'").replace("2", "'错误'");
		}
		return parseAnswer;
	}
}
