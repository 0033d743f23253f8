/*
 * Keeps the app's settings and small saved state in the default SharedPreferences, through static
 * getters and setters that all reach one cached instance via get(). Every write goes through
 * commit(), so it is saved to disk before the method returns. Several keys are built by joining a
 * base key with call arguments such as car type, subject or cmd, so the reader must pass the same
 * arguments, in the same order, as the writer. Reads fall back to fixed defaults when nothing is
 * stored: "" for most strings, "0" for timestamps, 0 for ints, and true or false depending on the
 * flag.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class Prefs {

	public static final String ORDER_PRACTICE = "orderPractice";

	/**
	 * Used as a suffix after a car type string, so each car type keeps its own flag; car type "x"
	 * gives the key "xmondayCreate".
	 */
	public static final String IS_MONDAY_CRATE = "mondayCreate";

	public static final String WEEK_FINALE = "weekFianle";

	private static final String ITEM_UID = "uid";

	private static final String ITEM_DEVICE_ID = "deviceId";

	private static final String VER_CODE = "version_code";

	private static final String TIME_STAMP = "new_timestamp";

	private static final String ERROR_SEETING_SHOW_DIALOG = "errorShowDialog";

	private static final String ERROR_SEETING_AUTO_DELETE = "errorDeleteAuto";

	private static final String GUESS_SEETING_SHOW_DIALOG = "guessShowDialog";

	private static final String FIRST_OPEN_QES = "firstOpenQes";

	/**
	 * Filled on the first call to getInstance and then reused, so the Context passed on later
	 * calls is not used.
	 */
	private static SharedPreferences mInstance = null;

	private static final String IS_FIRST = "is_first";

	private static final String AD_TIME_STAMP = "new_ad_timestamp";

	/**
	 * The outer null check skips the lock once the instance exists, and the inner check stops a
	 * second thread that waited on the lock from creating it again.
	 */
	private static SharedPreferences getInstance(Context ctx) {
		if (mInstance == null) {
			synchronized (Prefs.class) {
				if (mInstance == null) {
					mInstance = PreferenceManager
						.getDefaultSharedPreferences(ctx);
				}
			}
		}
		return mInstance;
	}

	private static SharedPreferences get(Context ctx) {
		return getInstance(ctx);
	}

	/**
	 * Falls back to the saved device id when no uid is stored or the stored uid is empty, and
	 * returns "" when neither has been saved.
	 */
	public static String getUid(Context c) {
		SharedPreferences p = get(c);
		String uid = p.getString(ITEM_UID, "");
		if (TextUtils.isEmpty(uid)) {
			uid = p.getString(ITEM_DEVICE_ID, "");
		}
		return uid;
	}

	public static void saveUid(Context c, String uid) {
		SharedPreferences sp = get(c);
		sp.edit().putString(ITEM_UID, uid).commit();
	}

	/**
	 * True only after saveDeviceId has stored a non-empty value.
	 */
	public static boolean hasAutoRegister(Context c) {
		String deviceId = getDeviceId(c);
		return !TextUtils.isEmpty(deviceId);
	}

	public static void clearVersonCode(Context c) {
		SharedPreferences sp = get(c);
		sp.edit().remove(VER_CODE).commit();
	}

	/**
	 * The key is the base ad key, a dash, then cmd; cmd "home" gives "new_ad_timestamp-home". It
	 * is kept apart from the key with no cmd that the two-argument overloads use.
	 */
	public static void saveAdTimestamp(Context c, String timestamp, String cmd) {
		SharedPreferences sp = get(c);
		sp.edit().putString(AD_TIME_STAMP + "-" + cmd, timestamp).commit();
	}

	public static String getAdTimestamp(Context c, String cmd) {
		SharedPreferences p = get(c);
		// "0" is returned until a timestamp has been saved for this cmd.
		return p.getString(AD_TIME_STAMP + "-" + cmd, "0");
	}

	public static void saveAdTimestamp(Context c, String timestamp) {
		SharedPreferences sp = get(c);
		sp.edit().putString(AD_TIME_STAMP, timestamp).commit();
	}

	public static String getAdTimestamp(Context c) {
		return get(c).getString(AD_TIME_STAMP, "0");
	}

	/**
	 * The car type number is appended directly to the base key; car type 1 gives "new_timestamp1".
	 */
	public static void saveTimestamp(Context c, int carType, String timestamp) {
		SharedPreferences sp = get(c);
		sp.edit().putString(TIME_STAMP + carType, timestamp).commit();
	}

	/**
	 * Subject is appended after car type with no separator; car type 1 and subject 2 give
	 * "new_timestamp12".
	 */
	public static void saveTimestamp(Context c, int carType, int subject,
		String timestamp) {
		SharedPreferences sp = get(c);
		sp.edit().putString(TIME_STAMP + carType + subject, timestamp).commit();
	}

	public static String getTimestamp(Context c, int carType) {
		SharedPreferences p = get(c);
		return p.getString(TIME_STAMP + carType, "0");
	}

	public static String getTimestamp(Context c, int carType, int subject) {
		SharedPreferences p = get(c);
		return p.getString(TIME_STAMP + carType + subject, "0");
	}

	private static String getDeviceId(Context c) {
		return get(c).getString(ITEM_DEVICE_ID, "");
	}

	public static void saveDeviceId(Context c, String deviceId) {
		SharedPreferences sp = get(c);
		sp.edit().putString(ITEM_DEVICE_ID, deviceId).commit();
	}

	public static String getCarType(Context c) {
		return get(c).getString("carType", "");
	}

	public static void saveCarType(Context c, String carType) {
		SharedPreferences sp = get(c);
		sp.edit().putString("carType", carType).commit();
	}

	public static String getCityName(Context c) {
		return get(c).getString("city_name", "");
	}

	public static String getCityCode(Context c) {
		return get(c).getString("city_code", "");
	}

	/**
	 * Name and code are committed as two separate edits, name first.
	 */
	public static void saveCity(Context c, String name, String code) {
		SharedPreferences sp = get(c);
		sp.edit().putString("city_name", name).commit();
		sp.edit().putString("city_code", code).commit();
	}

	/**
	 * Reads true until setFirst(false) has been called.
	 */
	public static boolean isFrist(Context c) {
		return get(c).getBoolean(IS_FIRST, true);
	}

	public static void setFirst(Context c, boolean boo) {
		get(c).edit().putBoolean(IS_FIRST, boo).commit();
	}

	/**
	 * Returns 0 when no version has been saved or after clearVersonCode has removed it.
	 */
	public static int getVersionCode(Context c) {
		return get(c).getInt(VER_CODE, 0);
	}

	public static void setVersionCode(Context c, int verCode) {
		get(c).edit().putInt(VER_CODE, verCode).commit();
	}

	/**
	 * Auto delete defaults to on, while both show-dialog flags below default to off.
	 */
	public static boolean getErrorDeleteAuto(Context c) {
		return get(c).getBoolean(ERROR_SEETING_AUTO_DELETE, true);
	}

	public static void setErrorDeleteAuto(Context c, boolean boo) {
		get(c).edit().putBoolean(ERROR_SEETING_AUTO_DELETE, boo).commit();
	}

	public static boolean getErrorShowDialog(Context c) {
		return get(c).getBoolean(ERROR_SEETING_SHOW_DIALOG, false);
	}

	public static void setErrorShowDialog(Context c, boolean boo) {
		get(c).edit().putBoolean(ERROR_SEETING_SHOW_DIALOG, boo).commit();
	}

	public static boolean getGuessShowDialog(Context c) {
		return get(c).getBoolean(GUESS_SEETING_SHOW_DIALOG, false);
	}

	public static void setguessShowDialog(Context c, boolean boo) {
		get(c).edit().putBoolean(GUESS_SEETING_SHOW_DIALOG, boo).commit();
	}

	private static int getSkimIndex(Context c, String key) {
		return get(c).getInt(key, 0);
	}

	private static void setSkimIndex(Context c, String key, int index) {
		get(c).edit().putInt(key, index).commit();
	}

	/**
	 * The key is type, then carType, then subject with no separators; type "a", carType "b" and
	 * subject 1 give "ab1". getLastSkimIndex builds the same key and returns 0 when nothing is
	 * saved.
	 */
	public static void saveSkimIndex(Context context, int subject, int index,
		String carType, String type) {
		setSkimIndex(context, type + carType + subject, index);
	}

	public static int getLastSkimIndex(Context c, int subject, String carType,
		String type) {
		return getSkimIndex(c, type + carType + subject);
	}

	/**
	 * Each car type reads true until setMondayFirst stores false for that same car type.
	 */
	public static boolean isMondayFirst(Context c, String carType) {
		SharedPreferences p = get(c);
		return p.getBoolean(carType + IS_MONDAY_CRATE, true);
	}

	public static void setMondayFirst(Context c, boolean boo, String carType) {
		get(c).edit().putBoolean(carType + IS_MONDAY_CRATE, boo).commit();
	}

	/**
	 * Reads true until setFristOpenQesPager(false) is called.
	 */
	public static boolean isFristOpenQesPager(Context c) {
		return get(c).getBoolean(FIRST_OPEN_QES, true);
	}

	public static void setFristOpenQesPager(Context c, boolean boo) {
		get(c).edit().putBoolean(FIRST_OPEN_QES, boo).commit();
	}

}
