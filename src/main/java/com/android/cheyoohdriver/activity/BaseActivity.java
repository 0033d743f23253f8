/*
 * Gives screens a shared title bar: a subclass sets its layout, then calls initTitleView, which
 * fills the bar and makes its back click finish the screen.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.view.TitleBarLayout;

/**
 * Base of the screens that share the title bar R.id.title_layout. It sets no content view, so a
 * subclass may still request window features after super.onCreate.
 */
public class BaseActivity extends Activity {

	protected TitleBarLayout title;

	/**
	 * Must be called after setContentView. The back indicator finishes the activity until a
	 * subclass sets its own TitleBackListener.
	 */
	protected void initTitleView(String text, boolean showBack, boolean showNavigation) {
		// The cast needs the current layout to hold a TitleBarLayout under title_layout; without
		// it findViewById gives null and the next call fails.
		title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.setTitleText(text);
		title.showBackIndicator(showBack);
		title.showNavigation(showNavigation);
		title.setTitleBackListener(new TitleBarLayout.TitleBackListener() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
	}
}
