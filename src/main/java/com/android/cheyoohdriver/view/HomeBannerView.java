/*
 * Banner strip holding a looping pager, a row of radio dots and a bottom line. Each constructor
 * sets its options and then calls init, which inflates the layout, creates the adapter on an empty
 * list and registers this view as the page listener. setBanners later swaps in real data, goes
 * back to the first page and rebuilds the dots. startSwitch runs a Timer that posts the next page
 * to the handler's thread every periodTime seconds, and touches pause and resume it.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.UITools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeBannerView extends LinearLayout implements
        ViewPager.OnPageChangeListener {
    /**
     * 循环播放时间间隔(秒)
     */
    private float periodTime = 3.5f;

    private LoopViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private View bottomLine;
    private HomeBannerPagerAdapter mAdapter;
    private List<BottomAdItemModel> mBanners;
    private Timer mTimer;
    /**
     * Index of the selected page. onPageSelected keeps it up to date, and it is used to pick the
     * checked dot and the next automatic page.
     */
    private int mCurrentIndex = 0;
    private boolean showPageChooser;
    /**
     * Created on the constructing thread's looper, so the timer ticks are posted back to that
     * thread.
     */
    private Handler mHandler = new Handler();
    private boolean showBottomLine = true;

    /**
     * Height in dp; 0 keeps the layout's own height.
     */
    private int mBannerHeight;

    public void setViewPageGestureEndabled(boolean enabled) {
    	mViewPager.setGestureEnabled(enabled);
    }
    
    public boolean getViewPageGestureEndabled(){
    	return mViewPager.isGestureEnabled();
    }
    
    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPageChooser= true;
        init();
    }

    public HomeBannerView(Context context) {
        super(context);
        showPageChooser= true;
        init();
    }
    
    public HomeBannerView(Context context, int height) {
        super(context);
        this.showPageChooser= true;
        // Set before init, which reads it.
        mBannerHeight = height;
        init();
    }
    
    public HomeBannerView(Context context, boolean bottomLine) {
        super(context);
        this.showPageChooser= true;
        // Set before init, which reads it to hide the line.
        showBottomLine = bottomLine;
        init();
    }

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.home_banner_layout, null);
        mViewPager = (LoopViewPager) v.findViewById(R.id.home_banner_viewpager);
        if(mBannerHeight > 0){
        	// The height is converted from dp to pixels before it is applied.
        	mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UITools.dip2px(getContext(), mBannerHeight)));
        }
        mRadioGroup = (RadioGroup) v.findViewById(R.id.home_banner_radiogroup);
        bottomLine = v.findViewById(R.id.home_banner_line);
        if(!showBottomLine)bottomLine.setVisibility(View.GONE);
        addView(v);
        mBanners = new ArrayList<BottomAdItemModel>();
        mAdapter = new HomeBannerPagerAdapter(getContext());
        // With the still-empty list this hides the dots; it must come after mBanners is assigned.
        updateRadioGroup();
        mAdapter.setBanners(mBanners);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    private void updateRadioGroup() {
    	if(!showPageChooser ){
    		mRadioGroup.removeAllViews();
    	}else{
	        mRadioGroup.removeAllViews();
	        // Fewer than two banners hide the dots. Otherwise one dot is added per banner and the
	        // dot at mCurrentIndex is checked, so mCurrentIndex must be below the banner count.
	        if (mBanners.size() < 2)
	            mRadioGroup.setVisibility(View.GONE);
	        else {
	            mRadioGroup.setVisibility(View.VISIBLE);
	            for (int i = 0; i < mBanners.size(); i++)
	                mRadioGroup.addView(createRadioButton());
	            ((RadioButton) mRadioGroup.getChildAt(mCurrentIndex))
	                    .setChecked(true);
	        }
    	}
    }

    private RadioButton createRadioButton() {
        RadioButton btn = new RadioButton(getContext());
        btn.setLayoutParams(new RadioGroup.LayoutParams(UITools.dip2px(getContext(), 10.0f),
                RadioGroup.LayoutParams.WRAP_CONTENT));
        btn.setGravity(Gravity.BOTTOM);
        btn.setButtonDrawable(R.drawable.radio_btn_selector);
        return btn;
    }

    public void setBanners(List<BottomAdItemModel> banners) {
        // A null or empty list is ignored and the current banners are kept.
        if (banners == null || banners.size() == 0)
            return;
        mBanners = banners;
        mAdapter.setBanners(mBanners);
        // The adapter is set again so the pager rebuilds its pages for the new list and is back on
        // the first page.
        mViewPager.setAdapter(mAdapter);
        // Reset before updateRadioGroup so that the first dot is checked.
        mCurrentIndex = 0;
        checkPageGestureCanTouch();
        updateRadioGroup();
    }

    /**
     * 当广告条只有一个的时候 限制不让用户左右滑动
     */
	private void checkPageGestureCanTouch() {
		// With one banner, auto-switch is stopped, swiping is turned off and the bottom line hidden.
		if(mAdapter.getmList().size() > 1 ){
			showBottomLine = true;
			setViewPageGestureEndabled(true);
		}else {
			stopSwitch();
			setViewPageGestureEndabled(false);
			showBottomLine = false;
			bottomLine.setVisibility(View.GONE);
		}
	}

    public void setListener(HomeBannerListener l) {
        mAdapter.setListener(l);
    }

    public void setPeriodTime(float s) {
        this.periodTime = s;
    }

    public void startSwitch() {
        stopSwitch();
        // Nothing is scheduled for zero or one banner.
        if (mBanners == null || mBanners.size() <= 1)
            return;
        mTimer = new Timer();
        // The first delay and the period are both periodTime converted to milliseconds; 3.5
        // seconds gives 3500 ms.
        mTimer.schedule(new AutoPageChangeTask(), (int) (periodTime * 1000),
                (int) (periodTime * 1000));
    }

    public void stopSwitch() {
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and startSwitch
            // creates a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    private class AutoPageChangeTask extends TimerTask {
        @Override
        public void run() {
        	 if (mBanners != null) {
                 // The index is read on the timer thread, and the page change is posted through
                 // mHandler so the pager is touched on its own thread.
                 final int index = mCurrentIndex + 1;
                 mHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         mViewPager.setCurrentItem(index, true);
                     }
                 });
             }
        }
    }

    public interface HomeBannerListener {
        /**
         * 横幅广告条点击
         *
         */
        void onBannerClicked(int type, BottomAdItemModel banner);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        // When dots are enabled, the dot matching the new position is checked.
        if(showPageChooser)((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing down stops auto-switching, and lifting or cancelling restarts it. The event is
        // always passed on, so the pager still scrolls.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.e("dispatchTouchEvent", "ACTION_DOWN");
                stopSwitch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startSwitch();
                LogUtil.e("dispatchTouchEvent", "ACTION_UP");
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isShowPageChooser() {
        return showPageChooser;
    }

    public void setShowPageChooser(boolean showPageChooser) {
        this.showPageChooser = showPageChooser;
        // Turning dots off clears them at once; turning them on adds none until updateRadioGroup
        // next runs through setBanners.
        if(!showPageChooser)
        	mRadioGroup.removeAllViews();
    }

    public HomeBannerPagerAdapter getAdapter() {
        return mAdapter;
    }
}
