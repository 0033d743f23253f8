/*
 * Keeps a table of guess questions, each keyed by guessQuestionId and tagged with a subject (kem)
 * and a car-type string. Unlike ExaminationQuestionsLibDB, it reaches the database through
 * mDbOpenHelper, and every method holds mLock from start to finally, so calls on the shared
 * instance run one at a time. Reads and deletes filter on kem and a substring match on cx.
 * insertGuessQuestion first asks isExistGuessQuestion whether the id is already stored and inserts
 * only when it is not.
 */
package com.android.cheyoohdriver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.utils.GuessQuestionHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InlinedApi", "NewApi" })
public class GuessQuestionDB extends BaseDB {

	// guessQuestionId is the key used by deleteById and the duplicate check; kem and cx are the
	// filters for count, list and clear.
	public final static String T_GUESS_QUESTION = "guessQuestion";
	public final static String C_GUESS_QUESTION_ID = "guessQuestionId";
	public final static String C_GUESS_ANS = "guessQuestionAns";
	public final static String C_KEM = "kem";
	public final static String C_CAR_TYPE = "cx";
	
	private static GuessQuestionDB guessQuestionDB;

	private GuessQuestionDB(Context c) {
		super(c);
	}

	public static synchronized GuessQuestionDB getInstance(Context context) {
		if (guessQuestionDB == null) {
			guessQuestionDB = new GuessQuestionDB(context);
		}
		return guessQuestionDB;
	}

	// Returns 0 if the query fails, the same as for an empty table.
	public int getGuessQuetionCount(int subject, String cxString) {
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int questionCount = 0;

		try {
			db = mDbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select count (*) from " + T_GUESS_QUESTION + " where " + C_KEM + " =" + subject + " and " +C_CAR_TYPE 
					+ " like '%" + cxString + "%'", null);
			cursor.moveToNext();
			questionCount = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return questionCount;
	}

	// Rows become GuessQuestion objects one by one; if a row fails, the items built before it are
	// still returned.
	public List<GuessQuestion> getGuessQuestionList(int kem, String cx) {
		List<GuessQuestion> guessList = new ArrayList<GuessQuestion>();
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = mDbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from " + T_GUESS_QUESTION + " where " + C_KEM + " =" + kem + " and " + C_CAR_TYPE + 
					" like '%" + cx + "%'", null);
			while (cursor.moveToNext()) {
				GuessQuestion guessQuestion = GuessQuestionHelper.builderGuessQuestion(mContext, cursor);
				guessList.add(guessQuestion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}

		return guessList;
	}

	public boolean deleteById(int id) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.execSQL("delete from " + T_GUESS_QUESTION + " where " + C_GUESS_QUESTION_ID + "=" + id);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}
	
	// Removes every guess question of the subject whose cx contains the given string; false means
	// the delete threw.
	public boolean clearGuessQuestion(int subject, String cx) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.execSQL("delete from " + T_GUESS_QUESTION + " where " + C_KEM + " =" + subject + " and " +C_CAR_TYPE 
					+ " like '%" + cx + "%'");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	// Returns false both for an id that is already stored and for a failed insert, so callers
	// cannot tell these apart.
	public boolean insertGuessQuestion(GuessQuestion model) {
		mLock.lock();
		SQLiteDatabase db = null;

		try {
			db = mDbOpenHelper.getWritableDatabase();
			// isExistGuessQuestion is called while this method already holds mLock, so the same
			// thread takes the lock a second time.
			if (isExistGuessQuestion(model.getGuessQuestionId())) {
				return false;
			}
			// CONFLICT_IGNORE skips a row that breaks a table constraint without throwing, and the
			// method still returns true in that case.
			db.insertWithOnConflict(T_GUESS_QUESTION, null, GuessQuestionHelper.getContentValues(model),
					SQLiteDatabase.CONFLICT_IGNORE);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	private boolean isExistGuessQuestion(int guessQuestionId) {
		mLock.lock();
		Cursor cursor = null;

		try {
			SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from " + T_GUESS_QUESTION + " where " + C_GUESS_QUESTION_ID + "=?",
					new String[] { guessQuestionId + "" });
			// Any row with the id counts as existing; a query failure falls through to false, so
			// the insert goes ahead.
			if (cursor.getCount() >= 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			mLock.unlock();
		}
		return false;
	}

}
