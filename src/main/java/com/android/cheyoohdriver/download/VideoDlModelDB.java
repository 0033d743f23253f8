/*
 * Stores download records in the video_mode table through one shared instance. Each method takes
 * the lock inherited from BaseDB, opens the database from its helper, and closes it and any cursor
 * in finally before unlocking, so calls made through this instance do not overlap. Exceptions are
 * printed and turned into a plain result rather than thrown: false, null, 0, or the list read so
 * far.
 */
package com.android.cheyoohdriver.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyoohdriver.database.BaseDB;

import java.util.ArrayList;
import java.util.List;

public class VideoDlModelDB extends BaseDB {
	public static final String T_VIDEO_MODE = "video_mode";
	public static final String C_ID = "Id";
	public static final String C_NAME = "name";
	public static final String C_URL = "url";
	public static final String C_TYPE = "type";
	public static final String C_SUBJECT = "subject";
	public static final String C_SIZE = "size";
	public static final String C_STATE = "state";
	public static final String C_DOWNLOAD_TIME = "time";
	
	private static VideoDlModelDB mVideoModeDB;
	
	private VideoDlModelDB(Context context) {
		super(context);
	}

	/**
	 * The first caller's Context builds the only instance and later contexts are ignored.
	 * synchronized stops two first callers from each building one.
	 */
	public static synchronized VideoDlModelDB getInstance(Context context) {
		if (mVideoModeDB == null)
			mVideoModeDB = new VideoDlModelDB(context);
		return mVideoModeDB;
	}


	public boolean insert(VideoDlModel model) {
		// The model's own download time is changed as a side effect, and queryAll sorts by that
		// column.
		model.setDownloadTime(System.currentTimeMillis()+"");
		boolean result = true;
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// CONFLICT_IGNORE drops a row that clashes with an existing one without throwing, so
			// the method still returns true in that case.
			db.insertWithOnConflict(T_VIDEO_MODE, null,VideoDlModelDBHelper.getContentValues(model), SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception exception) {
			exception.printStackTrace();
			result = false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return result;
	}
	/**
	 * 删除指定id的记录
	 */
	public boolean remove(String id){
		mLock.lock();
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// The id is bound as a parameter. Deleting no rows still counts as success, and only
			// an exception gives false.
			db.execSQL("delete from " + T_VIDEO_MODE + " where " + C_ID
					+ "=?", new Object[] { id });

		} catch (Exception exception) {
			exception.printStackTrace();
			result = false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return result;
	}
	
	public VideoDlModel query(String id){
		VideoDlModel model = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			cur = db.rawQuery("select * from " + T_VIDEO_MODE + " where "
					+ C_ID + " =?", new String[] { id });
			// Only the first matching row is built. The result is null when no row matches or
			// reading fails.
			while (cur.moveToNext()) {
				model = VideoDlModelDBHelper.builderVideoModel(mContext,
						cur);
				break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			closeDb(db);
			closeCursor(cur);
			mLock.unlock();
		}
		return model;
	}
	
	public List<VideoDlModel> queryAll(int subject, String carType){
		List<VideoDlModel> list = new ArrayList<VideoDlModel>();
		VideoDlModel model = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			// Filters on subject and car type, sorted ascending by the download-time column.
			cur = db.rawQuery("select * from " + VideoDlModelDB.T_VIDEO_MODE
					+ " where " + VideoDlModelDB.C_SUBJECT + "=? and "
					+ VideoDlModelDB.C_TYPE + " =? order by "
					+ VideoDlModelDB.C_DOWNLOAD_TIME + " ASC", new String[] {
					String.valueOf(subject), carType });
			while (cur.moveToNext()) {
				model = VideoDlModelDBHelper.builderVideoModel(mContext,
						cur);
				list.add(model);
			}
			// finally still runs before this return, closing the cursor and releasing the lock.
			// The caller never gets null.
			return list;
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			closeDb(db);
			closeCursor(cur);
			mLock.unlock();
		}
		return list;
	}
	
	public boolean updateState(String id, int state){
		int rows = 0;
		SQLiteDatabase db = null;
		Cursor cur = null;
		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			ContentValues values = new ContentValues();

			// Id is written with the same value it is matched on, so only the state changes. The
			// result is true when at least one row was updated, and false for no match or any
			// exception.
			values.put(VideoDlModelDB.C_ID, id);
			values.put(VideoDlModelDB.C_STATE, state);
			String selections = VideoDlModelDB.C_ID + "=?";
			String[] selectionArgs = new String[] { id };

			rows = db.update(VideoDlModelDB.T_VIDEO_MODE, values, selections,
					selectionArgs);
			return rows != 0;
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			closeCursor(cur);
			mLock.unlock();
		}
	}
	
	public boolean updateDownloadTime(String id, String downloadTime, int state){
		int rows = 0;
		SQLiteDatabase db = null;
		Cursor cur = null;
		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			ContentValues values = new ContentValues();

			values.put(VideoDlModelDB.C_ID, id);
			// Same pattern as updateState, writing the download time and the state together.
			values.put(VideoDlModelDB.C_DOWNLOAD_TIME, downloadTime);
			values.put(VideoDlModelDB.C_STATE, state);
			String selections = VideoDlModelDB.C_ID + "=?";
			String[] selectionArgs = new String[] { id };

			rows = db.update(VideoDlModelDB.T_VIDEO_MODE, values, selections,
					selectionArgs);
			return rows != 0;
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			closeCursor(cur);
			mLock.unlock();
		}
	}
	
	
	public boolean updateDlUrl(String id,String url){
		int rows = 0;
		SQLiteDatabase db = null;
		Cursor cur = null;
		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			ContentValues values = new ContentValues();

			values.put(VideoDlModelDB.C_ID, id);
			// Only the URL changes. startTask calls this after it replaces a failed download's
			// URL.
			values.put(VideoDlModelDB.C_URL, url);
			String selections = VideoDlModelDB.C_ID + "=?";
			String[] selectionArgs = new String[] { id };

			rows = db.update(VideoDlModelDB.T_VIDEO_MODE, values, selections,
					selectionArgs);
			return rows != 0;
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			closeCursor(cur);
			mLock.unlock();
		}
	}
	public int getState(String id){
		// 0 comes back both when no row has this id and when the query fails.
		int state = 0;
		SQLiteDatabase db = null;
		Cursor cur = null;
		mLock.lock();
		try {
			db = mDbOpenHelper.getReadableDatabase();
			cur = db.rawQuery("select * from " + VideoDlModelDB.T_VIDEO_MODE
					+ " where " + C_ID + "=?", new String[] { id });
			if (cur.moveToNext()) {
				state = cur.getInt(cur.getColumnIndex(VideoDlModelDB.C_STATE));
				return state;
			} else {
				return state;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			closeCursor(cur);
			closeDb(db);
			mLock.unlock();
		}
		return state;
	}
	
	public boolean isExist(int id) {
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			cur = db.rawQuery("select * from " + VideoDlModelDB.T_VIDEO_MODE
					+ " where " + C_ID + "=?", new String[] { id+"" });
			// Any matching row counts as existing, and a query error gives false.
			if(cur.getCount() >= 1) return true;
			return false;
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			closeCursor(cur);
			closeDb(db);
			mLock.unlock();
		}
		return false;
	}

}
