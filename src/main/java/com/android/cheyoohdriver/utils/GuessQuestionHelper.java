/*
 * Converts guess-question rows to GuessQuestion objects and back, following the same pattern as
 * the error-question helper but with the guessQuestionId and guessQuestionAns columns.
 */
package com.android.cheyoohdriver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.GuessQuestion;

public class GuessQuestionHelper {

    /**
     * Expects the cursor to be on a row. The full question is fetched from
     * ExaminationQuestionsLibDB by the id read first, so each row costs one extra question lookup.
     */
    public static GuessQuestion builderGuessQuestion(Context context, Cursor cursor) {
        GuessQuestion mGuesQue = new GuessQuestion();
        mGuesQue.setGuessQuestionId(cursor.getInt(cursor
                .getColumnIndex("guessQuestionId")));
        mGuesQue.setGuessQuestionAns(cursor.getString(cursor
                .getColumnIndex("guessQuestionAns")));
        mGuesQue.setQuestion(ExaminationQuestionsLibDB.getInstance(context)
                .getQuestionById(mGuesQue.getGuessQuestionId()));
        mGuesQue.setKem(cursor.getInt(cursor.getColumnIndex("kem")));
        mGuesQue.setCarType(cursor.getString(cursor.getColumnIndex("cx")));
        return mGuesQue;
    }

    /**
     * Only the id, answer, kem and cx are stored; the attached question is rebuilt when the row is
     * read.
     */
    public static ContentValues getContentValues(GuessQuestion guessQuestion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("guessQuestionId", guessQuestion.getGuessQuestionId());
        contentValues.put("guessQuestionAns", guessQuestion.getGuessQuestionAns());
        contentValues.put("kem", guessQuestion.getKem());
        contentValues.put("cx", guessQuestion.getCarType());
        return contentValues;
    }

}
