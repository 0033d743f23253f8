/*
 * Shows the installed version name and shows two update markers when the version code stored in
 * Prefs is above the installed one. Long-pressing the version row toasts the channel number.
 * Tapping the underlined website text opens it in a browser. The title bar's back button closes
 * the screen through onBackClick.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdrive.R;
import com.umeng.analytics.MobclickAgent;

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
		// Paired with onPageEnd in onPause so each visit to this screen is timed.
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initTextView() {
		TextView version = (TextView) findViewById(R.id.tv_cur_version);
		String curVersion = getString(R.string.cur_version) + Utils.getVersionName(this);
		version.setText(curVersion);
		int latestVersionCode = Prefs.getVersionCode(this);
		if (latestVersionCode > Utils.getVersionCode(this)) {
			findViewById(R.id.iv_update_notice).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_update_mark).setVisibility(View.VISIBLE);
		}
		
		View v = findViewById(R.id.rl_version);
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				String channelNum = NetTools.getChannelNumber(AboutActivity.this);
				// Falls back to an empty string so the toast still shows when no channel number is
				// found.
				if (channelNum == null) {
					channelNum = "";
				}
				Toast.makeText(AboutActivity.this, channelNum, Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		TextView website = (TextView) findViewById(R.id.tv_website);
		// ORing in the underline flag keeps the paint's existing flags.
		website.getPaint().setFlags(website.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		website.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.drivesite.example"));
				startActivity(intent);
			}
		});
	}

	private void initTitleView() {
		TitleBarLayout titleView = (TitleBarLayout) findViewById(R.id.title_layout);
		titleView.showBackIndicator(true);
		titleView.showNavigation(false);
		titleView.setTitleBackListener(this);
		titleView.setTitleText(R.string.about);
	}

	@Override
	public void onBackClick() {
		// Called by TitleBarLayout, since initTitleView registers this activity as its back
		// listener.
		finish();
	}
}
