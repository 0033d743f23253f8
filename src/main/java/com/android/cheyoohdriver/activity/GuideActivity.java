/*
 * Shows a swipeable run of full-screen guide pictures, with one indicator dot per page and a start
 * button on the last page. onCreate builds the dots and the pager. showPage runs at start and on
 * every page change; it recolours the dots and shows or hides the button. Tapping the button
 * records in Prefs that the guide was seen, then opens either the settings screen or home and
 * closes the guide.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.UmengEvents;
import com.android.cheyoohdriver.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页：首次启动或升级后显示，最后一页的按钮进入应用
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * The length of this array sets the page count, the number of dots and which page counts as
	 * the last one.
	 */
	private static final int[] GUIDE_PICS = { R.drawable.guide1_bg,
			R.drawable.guide2_bg, R.drawable.guide3_bg };

	private ViewPager mPager;
	private LinearLayout mIndicator;
	private View mStartButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinearLayout) findViewById(R.id.indicator);
		mStartButton = findViewById(R.id.start_button);
		mStartButton.setOnClickListener(this);

		// One dot per page; the dot of the current page is white.
		for (int i = 0; i < GUIDE_PICS.length; i++) {
			ImageView dot = new ImageView(this);
			// The padding is in pixels and spaces the dots apart; the dot's picture is set later
			// by showPage.
			dot.setPadding(5, 0, 5, 0);
			mIndicator.addView(dot);
		}
		mPager.setAdapter(new GuidePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The listener does not fire for the first page, so page 0 is drawn here; with three
		// pictures the start button begins hidden.
		showPage(0);
	}

	private void showPage(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((ImageView) mIndicator.getChildAt(i))
					.setImageResource(i == position ? R.drawable.white_point : R.drawable.gray_point);
		}
		// With three pictures, only position 2 shows the button.
		mStartButton.setVisibility(position == GUIDE_PICS.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The guide is shown once per installed version: LoadingActivity reads both values.
		Prefs.setFirst(this, false);
		Prefs.setVersionCode(this, Utils.getVersionCode(this));
		Intent i;
		// If any one of the three settings is empty, the user goes to the settings screen instead
		// of home.
		if (Prefs.getCityName(this).length() < 1 || Prefs.getCarType(this).length() < 1
				|| Prefs.getCityCode(this).length() < 1) {
			i = new Intent(this, ExamQuesSettingActivity.class);
		} else {
			i = new Intent(this, HomeActivity.class);
		}
		startActivity(i);
		// Finishing takes the guide off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each onPageStart and onResume here is matched by onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart(UmengEvents.ACTIVITY_GUIDE);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(UmengEvents.ACTIVITY_GUIDE);
		MobclickAgent.onPause(this);
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_PICS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView that is added to the container; destroyItem removes
			// it again when the pager drops the page.
			ImageView iv = new ImageView(GuideActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(GUIDE_PICS[position]);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
