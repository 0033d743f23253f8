/*
 * Shows a splash layout for 2000 ms, then creates the app's root and cache directories and opens
 * the next screen. That is the guide on first run, question settings when the saved city or car
 * type is empty, and otherwise home. A back press during the wait sets a flag, so the delayed step
 * only finishes.
 */
package com.android.cheyoohdrive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.utils.Config;
import com.android.cheyoohdrive.utils.Prefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class LoadingActivity extends Activity {
 
	/**
	 * Set by a back press and checked once the delay ends.
	 */
	private boolean mIsCancel;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initAppDir();
				enterApp();
			}
		}, 2000);
	}
	
	private void initAppDir(){
		String[] dir = new String[]{Config.ROOT_DIR,Config.CACHE_DIR};
		for(int i = 0;i<dir.length;i++){
			File f = new File(dir[i]);
			f.mkdirs();
		}
	}
	
	private void enterApp(){
		if(mIsCancel){
			this.finish();
		}else{
			if(Prefs.isFrist(this)){//初次,需要进行新手指导
				startActivity(new Intent(this,GuideActivity.class));
				finish();
			}else{
				String city = Prefs.getCity(this);
				String cartype = Prefs.getCarType(this);
				Intent i ;
				// An empty city or car type means no saved choice, so settings are shown before
				// home.
				if(city.equals("") || cartype.equals("")){
					// 考题设置
					i = new Intent(this, ExamQuesSettingActivity.class);
				}else{
					// 首页
					i = new Intent(this, HomeActivity.class);
				}
				startActivity(i);
				this.finish();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoadingActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoadingActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mIsCancel = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recreated activity (e.g. after a rotation) posts its own delay, so this one's is dropped.
		mHandler.removeCallbacksAndMessages(null);
	}
	
}
