/*
 * Static helpers: device and app info from Build and PackageManager, time and size formatting,
 * network state, checks on downloaded video files under Config.VIDEO_DOWNLOAD_DIR, download
 * progress, and question counts per car type and subject read from string resources.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.android.cheyoohdrive.R;

import java.io.File;
import java.text.DecimalFormat;

public class Utils {
	/**
	 * MP4视频后缀名
	 */
	public static final String SUFFIX_MP4 = ".mp4";
	/**
	 * 临时文件后缀名
	 */
	public static final String SUFFIX_TMP = ".tmp";

	public static final String TARGET = "va";

	/**
	 * Logging tag built from the fully qualified class name.
	 */
	protected static final String TAG = Utils.class.getName();

	public static String getModelName() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		// Stays "Unknown" if the package lookup fails.
		String versionName = "Unknown";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取App应用程序名
	 * 
	 * @param context
	 * @return
	 */
	public static String getApplicationName(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		// Gives an empty string when the application info could not be read.
		return (ai == null) ? "" : pm.getApplicationLabel(ai).toString();
	}

	/**
	 * 把毫秒的时间转化为字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String timeToString(long time) {
		String timeString = "";
		// Truncates to whole seconds, e.g. 125500 ms gives 125 and "02:05"; minutes are not
		// wrapped into hours, so 3725000 ms gives "62:05".
		int num = Integer.parseInt(time / 1000 + "");
		int min = num / 60;
		int seconds = num % 60;
		String minString;
		if (min < 10) {
			minString = "0" + min;
		} else {
			minString = min + "";
		}
		String secondsString;
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = seconds + "";
		}
		timeString = minString + ":" + secondsString;
		return timeString;
	}

	public static void showToast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();

	}

	// 判断手机网络状态
	public static boolean isNetworkAvailable(Context context) {
		boolean is = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		if (network != null) {
			is = conManager.getActiveNetworkInfo().isAvailable();
		}
		return is;
	}

	/**
	 * 把以B为单位转化为M为单位
	 * 
	 * @param currentSize
	 * @return
	 */
	public static String getSizeString(long currentSize) {
		// At most one decimal digit, e.g. 1572864 bytes gives "1.5M" and 1048576 gives "1M".
		DecimalFormat df = new DecimalFormat("#0.#");
		double f = Double.parseDouble(currentSize + "") / (1024 * 1024);
		return df.format(f) + "M";
	}

	/**
	 * 获取当前文件大小,sdcard没有的话返回0；
	 * 
	 * @param fileName
	 * @return
	 */
	public static long getFileSizeFromSd(String fileName) {
		long curSize = 0;
		// Gives 0 when the file is absent; this also covers a partial download not yet created.
		File f = new File(Config.VIDEO_DOWNLOAD_DIR, fileName);
		if (f.exists()) {
			curSize = f.length();
		}
		return curSize;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(String fileName) {
		File f = new File(Config.VIDEO_DOWNLOAD_DIR, fileName);
		return f.exists();
	}

	/**
	 * 用已下载的字节和总大小比较，获得已下载进度。
	 * 
	 * @param curSize
	 *            当前已下载到的字节数
	 * @param totalSize
	 *            总大小，以M为单位并以单位字符结尾
	 * @return
	 */
	public static int getDlProgress(long curSize, String totalSize) {
		// Drops the final unit character before parsing, e.g. "10.5M" gives 10.5, which is
		// 11010048 bytes, and 5505024 downloaded bytes give 50.
		float ts = Float.parseFloat(totalSize.substring(0,
				totalSize.length() - 1));
		float tss = ts * 1024 * 1024;
		return (int) (curSize * 100 / tss);
	}
	
	
	/**
	 * Returns 0 for any car type or kem value not listed; each listed resource string must parse
	 * as an integer.
	 */
	public static int getQesSize(Context c,String carType,int kem){
		int qesSize=0;
		if(carType.equals(CarType.SMALL_CAR)){
			if(kem==CarType.SUBJECT_ONE)
				qesSize =Integer.parseInt(c.getResources().getString(R.string.car_subject_one));
			else if(kem==CarType.SUBJECT_FOUR)
				qesSize=Integer.parseInt(c.getResources().getString(R.string.car_subject_four));
		}else if(carType.equals(CarType.BUS)){
			if(kem==CarType.SUBJECT_ONE)
				qesSize =Integer.parseInt(c.getResources().getString(R.string.bus_subject_one));
			else if(kem==CarType.SUBJECT_FOUR)
				qesSize=Integer.parseInt(c.getResources().getString(R.string.bus_subject_four));
		}else if(carType.equals(CarType.TRUCK)){
			if(kem==CarType.SUBJECT_ONE)
				qesSize =Integer.parseInt(c.getResources().getString(R.string.truck_subject_one));
			else if(kem==CarType.SUBJECT_FOUR)
				qesSize=Integer.parseInt(c.getResources().getString(R.string.truck_subject_four));
		}
		return qesSize;
	}
}
