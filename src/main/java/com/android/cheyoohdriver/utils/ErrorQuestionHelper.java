/*
 * Converts error-question rows between the database and ErrorQuestion objects.
 * builderErrorQuestion reads the cursor's current row and also loads the full question by its id
 * from ExaminationQuestionsLibDB. getContentValues writes back only the errorQuestionId,
 * errorQuestionAns, kem and cx columns, not the loaded question.
 */
package com.android.cheyoohdriver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.ErrorQuestion;

public class ErrorQuestionHelper {

        /**
         * The cursor must already be on a row holding the four columns. The id is set first
         * because the question lookup below reads it back.
         */
        public static ErrorQuestion builderErrorQuestion(Context context, Cursor cursor) {
            ErrorQuestion mErrorQuestion = new ErrorQuestion();
            mErrorQuestion.setErrorQuestionId(cursor.getInt(cursor
                    .getColumnIndex("errorQuestionId")));
            mErrorQuestion.setErrorQuestionAns(cursor.getString(cursor
                    .getColumnIndex("errorQuestionAns")));
            mErrorQuestion.setQuestion(ExaminationQuestionsLibDB.getInstance(context)
                    .getQuestionById(mErrorQuestion.getErrorQuestionId()));
            mErrorQuestion.setKem(cursor.getInt(cursor.getColumnIndex("kem")));
            mErrorQuestion.setCarType(cursor.getString(cursor.getColumnIndex("cx")));
            return mErrorQuestion;
        }

        public static ContentValues getContentValues(ErrorQuestion errorQue) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("errorQuestionId", errorQue.getErrorQuestionId());
            contentValues.put("errorQuestionAns", errorQue.getErrorQuestionAns());
            contentValues.put("kem", errorQue.getKem());
            contentValues.put("cx", errorQue.getCarType());
            return contentValues;
        }

}
