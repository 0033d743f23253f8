/*
 * Shows a startup ad for a few seconds and then opens the right first screen. onCreate reads the
 * ad saved from the last launch, starts a background thread that waits 1500 ms and then calls
 * showScreenAD, and sends the network request in parallel. The request callback, the ImageLoader
 * callbacks and the delay thread share newAD, cacheAD, ADState and isShowCache. At the end of the
 * delay, ADState decides the path: show the freshly loaded image, skip the ad, or show the cached
 * file. Images are saved to a cache file, and the ad info is written to preferences only after the
 * image is in that file, so the next launch finds a matching pair.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.network.engine.ADNetEngine;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.BitmapUtil;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 启动广告页，图片有两种来源：本地缓存和通过ImageLoader加载的网络图片，流程为：
 * 1. 在onCreate中addViewEvent，读取本地缓存的cacheAD，启动线程延时显示图片，同时请求网络，若有数据则设置newAD值。
 * 2. 延时后在showScreenAD方法中，根据ADState来处理：
 * 1). ADSTATE_OK，ImageLoader已加载完成网络图片，直接显示并loaded
 * 2). ADSTATE_CLOSED，服务器未返回广告，直接loaded进入应用
 * 3). 其他情况，显示本地缓存图片；本地没有图片时下载新图片保存，再进入应用
 */

public class LoadingActivity extends Activity implements NetTask.NetTaskListener, View.OnClickListener {

	public static final String HOME_SETTING = "cheyoohdriver_setting";
	
	/**
	 * Preference keys for the saved ad; getSaveAD and saveAD read and write the same five keys.
	 */
	private static final String IMAGECACHURL = "ad_app_startup_image_url";
	private static final String IMAGECACH_CLICK_URL = "ad_app_startup_image_click_url";
	private static final String IMAGECACH_DISPLAY_TIME = "ad_app_startup_image_display_time";
	private static final String IMAGECACHE_ADID = "ad_app_startup_adid";
	private static final String IMAGECACHE_ADCODE = "ad_app_startup_adcode";
	private static final String CACHENAME = "/screen_ad_cache.png";
	
	// 正在加载
	private static final int ADSTATE_ON = 1;
	// 加载结束
	private static final int ADSTATE_OK = 2;
	// 加载失败
	private static final int ADSTATE_FAIL = 3;
	// 服务器未返回广告
	private static final int ADSTATE_CLOSED = 4;
	
	private static final String TAG = "LoadingActivity";
	
	private ImageView image;
	private Button close;
	private boolean isClosed = false;
	private boolean mIsCancel;
	private BottomADViewBaseResultData result;
	
	private Application app;
	private ScreenAD newAD;
	private ScreenAD cacheAD;
	/**
	 * Written by the network callback and the ImageLoader listener, and read by the delay thread,
	 * so it is volatile; -1 means no image load has started yet.
	 */
	private volatile int ADState = -1;
	/**
	 * Set once the cached image path is chosen; after that a new image is only saved for the next
	 * launch, and a tap opens the cached ad.
	 */
	private volatile boolean isShowCache = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		addViewEvent();
		app = this.getApplication();
		// This must run after addViewEvent and after app is set, because later saveAD calls need
		// app to be non-null.
		cacheAD = getSaveAD();
		
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Runs on this background thread, so any sleep inside loaded also happens off the
				// UI thread.
				showScreenAD();
			}
		}.start();
		
		requestScreenAD();
	}
	
	/**
	 * 这个方法是在延迟后运行的，根据ADState决定显示哪个广告
	 */
	private void showScreenAD() {
		if (ADState == ADSTATE_OK) {
			long timeLong = 1500;
			if (newAD != null) {
				// disTime is in ms (for example, a display time of 3 from the server becomes
				// 3000), and loaded sleeps that long before entering the app.
				timeLong = newAD.disTime;
			}
			showAd();
			loaded(timeLong);
		} else if (ADState == ADSTATE_CLOSED) {
			// The server sent no ad, so the app opens after a short 500 ms pause instead of the
			// full display time.
			loaded(500);
		} else {
			isShowCache = true;
			// This covers ADState -1, ON and FAIL: the new image is not ready yet, so the cached
			// file is shown; its URL matches or is newer than nothing.
			new Thread(new LoadBitmap(cacheAD)).start();
		}
	}

	/*
	 * 显示界面
	 */
	private void showAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				image.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 请求服务器数据，在onCreate方法中得到调用，请求结束后，回调执行一些操作
	 */
	private void requestScreenAD() {
		ADNetEngine engine = new ADNetEngine(this, "driver_ad_app_startup");
		// Index 1 is the one onTaskRunSuccessful checks before it reads the result.
		NetTask task = new NetTask(this, engine, 1);
		task.setListener(this);
		new Thread(task).start();
	}
	
	/**
	 * 等待指定时间后进入应用，若已关闭则不再进入
	 */
	private void loaded(long time) {
		// A time of 0 (from the close button) skips the sleep, so the call is safe on the UI
		// thread.
		if (time > 0) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// isClosed is set after an ad click or the close button, so a pending timer cannot open
		// the next screen a second time. It is read on the UI thread, where those clicks set it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isClosed) {
					enterApp();
				}
			}
		});
	}

	/**
	 * 根据是否首次启动及设置情况跳转到对应页面
	 */
	private void enterApp() {
		// A back press during the ad only closes this screen and does not open the next one.
		if (mIsCancel) {
			finish();
		} else if (!Prefs.isFrist(this)
				&& Prefs.getVersionCode(this) == Utils.getVersionCode(this)) {
			String cityName = Prefs.getCityName(this);
			String carType = Prefs.getCarType(this);
			String cityCode = Prefs.getCityCode(this);
			Intent i;
			// If any of city, car type or city code is empty, the settings screen opens first;
			// otherwise the home screen opens.
			if (cityName.length() < 1 || carType.length() < 1
					|| cityCode.length() < 1) {
				i = new Intent(this, ExamQuesSettingActivity.class);
			} else {
				i = new Intent(this, HomeActivity.class);
			}
			startActivity(i);
			finish();
		} else {
			// Reached on the first launch or after a version change (stored version code differs
			// from the current one).
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mIsCancel = true;
	}

	/**
	 * 事件监听方法
	 */
	private void addViewEvent() {
		image = (ImageView)findViewById(R.id.loading_iv_ad);
		close = (Button)findViewById(R.id.close);
		image.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	/**
	 * 按钮监听方法
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.loading_iv_ad) {
			// The tap opens whichever ad is on screen: the cached one once LoadBitmap took over,
			// otherwise the new one.
			ScreenAD tempAD = isShowCache ? cacheAD : newAD;
			if (tempAD != null) {
                BottomAdItemModel bottomAdItemModel = new BottomAdItemModel();
                bottomAdItemModel.setPicUrl(tempAD.imageUrl);
                bottomAdItemModel.setLinkUrl(tempAD.clickLink);
                bottomAdItemModel.setAdCode(tempAD.adCode);
                bottomAdItemModel.setAdId(tempAD.adId);
                bottomAdItemModel.setClickType(0);
                boolean isJump = ADEventUtil.gotoClickListenter(this,bottomAdItemModel,LoadingActivity.class.getSimpleName());
                // A successful jump closes this screen, and isClosed stops the pending delay from
                // also opening the next screen.
                if (isJump){
                    isClosed = true;
                    finish();
                }else{
                    isClosed = false;
                }
			}
		} else {
			// On the UI thread runOnUiThread runs at once, so enterApp happens here, and setting
			// isClosed afterwards stops the delay thread's later loaded call.
			loaded(0);
			isClosed = true;
		}
	}

	/**
	 * 这个方法中会判定newAD和cacheAD中的url是否相同，不同则会重新下载并覆盖保存
	 */
	public void onTaskRunSuccessful(int index, BaseNetEngine engine) {
		if (index == 1) {
			result = (BottomADViewBaseResultData)engine.getResultData();
			BottomAdItemModel bottomAdItemModel = result.getBottomAdItemAtPosition(0);
			if (bottomAdItemModel!=null) {
				// use URL
				String url = bottomAdItemModel.getPicUrl();
				if (!TextUtils.isEmpty(url)) {
					newAD = new ScreenAD();
					newAD.clickLink = bottomAdItemModel.getLinkUrl();
					newAD.imageUrl = bottomAdItemModel.getPicUrl();
					newAD.adId = bottomAdItemModel.getAdId();
					newAD.adCode = bottomAdItemModel.getAdCode();
					newAD.disTime = (long) (result.getDisplayTime()*1000);
					boolean isUpdate = true;
					// For example, if the server URL equals the saved one, nothing is downloaded
					// and the cached file is shown when the delay ends.
					if (url.equals(cacheAD.imageUrl)) {
						isUpdate = false;
					}
					if (isUpdate) {
						if (!isShowCache) {
							// If the delay has not ended yet, the image loads through ImageLoader;
							// on success ADState becomes OK and this new image is shown.
							downloadADPic(url);
						} else {
							// The cached image is already showing, so the new one is only
							// downloaded in the background for the next launch.
							downloadNewAD(newAD);
						}
					}
				}
			} else {
				// No ad came back, so the stored URL and the cached image are cleared. If this happens
				// before the delay ends, the app opens after 500 ms.
				ADState = ADSTATE_CLOSED;
				new File(Config.CACHE_DIR + CACHENAME).delete();
				if (cacheAD != null) {
					cacheAD.imageUrl = null;
					saveAD(cacheAD);
				} else {
					saveAD(new ScreenAD());
				}
			}
		}
	}

	public void onTaskRunError(int index) {}
	public void onTaskRunCanceled(int index) {}

	/**
	 * 获取已存储在本地的AD对象
	 */
	private ScreenAD getSaveAD() {
		ScreenAD ad = new ScreenAD();
		SharedPreferences sp = getSharedPreferences(HOME_SETTING, MODE_PRIVATE);
		ad.imageUrl = sp.getString(IMAGECACHURL, null);
		ad.clickLink = sp.getString(IMAGECACH_CLICK_URL, null);
		// If nothing is stored yet, the display time defaults to 1500 ms.
		ad.disTime = sp.getLong(IMAGECACH_DISPLAY_TIME, 1500);
		ad.adId = sp.getString(IMAGECACHE_ADID, null);
		ad.adCode = sp.getString(IMAGECACHE_ADCODE, null);
		return ad;
	}
	
	private void saveAD(ScreenAD newAD) {
		if (app != null) {
			SharedPreferences sp = app.getSharedPreferences(HOME_SETTING, MODE_PRIVATE);
			// commit writes synchronously, so the values are on disk before the saving thread
			// moves on.
			sp.edit().putString(IMAGECACHURL, newAD.imageUrl)
			.putString(IMAGECACH_CLICK_URL, newAD.clickLink)
			.putString(IMAGECACHE_ADID, newAD.adId)
			.putString(IMAGECACHE_ADCODE, newAD.adCode)
			.putLong(IMAGECACH_DISPLAY_TIME, newAD.disTime).commit();
		}
	}

	/**
	 * 使用ImageLoader加载网络广告图片，由MyImageLoaderListener放到界面上
	 * @param url
	 */
	private void downloadADPic(String url) {
		DisplayImageOptions options = DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.transparent);
		ImageLoader.getInstance().loadImage(url,
				options, new MyImageLoaderListener());
	}

	/**
	 * imageloader加载回调，根据加载结果设置ADState，加载成功时保存图片和广告信息
	 */
	class MyImageLoaderListener implements ImageLoadingListener {

		public void onLoadingCancelled(String imageUri, View view) {
			ADState = ADSTATE_FAIL;
		}

		public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Once the cached ad is on screen (and a tap opens it), the new image is only
					// saved for the next launch.
					if (!isShowCache) {
						image.setImageBitmap(bitmap);
					}
				}
			});
			// The file is written on its own thread, which saves the ad info once the image is in
			// the file.
			new Thread(new SaveBitmap(bitmap, CACHENAME)).start();
			// This is set after the save thread starts; if the delay ends after this point,
			// showScreenAD shows this image.
			ADState = ADSTATE_OK;
		}

		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			ADState = ADSTATE_FAIL;
		}

		public void onLoadingStarted(String imageUri, View view) {
			ADState = ADSTATE_ON;
		}
	}
	
	class DownloadNetImageAndSave implements Runnable {
		ScreenAD ad;

		public DownloadNetImageAndSave(ScreenAD ad) {
			this.ad = ad;
		}

		@Override
		public void run() {
			LogUtil.d("LoadingActivity", "Sinco_ DownloadNetImageAndSave start !! url = " + ad.imageUrl);
			// If the download returns null, nothing is written and the saved ad info stays
			// unchanged.
			Bitmap bitmap = BitmapUtil.getHttpBitmap(ad.imageUrl);
			if (bitmap != null) {
				File file = new File(Config.CACHE_DIR);
				if (!file.exists()) {
					// mkdir creates only the last directory level of the cache path.
					file.mkdir();
				}
				File bmFile = new File(Config.CACHE_DIR + CACHENAME);
				if (bmFile.exists()) {
					// The old file is deleted before writing, so a failed compress leaves no image
					// file; LoadBitmap then treats the cache as missing.
					bmFile.delete();
				}
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(bmFile));
					if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
						bos.flush();
						LogUtil.d("LoadingActivity", "Sinco_ DownloadNetImageAndSave save image ok " + bmFile.getPath());
						// The ad info is stored only once the image is in the file, so the stored URL
						// follows the file.
						saveAD(ad);
					}
				} catch (IOException e) {
					LogUtil.d("LoadingActivity", "Sinco_ DownloadNetImageAndSave saveBitmap error !!!");
					e.printStackTrace();
				} finally {
					if (bos != null)
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
				LogUtil.d("LoadingActivity", "Sinco_ DownloadNetImageAndSave end !!");
			}
		}
	}
	
	/**
	 * 保存网络下载的图片
	 */
	class SaveBitmap implements Runnable {

		String fileName;
		Bitmap bitmap = null;

		public SaveBitmap(Bitmap bitmap, String fileName) {
			super();
			this.bitmap = bitmap;
			this.fileName = fileName;
		}

		public void run() {
			File file = new File(Config.CACHE_DIR);
			if (!file.exists()) {
				file.mkdir();
			}
			File bmFile = new File(Config.CACHE_DIR + fileName);
			if (bmFile.exists()) {
				bmFile.delete();
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(bmFile));
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
					bos.flush();
					// Saved only once the image is in the file, so the stored URL names the file's ad.
					if (newAD != null) {
						// This saves newAD rather than data tied to the bitmap; it fits because
						// this task only starts from ImageLoader loading newAD's URL.
						saveAD(newAD);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null)
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * 本地加载图片到界面上的封装线程
	 */
	class LoadBitmap implements Runnable {

		ScreenAD ad;
		
		public LoadBitmap(ScreenAD ad) {
			this.ad = ad;
		}

		public void run() {
			// Skips everything if the user has already left this screen, for example with back.
			if (!isFinishing())
			{
				Bitmap bm = null;
				String path = Config.CACHE_DIR + CACHENAME;
				File file = new File(path);
				if (!file.exists()) {
					ADState = ADSTATE_FAIL;
					// With no cached file, an image is fetched in the background (the new ad if
					// there is one, else the saved ad) only for the next launch, and the app opens
					// after 1500 ms.
					if (newAD != null) {
						downloadNewAD(newAD);
					} else {
						downloadNewAD(ad);
					}
					loaded(1500);
					return;
				}
				if (!isFinishing()) {
					try {
						bm = BitmapFactory.decodeFile(path);
						if (bm == null) {
							// 缓存图片无法解码时仍需进入应用
							loaded(1500);
							return;
						}
					} catch (Exception e1) {
						ADState = ADSTATE_FAIL;
						if (newAD != null) {
							downloadNewAD(newAD);
						} else {
							downloadNewAD(ad);
						}
						e1.printStackTrace();
						loaded(1500);
						return;
					}
					final Bitmap tempBm = bm;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(tempBm);
							image.setVisibility(View.VISIBLE);
							close.setVisibility(View.VISIBLE);
						}
					});
					// A stored time of 0 comes from saveAD(new ScreenAD()) after an empty
					// response, and is shown here for 1500 ms.
					if (ad.disTime == 0) {
						ad.disTime = 1500;
					}
					loaded(ad.disTime);
				}
			}
		}
	}
	
	/**
	 * 重新下载图片并且保存到本地
	 * @param ad
	 */
	private void downloadNewAD(ScreenAD ad) {
		if (ad != null) {
			new Thread(new DownloadNetImageAndSave(ad)).start();
		}
	}

	/**
	 * 广告的简单封装类，其中disTime的单位为毫秒(ms)
	 */
	class ScreenAD {
		String imageUrl;
		long disTime;
		String clickLink;
		String adId;
		String adCode;
	}
	
}
