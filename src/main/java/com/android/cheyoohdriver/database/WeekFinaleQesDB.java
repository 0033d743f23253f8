/*
 * Stores a set of questions in the weekFinaleQes table, reached through mDbOpenHelper, and tracks
 * the user's answers to them. It uses the column names of ExaminationQuestionsLibDB, so its rows
 * are read back with the same QuestionHelper.builderQuestion used for the question table. Every
 * method holds mLock until finally, so calls on the shared instance run one at a time. A set is
 * written row by row or as a list in one transaction, read back and counted by subject and
 * car-type substring, and each answer is recorded by updateWeekFinalQes, which also marks the row
 * as done. clear removes a subject's rows for a car type.
 */
package com.android.cheyoohdriver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.QuestionHelper;

import java.util.ArrayList;
import java.util.List;

public class WeekFinaleQesDB extends BaseDB {

	/**
	 * Name of the table that holds the copied question rows.
	 */
	public static String T_WEEK_FINALE_QES = "weekFinaleQes"; // table
	private static WeekFinaleQesDB weekFinaleQesDB;

	private WeekFinaleQesDB(Context context) {
		super(context);
	}

	public static synchronized WeekFinaleQesDB getInstance(Context context) {
		if (weekFinaleQesDB == null) {
			weekFinaleQesDB = new WeekFinaleQesDB(context);
		}
		return weekFinaleQesDB;
	}

	@SuppressLint("NewApi")
	public boolean insertWeekFinaleQes(Question model) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.insertWithOnConflict(T_WEEK_FINALE_QES, null, QuestionHelper.getContentValues(model),
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Log.e("currentPoint", "" + e);
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	/**
	 * Inserts all questions through one compiled statement inside a single transaction, so the
	 * batch is either fully stored or not stored at all.
	 */
	public boolean insertWeekFinaleQesList(List<Question> questions) {
		mLock.lock();
		StringBuffer sql = new StringBuffer();
		sql.append("insert into "
				+ T_WEEK_FINALE_QES
				+ " ("
				+ ExaminationQuestionsLibDB.C_ID
				+ "," + ExaminationQuestionsLibDB.C_QUESTION 
				+ "," + ExaminationQuestionsLibDB.C_QUESTION_CATEGROY 
				+ "," + ExaminationQuestionsLibDB.C_ANALYSIS
				+ "," + ExaminationQuestionsLibDB.C_RIGHT_OPTION
				+ "," + ExaminationQuestionsLibDB.C_CX 
				+ "," + ExaminationQuestionsLibDB.C_DIFFICYLTY 
				+ "," + ExaminationQuestionsLibDB.C_KEM
				+ "," + ExaminationQuestionsLibDB.C_MEDIA_TYPE
				+ "," + ExaminationQuestionsLibDB.C_MEDIA_CONTENT
				+ "," + ExaminationQuestionsLibDB.C_OPTION_A
				+ "," + ExaminationQuestionsLibDB.C_OPTION_B
				+ "," + ExaminationQuestionsLibDB.C_OPTION_C
				+ "," + ExaminationQuestionsLibDB.C_OPTION_D
				+ "," + ExaminationQuestionsLibDB.C_QUESTION_TYPE
				+ "," + ExaminationQuestionsLibDB.C_PROBABILITY
				+ "," + ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER
				+ "," + ExaminationQuestionsLibDB.C_DOWN + ")");

		// Eighteen placeholders matching the eighteen columns above in order; bind index n fills
		// the nth column, so both lists must change together.
		sql.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		SQLiteDatabase db = null;
		SQLiteStatement state = null;

		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.beginTransaction();
			state = db.compileStatement(sql.toString());

			for (Question model : questions) {
				// Every value is bound as text, numbers included; bindString rejects null, so a
				// question with any null field aborts the batch and rolls it back.
				state.bindString(1, model.getId() + "");
				state.bindString(2, model.getQuestion());
				state.bindString(3, model.getQuestionCategoryType());
				state.bindString(4, model.getAnalysis());
				state.bindString(5, model.getRightOption());
				state.bindString(6, model.getCarType());
				state.bindString(7, model.getDifficylty());
				state.bindString(8, model.getKem() + "");
				state.bindString(9, model.getMediaType().getValue() + "");
				state.bindString(10, model.getMediaContent());
				state.bindString(11, model.getOptionA());
				state.bindString(12, model.getOptionB());
				state.bindString(13, model.getOptionC());
				state.bindString(14, model.getOptionD());
				state.bindString(15, model.getOptionType().getValue() + "");
				state.bindString(16, model.getProbability());
				// The answer is stored in the small-car answer column whatever the question's car
				// type.
				state.bindString(17, model.getYourAnswer());
				state.bindString(18,  model.getDownOrUndown() + "");

				state.executeInsert();
			}
			// Marked successful only after every row is inserted; endTransaction in finally
			// commits only when this was reached.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("currentPoint", "" + e);
			e.printStackTrace();
			return false;
		} finally {
			if (state != null) {
				state.close();
			}
			db.endTransaction();
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	/**
	 * Deletes the subject's rows whose cx contains the given string; failures are printed and not
	 * reported.
	 */
	public void clear(int kem, String cx) {
		mLock.lock();
		SQLiteDatabase db = null;

		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.execSQL("delete from " + T_WEEK_FINALE_QES +" where " +
					ExaminationQuestionsLibDB.C_KEM + " =" + kem + " and " 
					+ ExaminationQuestionsLibDB.C_CX  +" like '%"  + cx + "%'");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDb(db);
			mLock.unlock();
		}
	}

	public List<Question> getWeekFinaleQes(int kem, String cx) {
		mLock.lock();
		List<Question> list = new ArrayList<Question>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "SELECT * FROM " + T_WEEK_FINALE_QES + " where "
				+ ExaminationQuestionsLibDB.C_KEM + " ="
				+ kem + " and " + ExaminationQuestionsLibDB.C_CX
				+ " like '%" + cx + "%'";

		try {
			db = mDbOpenHelper.getWritableDatabase();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// Rows are built with false as the third argument, where ExaminationQuestionsLibDB
				// passes true.
				Question question = QuestionHelper.builderQuestion(mContext, cursor, false);
				list.add(question);
			}
		} catch (Exception e) {
			Log.e("db", "query fail...");
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return list;
	}

	/**
	 * Writes the answer to the small-car answer column and sets down to 1 in one statement.
	 * userAnswer is bound as a parameter.
	 */
	public boolean updateWeekFinalQes(int questionId, String userAnswer) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.execSQL("update " + T_WEEK_FINALE_QES + " set " 
					+ ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER + " = ?,"
					+ ExaminationQuestionsLibDB.C_DOWN + "=1"
					+ " where " + ExaminationQuestionsLibDB.C_ID + " =" + questionId, new Object[] { userAnswer });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	/**
	 * type is a down value: for example, 1 counts only answered rows, 0 only unanswered ones, and
	 * ALL (3) adds no down condition. Returns 0 on failure.
	 */
	public int getWeekfinalQesSize(int kem, int type, String cx) {
		mLock.lock();
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			StringBuffer strBuff = new StringBuffer();
			strBuff = strBuff
					.append("select count (*) from " + T_WEEK_FINALE_QES + " where "
							+ ExaminationQuestionsLibDB.C_KEM + " ="
							+ kem + " and "
							+ ExaminationQuestionsLibDB.C_CX + " like '%" + cx + "%'");
			if (type != ExaminationQuestionsLibDB.ALL) {
				strBuff = strBuff.append(" and " + ExaminationQuestionsLibDB.C_DOWN + "=" + type);
			}
			cursor = db.rawQuery(strBuff.toString(), null);
			cursor.moveToNext();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return count;

	}
}
