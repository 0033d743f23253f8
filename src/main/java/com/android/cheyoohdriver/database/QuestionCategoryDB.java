/*
 * Reads the question_category table in the file given by getDbFile(), opened read-only for each
 * call, and maps each row to a ZhentiStudyModel with its subject, question count, name and id. One
 * instance is shared through getInstance. A query failure is logged and yields the rows read so
 * far, or an empty list.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyoohdriver.model.ZhentiStudyModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionCategoryDB extends BaseDB {
	
	private static QuestionCategoryDB questionCategoryDb;

	protected QuestionCategoryDB(Context c) {
		super(c);
		
	}

	public static synchronized QuestionCategoryDB getInstance(Context c) {
		if(questionCategoryDb == null) {
			questionCategoryDb = new QuestionCategoryDB(c);
		}
		return questionCategoryDb;
	}
	
	public List<ZhentiStudyModel> getCategorys() {
		List<ZhentiStudyModel> list = new ArrayList<ZhentiStudyModel>();
		File dbFile = getDbFile();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = null;
		String sql = "select * from question_category";
		try {
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()) {
				ZhentiStudyModel model = new ZhentiStudyModel();
				// Columns are looked up by name for each row; the num column is stored as the
				// model's size.
				model.setKem(cursor.getInt(cursor.getColumnIndex("kem")));
				model.setSize(cursor.getInt(cursor.getColumnIndex("num")));
				model.setQuestionCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
				model.setQeustionCategoryId(cursor.getInt(cursor.getColumnIndex("id")));
				list.add(model);
			}
		} catch(Exception e) {
			Log.e("db", "query fail...");
		} finally {
			closeCursor(cursor);
			closeDb(db);
		}
		return list;
	}

}
