/*
 * Shows the about screen: the installed version name, a new-version mark when a newer version code
 * has been stored, the build's channel number on a long press of the version row, and a website
 * link that opens in an external viewer. It records its own page start and end with the analytics
 * SDK, and the title bar's back action closes it.
 */
package com.android.cheyoohdrive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.utils.NetTools;
import com.android.cheyoohdrive.utils.Prefs;
import com.android.cheyoohdrive.utils.Utils;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面
 *
 */
public class AboutActivity extends Activity implements TitleBarLayout.TitleBackListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleView();
		initTextView();
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计页面开启
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计页面关闭
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化文本内容
	 */
	private void initTextView() {
		// 设置版本号
		TextView tvVersion = ((TextView) findViewById(R.id.tv_cur_version));
		tvVersion.setText(getString(R.string.cur_version) + Utils.getVersionName(this));

		// The mark appears only when the stored code is strictly greater; for example, stored 12
		// and installed 10 shows it, while equal codes do not.
		if (Prefs.getVersionCode(this) > Utils.getVersionCode(this)) {// 有新版本
			
			// 显示新版本提示
			findViewById(R.id.iv_update_notice).setVisibility(View.VISIBLE);
			// 设置版本更新提醒竖线
			findViewById(R.id.iv_update_mark).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.rl_version).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String channelNum = NetTools.getChannelNumber(AboutActivity.this);
				// A missing channel number shows an empty toast instead of failing.
				if (channelNum == null) {
					channelNum = "";
				}
				Toast.makeText(AboutActivity.this, channelNum, Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		TextView siteTv = ((TextView) findViewById(R.id.tv_website));

		// OR-ing in the underline flag keeps the paint's other flags.
		siteTv.getPaint().setFlags(siteTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		siteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://m.drivingschool.example"));
				startActivity(intent);
			}
		});
	}
	
	private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(true);
		title.showNavigation(false);
		title.setTitleBackListener(this);
		title.setTitleText(R.string.about);

	}
	
	@Override
	public void onBackClick() {
		finish();
	}

}
