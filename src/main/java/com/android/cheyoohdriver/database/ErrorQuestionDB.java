/*
 * Stores the questions a user answered wrongly in the errorQuestion table, grouped by subject and
 * by a car-type string. Through a lazily created singleton it offers a count, a list, deletion by
 * id or by subject and car type, and an insert that skips ids already present. Each method takes
 * mLock, opens the database from mDbOpenHelper, and in finally closes what it opened and releases
 * the lock. Exceptions are printed and turned into a default result of 0, a partial list or false,
 * never rethrown. Rows are mapped to and from ErrorQuestion objects by ErrorQuestionHelper.
 */
package com.android.cheyoohdriver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.utils.ErrorQuestionHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "InlinedApi"})
public class ErrorQuestionDB extends BaseDB
{

    /**
     * 错题表
     */
    public static final String T_ERROR_QUESTION = "errorQuestion";

    /**
     * 错题
     */
    public static final String C_ERROR_QUESTION_ID = "errorQuestionId";

    /**
     * 科目
     */
    public static final String C_KEM = "kem";

    /**
     * 用户选择下的车型
     */
    public static final String C_CAR_TYPE = "cx";

    /**
     * 错题答案
     */
    public static final String C_ERROR_ANS = "errorQuestionAns";

    private static ErrorQuestionDB errorQuestionDB;

    private ErrorQuestionDB(Context context)
    {
        super(context);
    }

    // The first caller's context builds the single instance; later contexts are ignored.
    public static synchronized ErrorQuestionDB getInstance(Context context)
    {
        if (errorQuestionDB == null)
        {
            errorQuestionDB = new ErrorQuestionDB(context);
        }
        return errorQuestionDB;
    }

    /**
     * 获取数据库中错题数量
     *
     * @param kem     科目
     */
    public int getErrorQuetionCount(int kem,String carType)
    {
        mLock.lock();
        int errorQuestionCount = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = mDbOpenHelper.getReadableDatabase();
            String sql = "select count (*) from " + ErrorQuestionDB.T_ERROR_QUESTION + " where " + ErrorQuestionDB.C_KEM + " =" + kem + " and "+ErrorQuestionDB.C_CAR_TYPE+" like ?";
            cursor = db.rawQuery(sql, new String[]{"%" + carType + "%"});
            // COUNT(*) always returns exactly one row, so the first moveToNext lands on it even
            // when no question matches, giving 0.
            cursor.moveToNext();
            errorQuestionCount = cursor.getInt(0);
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            closeCursor(cursor);
            closeDb(db);
            mLock.unlock();
        }
        return errorQuestionCount;
    }

    /**
     * 获取错题List
     *
     * @param kem     科目
     */
    public List<ErrorQuestion> getErrorQuestionList(int kem,String carType)
    {
        List<ErrorQuestion> mErrorQuestionList = new ArrayList<ErrorQuestion>();
        mLock.lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = mDbOpenHelper.getReadableDatabase();
            String sql = "select * from " + T_ERROR_QUESTION + " where " + C_KEM + " =" + kem + " and "+C_CAR_TYPE+" like ?";
            cursor = db.rawQuery(sql, new String[]{"%" + carType + "%"});
            // Each row is converted as it is read; if one throws, the rows already added are still
            // returned.
            while (cursor.moveToNext())
            {
                ErrorQuestion errorQuestion = ErrorQuestionHelper.builderErrorQuestion(mContext, cursor);
                mErrorQuestionList.add(errorQuestion);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            closeCursor(cursor);
            closeDb(db);
            mLock.unlock();
        }
        return mErrorQuestionList;
    }


    /**
     * 根据ID删除错题表
     */
    public boolean deleteById(int questionId)
    {
        mLock.lock();
        SQLiteDatabase db = null;
        try
        {
            db = mDbOpenHelper.getWritableDatabase();
            // Returns true even when no row has this id, since execSQL reports no affected-row
            // count.
            db.execSQL("delete from " + T_ERROR_QUESTION + " where " + C_ERROR_QUESTION_ID + "=" + questionId);
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            closeDb(db);
            mLock.unlock();
        }
        return true;
    }

    /**
     * 清除错题表
     */
    public boolean clearErrorQuestion(int kem,String carType)
    {
        mLock.lock();
        SQLiteDatabase db = null;
        try
        {
            db = mDbOpenHelper.getWritableDatabase();
            // Uses the same subject and car-type LIKE filter as the queries, so it removes exactly
            // the rows that getErrorQuestionList would return.
            db.execSQL("delete from " + T_ERROR_QUESTION + " where " + C_KEM + " =" + kem+" and "+ C_CAR_TYPE+" like ?",
                    new Object[]{"%" + carType + "%"});
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            closeDb(db);
            mLock.unlock();
        }
        return true;
    }

    /**
     * 插入错题数据到数据库中，已存在则不插入
     */
    public boolean insertErrorQuestion(ErrorQuestion errorQuestion)
    {
        mLock.lock();
        SQLiteDatabase db = null;
        try
        {
            db = mDbOpenHelper.getWritableDatabase();
            // A question already present returns false before any insert; the finally block still
            // closes the database and unlocks.
            if (isExistErrorQuestion(errorQuestion.getErrorQuestionId()))
            {
                return false;
            }
            // CONFLICT_IGNORE makes a duplicate primary key a silent no-op rather than an
            // exception, so this still returns true if such a row appears after the check.
            db.insertWithOnConflict(T_ERROR_QUESTION, null, ErrorQuestionHelper.getContentValues(errorQuestion), SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            closeDb(db);
            mLock.unlock();
        }
        return true;
    }

    /**
     * 判断数据库中是否存在错题，方法被{@link #insertErrorQuestion(ErrorQuestion)}调用
     */
    private boolean isExistErrorQuestion(int errorQuestionId)
    {
        mLock.lock();
        Cursor c = null;
        try
        {
            SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
            c = db.rawQuery("select * from " + T_ERROR_QUESTION + " where " + C_ERROR_QUESTION_ID + "=?", new String[]{errorQuestionId + ""});
            if (c.getCount() >= 1)
            {
                return true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            closeCursor(c);
            mLock.unlock();
        }
        return false;
    }
}
