/*
 * Shows the app's privacy text: onCreate inflates the layout, sets up the title bar, then renders
 * a string resource as HTML into a TextView. The title bar has a back indicator and no navigation,
 * and its back click closes the screen. onResume and onPause bracket each visit with matching
 * Umeng page start and end calls under one page name.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.utils.HtmlImageGetterUtil;
import com.android.cheyoohdriver.utils.HtmlTagUtil;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 隐私
 */
public class PrivacyActivity extends Activity implements TitleBarLayout.TitleBackListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		initTitleView();
		initTextView();
	}
	
	private void initTextView() {
		TextView tv = (TextView) findViewById(R.id.tv_privacy);
		// The resource text is parsed as HTML, with HtmlImageGetterUtil resolving image tags and
		// HtmlTagUtil handling tags the parser does not handle itself.
		tv.setText(Html.fromHtml(getString(R.string.privacy_content), new HtmlImageGetterUtil(this), new HtmlTagUtil()));
	}

	private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(true);
		title.showNavigation(false);
		title.setTitleBackListener(this);
		title.setTitleText(R.string.privacy);
	}
	
	@Override
	public void onBackClick() {
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PrivacyActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PrivacyActivity");
		MobclickAgent.onPause(this);
	}
}
