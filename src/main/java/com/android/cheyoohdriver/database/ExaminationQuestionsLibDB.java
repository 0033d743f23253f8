/*
 * Reads and updates the question table in the file given by getDbFile(). Each method opens its own
 * SQLiteDatabase handle on that path and closes it in finally. All list reads go through the
 * private getQuestions, whose flags choose one of three SQL shapes: every question for a subject
 * and car type (optionally a random sample), the questions whose category list holds a given id,
 * or a random exam draw. Answer writes choose a per-car-type column from the car type stored in
 * Prefs. Failures are logged, and the caller gets an empty or partial list, a blank Question, zero
 * or false.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QuestionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExaminationQuestionsLibDB extends BaseDB{
	
	public static String T_QUESTION = "question"; // table

	/**
	 * Column names of the question table; WeekFinaleQesDB reuses them as the column names of its
	 * own table.
	 */
	public static String C_ID = "id";
	public static String C_QUESTION_TYPE = "question_type";
	public static String C_MEDIA_TYPE = "media_type";
	public static String C_MEDIA_CONTENT = "media_content";
	public static String C_KEM = "kem";
	public static String C_QUESTION_CATEGROY = "question_category";
	public static String C_QUESTION = "question";
	public static String C_OPTION_A = "option_a";
	public static String C_OPTION_B = "option_b";
	public static String C_OPTION_C = "option_c";
	public static String C_OPTION_D = "option_d";
	public static String C_RIGHT_OPTION = "rightOption";
	public static String C_ANALYSIS = "analysis";
	public static String C_PROBABILITY = "probability";
	public static String C_DIFFICYLTY = "difficylty";
	public static String C_CX = "cx";
	public static String C_DOWN = "down";
	public static String C_YOUR_SMALL_ANSWER = "your_small_answer";
	public static String C_YOUR_BUS_ANSWER = "your_bus_answer";
	public static String C_YOUR_TRUCK_ANSWER = "your_truck_answer";
	
	/**
	 * Values of the down column used as filters; ALL matches no stored value and makes the exam
	 * and size queries skip the down condition.
	 */
	public static int DOWN = 1;
	public static int UNDOWN = 0;
	public static int ALL = 3;
	
	/**
	 * Values compared with question_type in exam draws; OPTION_MULTPILE picks the 5-row draw and
	 * any other value the 45-row draw outside subject one, while non-exam callers pass
	 * OPTION_NULL, which the non-exam SQL never reads.
	 */
	public static int OPTION_SIGNLE = 0;
	public static int OPTION_MULTPILE = 1;
	public static int OPTION_NULL = 3;
	
	public static final String DB_NAME = "jiaxiao.db";

	/**
	 * Single shared instance; it keeps the Context from the first getInstance call, and later
	 * contexts are ignored.
	 */
	private static ExaminationQuestionsLibDB libDb;
	
	private Context mContext;
	
	private ExaminationQuestionsLibDB(Context c) {
		super(c);
		mContext = c;
	}
	
	public static synchronized ExaminationQuestionsLibDB getInstance(Context c) {
		if(libDb == null) {
			libDb = new ExaminationQuestionsLibDB(c);
		}
		return libDb;
	}
	
	/**
	 * isExamQes takes precedence: when it is true, the SQL built from isSpecificCategory and
	 * qesNum is discarded and replaced. down and optionType are read only on that exam path.
	 */
	private List<Question> getQuestions(boolean isSpecificCategory, int categoryId,
			int kem, String cx, boolean isExamQes, int down, int optionType, int qesNum) {
		List<Question> list = new ArrayList<Question>();
		File dbFile = getDbFile();
		// Every query here opens the file read-only.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = null;
		String sql = "";
		if(!isSpecificCategory) {
			sql = "select * from " + T_QUESTION + " where " + C_KEM + " =" + kem + " and " + C_CX + " like '%" + cx + "%'";
			// qesNum 0 means every matching row in table order; any other value returns a random
			// sample of at most that many rows.
			if(qesNum != 0) {
				sql += " ORDER BY RANDOM() limit " + qesNum;
			}
		} else {
			// question_category holds comma-separated ids, so four patterns match the id alone,
			// first, last or in the middle. For categoryId 3 this matches "3", "3,7", "7,3" and
			// "2,3,9" but not "13" or "3 1".
			sql = "select * from " + T_QUESTION + " where ("+ C_QUESTION_CATEGROY + " ='" + categoryId + "' or " + C_QUESTION_CATEGROY + " like '" + categoryId
				+ ",%' or " + C_QUESTION_CATEGROY + " like '%," + categoryId + "' or " + C_QUESTION_CATEGROY + " like '%," + categoryId + ",%') and " + C_KEM
				+ " =" + kem + " and " + C_CX + " like '%" + cx  + "%'";
		}
		
		// The exam query filters on kem, car type, down and question_type, and always picks its rows
		// at random.
		if(isExamQes) {
			StringBuffer strBuff = new StringBuffer();
			strBuff = strBuff.append("SELECT * FROM " + T_QUESTION  + " where "+  C_KEM + " =" + kem );
			if(down != ALL) {
				strBuff = strBuff.append(" and " + C_DOWN + " =" + down);
			}
			strBuff = strBuff.append(" and " + C_QUESTION_TYPE + " =" + optionType);
			strBuff = strBuff.append(" and " + C_CX + " like ?");
			// Subject one draws 100 rows in one query; other subjects are drawn per option type, 5
			// multiple-choice rows or 45 of any other type.
			if(kem == CarType.SUBJECT_ONE) {
				strBuff = strBuff.append(" ORDER BY RANDOM() limit " + 100);
			} else {
				if(optionType == OPTION_MULTPILE) {
					strBuff = strBuff.append(" ORDER BY RANDOM() limit " + 5);
				} else {
					strBuff = strBuff.append(" ORDER BY RANDOM() limit " + 45);
				}
			}
			sql = strBuff.toString();
		}
		
		try {
			// Only the exam SQL has a placeholder, so cx is bound there and concatenated inline on
			// the other paths.
			cursor = db.rawQuery(sql, isExamQes ? new String[] { "%" + cx + "%" } : null);
			while(cursor.moveToNext()) {
				Question question = QuestionHelper.builderQuestion(mContext, cursor, true);
				list.add(question);
			}
		} catch(Exception e) {
			Log.e("db", "query fail...");
		} finally {
			closeCursor(cursor);
			closeDb(db);
		}
		return list;
	}
	
	/**
	 * If the query or the row mapping throws, the blank Question created first is returned instead
	 * of a populated one.
	 */
	public Question getQuestionById(int id) {
		Question question = new Question();
		File dbFile = getDbFile();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = null;
		String sql = "select * from " + T_QUESTION + " where " + C_ID + " =" + id;
		try {
			cursor = db.rawQuery(sql, null);
			cursor.moveToNext();
			question = QuestionHelper.builderQuestion(mContext, cursor, true);
		} catch(Exception e) {
			Log.e("db", "query question by id fail...");
		} finally {
			closeCursor(cursor);
			closeDb(db);
		}
		return question;
	}
	
	public List<Question> getQuestionsByCategory(int categoryId, int kem, String cxString) {
		// qesNum 0 means no limit, so every matching question in the category is returned.
		return getQuestions(true, categoryId, kem, cxString , false, ALL, OPTION_NULL, 0);
	}
	
	public List<Question> getAllQuestions(int kem, String cx, int qesNum) {
		return getQuestions(false, 0, kem, cx, false, ALL, OPTION_NULL, qesNum);
	}
	
	public List<Question> getExamQuestion(int kem, String cx, int optionType) {
		// Passing ALL leaves down unfiltered, so answered and unanswered questions are both drawn.
		return getQuestions(false, 0, kem, cx, true, ALL, optionType, 0);
	}
	
	public List<Question> getExamQuestionUnDown(int kem, String cx, int down, int optionType) {
		// down is DOWN or UNDOWN to draw only answered or only unanswered questions; passing ALL
		// behaves like getExamQuestion.
		return getQuestions(false, 0, kem, cx, true, down, optionType, 0);
	}
	
	/**
	 * Counts questions for a subject whose cx contains the given string; returns 0 when the query
	 * fails.
	 */
	public int getQesSizeByCarType(int kem, String cx) {
		File dbFile = getDbFile();
		int size = 0;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = null;
		
		try {
			cursor = db.rawQuery("select count (*) from " + T_QUESTION + " where " + C_KEM + "=" + kem + " and " + C_CX + " like '%" + cx + "%'", null);
			cursor.moveToNext();
			size = cursor.getInt(0);
		} catch(Exception e) {
			Log.e("db", "query question size by id fail..." + e);
		} finally {
			closeCursor(cursor);
			closeDb(db);
		}
		return size;
		
	}
	
	/**
	 * Marks one question as done by setting down to 1 in the file, opened read-write; returns
	 * false only if execSQL throws.
	 */
	public boolean updateQuestionDown(int questionId) {
		File dbFile = getDbFile();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL("update " + T_QUESTION + " set " + C_DOWN + " =1  where " + C_ID + " =" + questionId);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
		}
		return true;
	}
	
	/**
	 * The answer column depends on the car type saved in Prefs, which must be one of the three
	 * strings tested below. yourAnswerId is bound as a parameter.
	 */
	public boolean updateQuestionAnswer(int questionId, String yourAnswerId) {
		File dbFile = getDbFile();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		String sql = "";
		
		// Prefs is read again for each branch, so the column follows whatever car type is stored
		// at the moment of the call.
		if(Prefs.getCarType(mContext).equals(CarType.SMALL_CAR)) {
			sql = "update " + T_QUESTION + " set " + C_YOUR_SMALL_ANSWER + "=? where " + C_ID + " =" + questionId;
		} else if(Prefs.getCarType(mContext).equals(CarType.BUS)) {
			sql = "update " + T_QUESTION + " set " + C_YOUR_BUS_ANSWER + "=? where " + C_ID + " =" + questionId;
		} else if(Prefs.getCarType(mContext).equals(CarType.TRUCK)) {
			sql = "update " + T_QUESTION + " set " + C_YOUR_TRUCK_ANSWER + "=? where " + C_ID + " =" + questionId;
		}
		
		try {
			db.execSQL(sql, new Object[] { yourAnswerId });
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
		}
		return true;
	}
	
	/**
	 * Nulls the current car type's answer column on every row of the subject, whatever its cx
	 * value; errors are printed and not reported to the caller.
	 */
	public void clearQesAnswer(String cx, int kem){
		File dbFile = getDbFile();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		String sql = "";
		if(Prefs.getCarType(mContext).equals(CarType.SMALL_CAR)) {
			sql = "update " + T_QUESTION + " set " + C_YOUR_SMALL_ANSWER + "=null where " + C_KEM + "=" + kem;
		} else if(Prefs.getCarType(mContext).equals(CarType.BUS)) {
			sql = "update " + T_QUESTION + " set " + C_YOUR_BUS_ANSWER + "=null where " + C_KEM + "=" + kem;
		} else if(Prefs.getCarType(mContext).equals(CarType.TRUCK)) {
			sql = "update " + T_QUESTION + " set " + C_YOUR_TRUCK_ANSWER + "=null where " + C_KEM + "=" + kem;
		}
		try {
			db.execSQL(sql);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeDb(db);
		}
	}

}
