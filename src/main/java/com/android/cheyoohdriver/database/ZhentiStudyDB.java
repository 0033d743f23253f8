/*
 * Keeps study-progress rows for each category name and subject (kem) in the zhentistudy table,
 * behind one shared instance. Each public method takes mLock from BaseDB, opens the database
 * through mDbOpenHelper, and closes the cursor and database in finally. Rows become
 * ZhentiStudyModel objects through ZhentiStudyModelBuilder.build and turn back into column values
 * through deContentValues. Writes first ask isExistZhentiStudy whether the category and kem pair
 * is stored, then insert or update. These nested helpers take mLock again while it is already
 * held, so that lock must be reentrant.
 */
package com.android.cheyoohdriver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.ZhentiStudyModelBuilder;

import java.util.ArrayList;
import java.util.List;

public class ZhentiStudyDB extends BaseDB {

	/**
	 * Created lazily by the synchronized getInstance; later calls return it whatever context they
	 * pass.
	 */
	private static ZhentiStudyDB mZhentiStudyDB;

	public static final String T_ZHENTI_STUDY = "zhentistudy";

	public static final String C_QUESTION_CATEGORY_TYPE = "question_category_type";

	public static final String C_LAST_ID = "last_id";

	public static final String C_BUS_LAST_ID = "last_bus_id";

	public static final String C_TRUCK_LAST_ID = "last_truck_id";

	public static final String C_SIZE = "size";

	public static final String C_QUESTION_CATEGORY_ID = "category_id";

	/**
	 * Sort key for getLastestZhenti, which picks the row with the largest value.
	 */
	public static final String C_LAST_TIME = "last_time";

	/**
	 * Subject number; every query in this class filters on it.
	 */
	public static final String C_KEM = "kem";

	public static synchronized ZhentiStudyDB getInstance(Context context) {
		if (mZhentiStudyDB == null) {
			mZhentiStudyDB = new ZhentiStudyDB(context);
		}

		return mZhentiStudyDB;
	}

	private ZhentiStudyDB(Context context) {
		super(context);
	}

	/**
	 * Returns every row for the given kem in cursor order. It gives an empty list when none match,
	 * and on an exception it keeps the rows built before it.
	 */
	public List<ZhentiStudyModel> getZhentiStudylist(int kem) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ZhentiStudyModel> studyList = new ArrayList<ZhentiStudyModel>();

		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			cursor = db.query(T_ZHENTI_STUDY, null, C_KEM + "=?",
					new String[] { String.valueOf(kem) }, null, null, null);
			LogUtil.e("test : ", cursor.toString());
			while (cursor != null && cursor.moveToNext()) {
				ZhentiStudyModel model = ZhentiStudyModelBuilder.build(cursor,
						mContext);
				studyList.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return studyList;
	}

	/**
	 * Returns true after an insert and the update's result otherwise, and false when an exception
	 * is caught here. CONFLICT_IGNORE skips without error a row that breaks a table constraint,
	 * and the method still reports true.
	 */
	@SuppressLint("NewApi")
	public boolean insertOrUpdateZhentiStudy(ZhentiStudyModel model) {
		SQLiteDatabase db = null;
		mLock.lock();
		try {
			db = mDbOpenHelper.getWritableDatabase();
			if (!isExistZhentiStudy(model.getQuestionCategoryName(),
					model.getKem())) {
				db.insertWithOnConflict(T_ZHENTI_STUDY, null,
						ZhentiStudyModelBuilder.deContentValues(model,
								mContext), SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				// Returning here still runs finally, so the database is closed and the lock
				// released after the update.
				return updateZhentiStudy(model);
			}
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
	 * All rows are inserted in one transaction. A row whose category name and kem are already
	 * stored is skipped. An exception ends the transaction without
	 * setTransactionSuccessful, so the whole batch rolls back.
	 */
	public boolean insertZhentiStudyList(List<ZhentiStudyModel> modelList) {
		SQLiteDatabase db = null;
		mLock.lock();

		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.beginTransaction();

			for (ZhentiStudyModel model : modelList) {
				if (isExistZhentiStudy(model.getQuestionCategoryName(), model.getKem())) {
					continue;
				}
				db.insertWithOnConflict(T_ZHENTI_STUDY, null,
						ZhentiStudyModelBuilder.deContentValues(model,
								mContext), SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			closeDb(db);
			mLock.unlock();
		}

		return true;
	}

	/**
	 * Overwrites every column from deContentValues on rows matching the category name and kem. The
	 * count of changed rows is ignored, so it returns true even when none matched.
	 */
	private boolean updateZhentiStudy(ZhentiStudyModel model) {
		SQLiteDatabase db = null;
		mLock.lock();

		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.update(T_ZHENTI_STUDY,
					ZhentiStudyModelBuilder.deContentValues(model, mContext),
					C_QUESTION_CATEGORY_TYPE + " = ? and " + C_KEM + " = ?",
					new String[] { model.getQuestionCategoryName(),
							"" + model.getKem() });
		} catch (Exception e) {
			Log.e("db", "update zhentistudy fail.."
					+ model.getQuestionCategoryName());
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}

		return true;
	}

	/**
	 * True when at least one row matches, and false on no match or on an exception. String.valueOf
	 * turns a null category name into the text "null", and that text is what gets compared.
	 */
	private boolean isExistZhentiStudy(String qType, int kem) {
		Cursor c = null;
		mLock.lock();
		try {
			SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
			c = db.rawQuery("select * from " + T_ZHENTI_STUDY + " where "
					+ C_QUESTION_CATEGORY_TYPE + "=? and "
					+ C_KEM + " = ?", new String[] { String.valueOf(qType),
					String.valueOf(kem) });
			if (c.getCount() >= 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			mLock.unlock();
		}
		return false;
	}

	/**
	 * Returns the subject's row with the greatest last_time. If reading the cursor fails, for
	 * example when the subject has no rows, the blank model created below is returned.
	 */
	public ZhentiStudyModel getLastestZhenti(int kem) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		// Returned unchanged when the query or the build throws.
		ZhentiStudyModel model = new ZhentiStudyModel();
		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select * from zhentistudy where kem=? ORDER BY last_time DESC LIMIT 0,1",
							new String[] { String.valueOf(kem) });
			LogUtil.e("test : ", cursor.toString());
			cursor.moveToNext();
			model = ZhentiStudyModelBuilder.build(cursor, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return model;
	}

}
