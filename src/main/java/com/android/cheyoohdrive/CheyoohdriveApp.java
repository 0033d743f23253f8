/*
 * Sets up app-wide state when the process starts. It switches off two analytics defaults, then
 * starts a background thread that copies the bundled database, decides whether to build the weekly
 * question set, and opens the database helper. It also holds an in-memory lookup of downloadable
 * video models by id, filled by setNetVideoMap and read by getNetVideoModel. The image cache is
 * dropped when the system reports memory pressure.
 */
package com.android.cheyoohdrive;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.cheyoohdrive.database.DBOpenHelper;
import com.android.cheyoohdrive.download.VideoDlModel;
import com.android.cheyoohdrive.utils.CopyDB;
import com.android.cheyoohdrive.utils.ImageCacheUtil;
import com.android.cheyoohdrive.utils.Prefs;
import com.android.cheyoohdrive.utils.WeekFinaleQes;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("NewApi")
public class CheyoohdriveApp extends Application {

	/**
	 * Keyed by VideoDlModel.getId(); setNetVideoMap replaces the whole contents, and a later model
	 * with a duplicate id overwrites the earlier one.
	 */
	private SparseArray<VideoDlModel> netVideoMap = new SparseArray<>();

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setDebugMode(false);// 不再有info级别的日志输出
		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式
		
		// The copy, the weekly-question check and the database open run off the main thread and in
		// this order, so the helper is only opened after the copy has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CopyDB.copyDb(CheyoohdriveApp.this, "jiaxiao.db", false);
				
				String carType = Prefs.getCarType(CheyoohdriveApp.this);
				// On Monday, questions are built only when a car type is set and its Monday-first
				// flag is on; on any other day that flag is set back to true, so the next Monday
				// start builds them again.
				if (WeekFinaleQes.newInstance(CheyoohdriveApp.this).isMonday()) {
					if (!TextUtils.isEmpty(carType) && Prefs.isMondayFirst(CheyoohdriveApp.this, carType)) {
						WeekFinaleQes.newInstance(getApplicationContext()).createWeekQesByMonday();
					}
				} else {
					Prefs.setMondayFirst(CheyoohdriveApp.this, true, carType);
				}
				DBOpenHelper.instance(CheyoohdriveApp.this).getReadableDatabase();
			}
		}).start();
	}

	/**
	 * 设置视频下载信息Map
	 */
	public void setNetVideoMap(List<VideoDlModel> list) {
		netVideoMap.clear();
		for (VideoDlModel model : list) {
			netVideoMap.put(model.getId(), model);
		}
	}

	/**
	 * 根据视频Id获取视频信息
	 */
	public VideoDlModel getNetVideoModel(int id) {
		VideoDlModel model = null;
		// Returns null both when the map is empty and when no model has this id.
		if (netVideoMap != null && netVideoMap.size() > 0) {
			model = netVideoMap.get(id);
		}
		return model;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if(level == TRIM_MEMORY_MODERATE || level == TRIM_MEMORY_RUNNING_LOW) {
			ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
		}
	}

}
