/*
 * Converts download records between a database Cursor row and a VideoDlModel, and from a
 * VideoDlModel to ContentValues for writes. Both directions use the same eight column names: Id,
 * name, url, size, state, subject, type and time.
 */
package com.android.cheyoohdriver.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class VideoDlModelDBHelper {

	/**
	 * Reads the row the cursor is on, so the caller must already have moved it onto a row. The
	 * query must select all eight columns by these exact names.
	 */
	public static VideoDlModel builderVideoModel(Context context, Cursor cursor) {

		VideoDlModel mVideoDlModel = new VideoDlModel();

		mVideoDlModel.setId(cursor.getInt(cursor
				.getColumnIndex("Id")));
		mVideoDlModel.setTitle(cursor.getString(cursor
				.getColumnIndex("name")));
		mVideoDlModel.setVideoUrl(cursor.getString(cursor
				.getColumnIndex("url")));
		mVideoDlModel.setSize(cursor.getString(cursor
				.getColumnIndex("size")));
		mVideoDlModel.setState(cursor.getInt(cursor
				.getColumnIndex("state")));
		mVideoDlModel.setSubject(cursor.getInt(cursor
				.getColumnIndex("subject")));
		mVideoDlModel.setCarType(cursor.getString(cursor
				.getColumnIndex("type")));
		mVideoDlModel.setDownloadTime(cursor.getString(cursor
				.getColumnIndex("time")));

		return mVideoDlModel;
	}

	/**
	 * The keys match the columns read by builderVideoModel, so a model written with these values
	 * reads back with the same fields. Id is put too, so the row's key comes from the model.
	 */
	public static ContentValues getContentValues(VideoDlModel model) {

		ContentValues contentValues = new ContentValues();

		contentValues.put("Id", model.getId());
		contentValues.put("name", model.getTitle());
		contentValues.put("url", model.getVideoUrl());
		contentValues.put("size", model.getSize());
		contentValues.put("state", model.getState());
		contentValues.put("subject", model.getSubject());
		contentValues.put("type", model.getCarType());
		contentValues.put("time", model.getDownloadTime());

		return contentValues;
	}


}
