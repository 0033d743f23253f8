/*
 * Maps exam result rows to ExamResultRecordModel and back. The builder reads subject, cartype,
 * date, time and score from the cursor's current row, and getContentValues produces the same five
 * columns, so these fields survive a write and read.
 */
package com.android.cheyoohdriver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.cheyoohdriver.model.ExamResultRecordModel;

public class ExamResultRecordHelper {

    /**
     * Reads only the cursor's current row; the caller moves the cursor. date and time stay strings
     * exactly as stored.
     */
    public static ExamResultRecordModel builderExamResultRecordModel(Context context, Cursor cursor) {
        ExamResultRecordModel mQueRecodModel = new ExamResultRecordModel();
        mQueRecodModel.setSubject(cursor.getInt(cursor
                .getColumnIndex("subject")));
        mQueRecodModel.setCarType(
                cursor.getString(cursor.getColumnIndex("cartype")));
        mQueRecodModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
        mQueRecodModel.setTime(cursor.getString(cursor.getColumnIndex("time")));
        mQueRecodModel.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        return mQueRecodModel;
    }

    public static ContentValues getContentValues(ExamResultRecordModel examResultRecordModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cartype", examResultRecordModel.getCarType());
        contentValues.put("date", examResultRecordModel.getDate());
        contentValues.put("score", examResultRecordModel.getScore());
        contentValues.put("subject", examResultRecordModel.getSubject());
        contentValues.put("time", examResultRecordModel.getTime());
        return contentValues;
    }
}
