/*
 * Saves and reads exam results (subject, score, car type, date and time) in the examResultRecord
 * table. A lazily created singleton gives access to it. Both methods hold mLock while opening the
 * database from mDbOpenHelper, and print rather than rethrow any exception. Rows are converted to
 * and from ExamResultRecordModel by ExamResultRecordHelper.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.utils.ExamResultRecordHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试结果记录
 */
public class ExamResultRecordDB extends BaseDB
{
    /**
     * 表名
     */
    public static final String T_EXAM_RESULT_RECORD = "examResultRecord";

    /**
     * 科目
     */
    public static final String C_SUBJECT = "subject";

    /**
     * 考试分数
     */
    public static final String C_SCORE = "score";

    /**
     * 车型
     */
    public static final String C_CARTYPE = "cartype";

    /**
     * 考试日期
     */
    public static final String C_DATE = "date";

    /**
     * 考试时间
     */
    public static final String C_TIME = "time";


    protected ExamResultRecordDB(Context context)
    {
        super(context);
    }

    public static ExamResultRecordDB examResultRecordDB;

    /**
     * Despite its name, this returns the same instance on every call after the first, built from
     * the first caller's context.
     */
    public synchronized static ExamResultRecordDB newInstance(Context context)
    {
        if (examResultRecordDB == null)
        {
            examResultRecordDB = new ExamResultRecordDB(context);
        }
        return examResultRecordDB;
    }

    /**
     * 获取指定科目和车型的所有考试记录，按照考试日期降序排列
     */
    public List<ExamResultRecordModel> getAllRecordBySubject(int subject, String carType)
    {
        List<ExamResultRecordModel> recordList = new ArrayList<ExamResultRecordModel>();
        SQLiteDatabase db = null;
        mLock.lock();
        Cursor cursor = null;
        try
        {
            db = mDbOpenHelper.getReadableDatabase();
            // The subject is written straight into the SQL, the car type is matched with a
            // %-wrapped LIKE pattern, and the date column is text, so DESC sorts by string order:
            // "2019-10-01" sorts after "2019-09-30" because the strings are zero-padded, but
            // unpadded dates would not sort by calendar order.
            String sql = "select * from " + T_EXAM_RESULT_RECORD + " where " + C_SUBJECT + " =" + subject + " and " + C_CARTYPE + " like ? order by " + C_DATE + " DESC";
            cursor = db.rawQuery(sql, new String[]{"%" + carType + "%"});
            while (cursor.moveToNext())
            {
                ExamResultRecordModel examResultRecordModel = ExamResultRecordHelper.builderExamResultRecordModel(mContext, cursor);
                recordList.add(examResultRecordModel);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // On an exception, the list is returned holding whatever rows were read before it.
            closeDb(db);
            closeCursor(cursor);
            mLock.unlock();
        }
        return recordList;
    }

    /**
     * 插入考试结果记录到数据库中
     */
    public boolean insertExamResultRecord(ExamResultRecordModel examResultRecordModel)
    {
        SQLiteDatabase db = null;
        mLock.lock();
        try
        {
            db = mDbOpenHelper.getWritableDatabase();
            // The table as DBOpenHelper creates it has no key or unique column, so CONFLICT_IGNORE
            // never applies and each call adds a new row, even for identical results.
            db.insertWithOnConflict(T_EXAM_RESULT_RECORD, null, ExamResultRecordHelper.getContentValues(examResultRecordModel), SQLiteDatabase.CONFLICT_IGNORE);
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

}
