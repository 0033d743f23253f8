/*
 * Sets up process-wide state when the app starts and keeps shared data for the screens. onCreate
 * creates the app directories, sets up analytics and the image loader on the main thread, then
 * starts a background thread. That thread copies the bundled database, passing true when the
 * version code stored in Prefs is below the installed one. It then builds the weekly plan on
 * Mondays and opens the database once. The object also keeps a video lookup keyed by id and
 * several ad results that screens set and read through the getters and setters.
 */
package com.android.cheyoohdriver;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.cheyoohdriver.database.DBOpenHelper;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewTiroResultData;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.CopyDB;
import com.android.cheyoohdriver.utils.ImageCacheUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.utils.WeekFinaleQes;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class CheyoohdriveApp extends Application {
	/**
	 * Filled only by setNetVideoMap; keys are the model ids.
	 */
	private SparseArray<VideoDlModel> netVideoMap = new SparseArray<VideoDlModel>();

	/**
	 * Ad results held on the Application so different screens share one fetched copy; each stays
	 * null until its setter runs.
	 */
	private BottomADViewBaseResultData examBottomResultData;
	private BottomADViewBaseResultData LicenseBottomResultData;
	private BottomADViewBaseResultData TrioBottomResultData;
	

    private BottomADViewBaseResultData questionTopTextAdData; 
	private BottomADViewBaseResultData questionMiddleTextAdData;
	private BottomADViewBaseResultData questionBottomTextAdData;
	

	@Override
	public void onCreate() {
		super.onCreate();
		initAppDir();
		MobclickAgent.setDebugMode(false);
		// Automatic activity timing is off, so each screen records its page timing itself, as
		// AboutActivity does with onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);
		initImageLoader(getApplicationContext());
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 版本升级后覆盖复制数据库
				final int oldVersionCode = Prefs.getVersionCode(getApplicationContext());
				final long currVersionCode = Utils.getVersionCode(getApplicationContext());
				// The stored value is an int and the installed code a long, so the int is widened
				// before the compare.
				if (oldVersionCode < currVersionCode) {
					CopyDB.copyDb(CheyoohdriveApp.this, "jiaxiao.db", true);
				} else {
					CopyDB.copyDb(CheyoohdriveApp.this, "jiaxiao.db", false);
				}
				
				final String usercartype = Prefs.getCarType (CheyoohdriveApp.this);
				// 生成每周计划
				if(WeekFinaleQes.newInstance(CheyoohdriveApp.this).isMonday()){
					if (!TextUtils.isEmpty(usercartype) 
							&&Prefs.isMondayFirst(CheyoohdriveApp.this, usercartype)) {
						WeekFinaleQes.newInstance(getApplicationContext()).createWeekQesByMonday();
					}
				}else{
					Prefs.setMondayFirst(CheyoohdriveApp.this, true, usercartype);
				}
				// 初始化时读取一次数据库
				DBOpenHelper.instance(CheyoohdriveApp.this).getReadableDatabase();
			}
		}).start();
		
	}

	private void initAppDir() {
		try {
			// mkdirs results are not checked, so a folder that can't be made is passed over
			// silently. An exception stops the loop and skips the folders after it.
			String[] appDirs = new String[] { Config.ROOT_DIR, Config.CACHE_DIR, Config.APK_DOWNLOAD_DIR,Config.IMAGE_DIR };
			for (int i = 0; i < appDirs.length; i++) {
				File dirFile = new File(appDirs[i]);
				dirFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
       public void setNetVideoMap(List<VideoDlModel> netVideoList){
    	   // Clears first so the map holds only the latest list; with duplicate ids the last entry
    	   // wins.
    	   netVideoMap.clear();
    	   for(VideoDlModel netVideoData:netVideoList){
    		   netVideoMap.put(netVideoData.getId(), netVideoData);
    	   }
       }  
       
       public VideoDlModel getNetVideoModel(int netVideoId){
    	   VideoDlModel netVideoModel=null;
    	   // Returns null when the map is empty or holds no entry for the id.
    	   if(netVideoMap!=null&&netVideoMap.size()>0){
    		   netVideoModel=netVideoMap.get(netVideoId);
    	   }	  
    	   return netVideoModel;
       }

	 
       public BottomADViewBaseResultData getExamBottomResultData() {
		return examBottomResultData;
	}


	public void setExamBottomResultData(BottomADViewBaseResultData examBottomResultData) {
		this.examBottomResultData = examBottomResultData;
	}
	
	 
	public BottomADViewBaseResultData getLicenseBottomResultData() {
		return LicenseBottomResultData;
	}


	public void setLicenseBottomResultData(
			BottomADViewBaseResultData licenseBottomResultData) {
		LicenseBottomResultData = licenseBottomResultData;
	}

   
	public BottomADViewBaseResultData getTrioBottomResultData() {
		return TrioBottomResultData;
	}


	/**
	 * Accepts only the BottomADViewTiroResultData subtype, while the getter returns the base type.
	 */
	public void setTrioBottomResultData(BottomADViewTiroResultData trioBottomResultData) {
		TrioBottomResultData = trioBottomResultData;
	}


  
	public BottomADViewBaseResultData getQuestionTopAd(){
		return questionTopTextAdData;
	}

	public void setQuestionTopAd(BottomADViewBaseResultData questionTopTextAd) {
		this.questionTopTextAdData = questionTopTextAd;
	}


	public BottomADViewBaseResultData getQuestionMiddleTextAdData() {
		return questionMiddleTextAdData;
	}


	public void setQuestionMiddleTextAdData(BottomADViewBaseResultData questionMiddleTextAdData) {
		this.questionMiddleTextAdData = questionMiddleTextAdData;
	}



	public BottomADViewBaseResultData getQuestionBottomTextAdData() {
		return questionBottomTextAdData;
	}


	public void setQuestionBottomTextAdData(
			BottomADViewBaseResultData questionBottomTextAdData) {
		this.questionBottomTextAdData = questionBottomTextAdData;
	}


	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only these two levels clear the image cache; any other level, including
		// TRIM_MEMORY_COMPLETE, leaves it in place.
		if (level == Application.TRIM_MEMORY_MODERATE
				|| level == Application.TRIM_MEMORY_RUNNING_LOW) {
			ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
		}
		
	}



	// 初始化图片加载class
	public static void initImageLoader(Context context) {
		File cacheDir = new File(Config.IMAGE_DIR);
		// Three loader threads at priority 3 (NORM_PRIORITY 5 minus 2); LIFO loads the most
		// recently requested images first. Files are named by MD5 hash inside Config.IMAGE_DIR.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}

}
