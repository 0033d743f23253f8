/*
 * Converts between a question row and a Question object. builderQuestion reads each column of the
 * cursor's current row into a Question, optionally decrypting the question text and choosing the
 * answer column by the saved car type. getContentValues goes the other way and builds
 * ContentValues for writing a Question back. The two are not exact mirrors: only the small-car
 * answer column is written back, and question text is written as held in the object.
 */
package com.android.cheyoohdriver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.MediaType;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionCategory;
import com.android.cheyoohdriver.model.QuestionOptionType;

public class QuestionHelper {

    /**
     * The cursor must already sit on a row. Enum-like columns go through QuestionCategory,
     * MediaType and QuestionOptionType to turn stored ints into types.
     */
    public static Question builderQuestion(Context context,
        Cursor cursor, boolean hasEncrypt) {
        Question question = new Question();
        // Any exception while reading is printed and swallowed, so the caller still gets a
        // Question filled only up to the field that failed.
        try {
            question.setId(cursor.getInt(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_ID)));
            question.setQuestionCategoryType(QuestionCategory
                .getType(cursor.getInt(cursor
                    .getColumnIndex(ExaminationQuestionsLibDB.C_QUESTION_CATEGROY))));
            question.setCarType(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_CX)));
            question.setDifficylty(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_DIFFICYLTY)));
            question.setKem(cursor.getInt(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_KEM)));
            question.setMediaContent(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_MEDIA_CONTENT)));
            question.setMediaType(MediaType.getMediaType(cursor.getInt(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_MEDIA_TYPE))));
            question.setOptionB(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_B)));
            question.setOptionC(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_C)));
            question.setOptionD(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_D)));
            question.setOptionType(QuestionOptionType.getQuestionOptionType
                (cursor
                    .getInt(cursor
                        .getColumnIndex(ExaminationQuestionsLibDB.C_QUESTION_TYPE))));
            question.setProbability(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_PROBABILITY)));
            question.setDownOrUndown(cursor.getInt(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_DOWN)));
            question.setOptionA(cursor.getString(cursor
                .getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_A)));
            // In encrypted mode only the question text passes through AES.decrypt, while the
            // analysis and the right option are read as stored.
            if (hasEncrypt) {
                question.setQuestion(AES.decrypt(cursor.getString(cursor
                    .getColumnIndex(ExaminationQuestionsLibDB.C_QUESTION))));
                question.setAnalysis(cursor.getString(cursor
                    .getColumnIndex(ExaminationQuestionsLibDB.C_ANALYSIS)));
                question.setRightOption(cursor.getString(cursor
                    .getColumnIndex(ExaminationQuestionsLibDB.C_RIGHT_OPTION)));
                String answer = "";
                // getCarType returns "" when no car type has been saved, so none of the three
                // branches match and the answer stays "".
                String carType = Prefs.getCarType(context);
                if (carType.equals(CarType.SMALL_CAR)) {
                    answer = cursor.getString(cursor
                        .getColumnIndex(ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER));
                } else if (carType.equals(CarType.BUS)) {
                    answer = cursor.getString(cursor
                        .getColumnIndex(ExaminationQuestionsLibDB.C_YOUR_BUS_ANSWER));
                } else if (carType.equals(CarType.TRUCK)) {
                    answer = cursor.getString(cursor
                        .getColumnIndex(ExaminationQuestionsLibDB.C_YOUR_TRUCK_ANSWER));
                }
                question.setYourAnswer(answer);
            } else {
                // Without encryption the answer always comes from the small-car column, whatever
                // car type is saved.
                question.setQuestion(cursor.getString(cursor
                    .getColumnIndex(ExaminationQuestionsLibDB.C_QUESTION)));
                question.setAnalysis(cursor.getString(cursor
                    .getColumnIndex(ExaminationQuestionsLibDB.C_ANALYSIS)));
                question.setRightOption(cursor.getString(cursor
                    .getColumnIndex(ExaminationQuestionsLibDB.C_RIGHT_OPTION)));
                question
                    .setYourAnswer(cursor.getString(cursor
                        .getColumnIndex(ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return question;
    }

    /**
     * Writes the Question fields back under the same column names that builderQuestion reads.
     */
    public static ContentValues getContentValues(Question question) {
        ContentValues cv = new ContentValues();
        cv.put(ExaminationQuestionsLibDB.C_ID, question.getId());
        cv.put(ExaminationQuestionsLibDB.C_QUESTION, question.getQuestion());
        cv.put(ExaminationQuestionsLibDB.C_QUESTION_CATEGROY,
            question.getQuestionCategoryType());
        cv.put(ExaminationQuestionsLibDB.C_ANALYSIS, question.getAnalysis());
        cv.put(ExaminationQuestionsLibDB.C_RIGHT_OPTION,
            question.getRightOption());
        cv.put(ExaminationQuestionsLibDB.C_CX, question.getCarType());
        cv.put(ExaminationQuestionsLibDB.C_DIFFICYLTY,
            question.getDifficylty());
        cv.put(ExaminationQuestionsLibDB.C_KEM, question.getKem());
        // Media type and option type are stored through getValue(), so both must be set on the
        // question or this call throws.
        cv.put(ExaminationQuestionsLibDB.C_MEDIA_TYPE, question.getMediaType()
            .getValue());
        cv.put(ExaminationQuestionsLibDB.C_MEDIA_CONTENT,
            question.getMediaContent());
        cv.put(ExaminationQuestionsLibDB.C_OPTION_A, question.getOptionA());
        cv.put(ExaminationQuestionsLibDB.C_OPTION_B, question.getOptionB());
        cv.put(ExaminationQuestionsLibDB.C_OPTION_C, question.getOptionC());
        cv.put(ExaminationQuestionsLibDB.C_OPTION_D, question.getOptionD());
        cv.put(ExaminationQuestionsLibDB.C_QUESTION_TYPE, question
            .getOptionType().getValue());
        cv.put(ExaminationQuestionsLibDB.C_PROBABILITY,
            question.getProbability());
        cv.put(ExaminationQuestionsLibDB.C_RIGHT_OPTION,
            question.getRightOption());
        // The answer always goes to the small-car column, even for questions read from the bus or
        // truck column.
        cv.put(ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER,
            question.getYourAnswer());
        cv.put(ExaminationQuestionsLibDB.C_DOWN, question.getDownOrUndown());
        return cv;
    }

}
