/*
 * Holds the context, the shared DBOpenHelper and its lock for the table classes, with
 * null-tolerant close helpers and the path of the question bank file.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base of the table classes. All of them share the one DBOpenHelper and its re-entrant lock,
 * because each closes the shared database when it is done.
 */
public class BaseDB {

	protected Context mContext;

	protected DBOpenHelper mDbOpenHelper;

	protected ReentrantLock mLock;

	public BaseDB(Context context) {
		mContext = context;
		mDbOpenHelper = DBOpenHelper.instance(context);
		// Every BaseDB built from the same helper holds the same lock object.
		mLock = mDbOpenHelper.getLock();
	}

	protected void closeDb(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The question bank copied from assets by CopyDB.
	 */
	protected File getDbFile() {
		// A file named DB_NAME directly under the app's private files directory.
		return new File(mContext.getFilesDir(), ExaminationQuestionsLibDB.DB_NAME);
	}
}
