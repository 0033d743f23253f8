/*
 * Opens the app's SQLite database as a single process-wide helper and creates its six tables. On
 * first creation, and again on every version upgrade, it also starts a background thread that
 * copies the question library database through CopyDB. The only difference between the two paths
 * is the boolean passed to that copy. It also exposes a fair ReentrantLock that callers can share
 * to serialise their database work.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.cheyoohdriver.utils.CopyDB;

import java.util.concurrent.locks.ReentrantLock;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名
	 */
	protected static final String DATABASE_NAME = "cheyoohdrive";

	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * 单例
	 */
	private static DBOpenHelper sInstance;

	/**
	 * Always the application context, because instance() passes getApplicationContext(); the copy
	 * threads use it after the open call has returned.
	 */
	private Context mContext;

	/**
	 * 私有构造，保证单例
	 */
	private DBOpenHelper(Context context) {
		// Bumping DATABASE_VERSION makes SQLite call onUpgrade on existing installs, which re-runs
		// table creation and the library copy.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * 使用重入锁
	 */
	private final ReentrantLock mReentrantLock = new ReentrantLock(true);

	/**
	 * 得到重入锁
	 */
	public ReentrantLock getLock() {
		return mReentrantLock;
	}

	/**
	 * Lazily creates the single helper; only the first caller's context is used, and later
	 * contexts are ignored.
	 */
	public static synchronized DBOpenHelper instance(Context context) {
		if (sInstance == null) {
			sInstance = new DBOpenHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		createDB(db);
		// The copy runs off the caller's thread and is not awaited, so onCreate returns before the
		// library file is in place.
		new Thread(new Runnable() {

			@Override
			public void run() {
				CopyDB.copyDb(mContext, ExaminationQuestionsLibDB.DB_NAME, false);
			}
		}).start();
	}

	/**
	 * Every statement uses CREATE TABLE IF NOT EXISTS, so calling this again from onUpgrade adds
	 * missing tables and leaves existing tables and their rows unchanged; changed columns are not
	 * applied to a table that already exists.
	 */
	private void createDB(final SQLiteDatabase db) {
		createZhentiStudyTable(db);
		createErrorQusetionSummaryTable(db);
		createGuessQuestionSummaryTable(db);
		createWeekFinaleQesTable(db);
		createExamResultRecordTable(db);
		createVideoModelTable(db);
	}

	private void createVideoModelTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS video_mode(Id integer primary key, name varchar(1024), url varchar(1024), size varchar(256), "
				+ "state integer, subject integer, type varchar(1024), time varchar(1024) )");
	}

	private void createZhentiStudyTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS zhentistudy(question_category_type varchar(128), last_id integer, last_bus_id integer, "
				+ "last_truck_id integer, last_time varchar(1024), kem integer, category_id integer,size integer )");
	}

	private void createErrorQusetionSummaryTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ErrorQuestionDB.T_ERROR_QUESTION + "(" + ErrorQuestionDB.C_ERROR_QUESTION_ID + " integer primary key, "
				+ ErrorQuestionDB.C_KEM + " integer, " + ErrorQuestionDB.C_CAR_TYPE + " varchar(1024), " + ErrorQuestionDB.C_ERROR_ANS + " varchar(1024))");
	}

	private void createGuessQuestionSummaryTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS guessQuestion(guessQuestionId integer primary key, kem integer, cx varchar(1024), "
				+ "guessQuestionAns varchar(1024))");
	}

	private void createWeekFinaleQesTable(final SQLiteDatabase db) {
		// Column names come from ExaminationQuestionsLibDB's constants, so renaming one there
		// changes this table's schema as well.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + WeekFinaleQesDB.T_WEEK_FINALE_QES + "(" + ExaminationQuestionsLibDB.C_ID + " integer,"
				+ ExaminationQuestionsLibDB.C_QUESTION_TYPE + " integer," + ExaminationQuestionsLibDB.C_MEDIA_TYPE + " integer,"
				+ ExaminationQuestionsLibDB.C_MEDIA_CONTENT + " varchar(1024)," + ExaminationQuestionsLibDB.C_KEM + " integer,"
				+ ExaminationQuestionsLibDB.C_QUESTION_CATEGROY + " integer," + ExaminationQuestionsLibDB.C_QUESTION + " varchar(1024)," +
				ExaminationQuestionsLibDB.C_OPTION_A + " varchar(128)," + ExaminationQuestionsLibDB.C_OPTION_B + " varchar(128)," +
				ExaminationQuestionsLibDB.C_OPTION_C + " varchar(128)," + ExaminationQuestionsLibDB.C_OPTION_D + " varchar(128)," +
				ExaminationQuestionsLibDB.C_RIGHT_OPTION + " varchar(128)," + ExaminationQuestionsLibDB.C_ANALYSIS + " varchar(1024)," +
				ExaminationQuestionsLibDB.C_PROBABILITY + " varchar(128)," + ExaminationQuestionsLibDB.C_DIFFICYLTY + " varchar(128)," +
				ExaminationQuestionsLibDB.C_CX + " varchar(128)," + ExaminationQuestionsLibDB.C_DOWN + " integer, " +
				ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER+ " varchar(128))");

	}

	private void createExamResultRecordTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ExamResultRecordDB.T_EXAM_RESULT_RECORD + "(" + ExamResultRecordDB.C_SUBJECT + " integer, "
				+ ExamResultRecordDB.C_SCORE + " integer, " + ExamResultRecordDB.C_CARTYPE + " varchar(1024), " + ExamResultRecordDB.C_DATE + " varchar(1024), "
				+ ExamResultRecordDB.C_TIME + " varchar(1024))");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Nothing is dropped or migrated here; oldVersion and newVersion are ignored.
		createDB(db);
		new Thread(new Runnable() {

			@Override
			public void run() {
				CopyDB.copyDb(mContext, ExaminationQuestionsLibDB.DB_NAME, true);
			}
		}).start();
	}

}
