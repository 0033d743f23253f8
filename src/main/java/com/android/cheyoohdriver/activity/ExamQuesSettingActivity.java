/*
 * Lets the user pick a city and a vehicle class, saves both to Prefs, then rebuilds the weekly
 * question set before opening the home screen. The car type is one of three code strings; when
 * none is stored yet, this counts as a first run and defaults to the small-car code. The city
 * comes back from CityChooseActivity through onActivityResult. On confirm, saveData checks that a
 * city is set; if the car type differs from the one loaded at start, the download list is cleared.
 * A background task then builds the questions behind a loading view and, when done, starts
 * HomeActivity and finishes.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.WeekFinaleQes;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class ExamQuesSettingActivity extends Activity implements View.OnClickListener{
    private String mCityName;
    private String mCityCode;
    private TextView mCityChooseTv;
    private TextView mCityTv;
    private ImageView mCarIv;
    private ImageView mBusIv;
    private ImageView mTruckIv;
    private String mCarType;
    private LoadingView mLoadingView;
    /**
     * Car type as loaded in onCreate; on a first run it is the default code, so picking another
     * class then also clears the download list.
     */
    private String mOldCarType;
    /**
     * True only when no car type was stored; reset after the first successful save so the CarType
     * analytics event is sent once per activity instance.
     */
    private boolean isFirst = false;


    @Override
    protected void onCreate(Bundle savedInstate) {
        super.onCreate(savedInstate);
        setContentView(R.layout.activity_exam_setting);
        mCarType = Prefs.getCarType(this);
        if (TextUtils.isEmpty(mCarType)) {
            isFirst = true;
            mCarType = "C1C2C3";
        }
        mOldCarType = mCarType;
        mCityName = Prefs.getCityName(this);
        mCityCode = Prefs.getCityCode(this);
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.rl_city_choose).setOnClickListener(this);
        findViewById(R.id.bt_sure).setOnClickListener(this);
        mCarIv.setOnClickListener(this);
        mBusIv.setOnClickListener(this);
        mTruckIv.setOnClickListener(this);
    }

    private void initView() {
        initTitleView();
        mCityChooseTv = (TextView)findViewById(R.id.tv_city_choose);
        mCityTv = (TextView)findViewById(R.id.tv_cur_city);
        mCarIv = (ImageView)findViewById(R.id.iv_small_car);
        mBusIv = (ImageView)findViewById(R.id.iv_bus);
        mTruckIv = (ImageView)findViewById(R.id.iv_truck);
        mLoadingView = (LoadingView)findViewById(R.id.loading_view_layout);
        // Stays hidden until the weekly-question task shows its wait view.
        mLoadingView.setVisibility(View.GONE);
        resetCityChooseView();
        resetCarChooseView();

    }

    private void initTitleView() {
        TitleBarLayout title = (TitleBarLayout)findViewById(R.id.title_layout);
        title.showNavigation(false);
        // The title back arrow appears only when a city name and code are already saved; a
        // first-time user leaves this screen by confirming.
        title.showBackIndicator(!TextUtils.isEmpty(Prefs.getCityName(this))
                && !TextUtils.isEmpty(Prefs.getCityCode(this)));
        title.setTitleBackListener(new TitleBarLayout.TitleBackListener() {
            @Override
            public void onBackClick() {
                ExamQuesSettingActivity.this.finish();
            }
        });
        title.setTitleText(R.string.exam_ques_setting);
    }

    private void resetCarChooseView() {
        // All three are reset first so that exactly one icon ends up highlighted.
        mBusIv.setBackgroundResource(R.drawable.car_type_bg);
        mCarIv.setBackgroundResource(R.drawable.car_type_bg);
        mTruckIv.setBackgroundResource(R.drawable.car_type_bg);
        // Any code other than the two tested, including the "C1C2C3" default, highlights the small
        // car.
        if ("A1A3B1".equals(mCarType)) {
            mBusIv.setBackgroundResource(R.drawable.car_type_bg_selected);
        } else if ("A2B2".equals(mCarType)) {
            mTruckIv.setBackgroundResource(R.drawable.car_type_bg_selected);
        } else {
            mCarIv.setBackgroundResource(R.drawable.car_type_bg_selected);
        }
    }
    private void resetCityChooseView() {
        int textId = R.string.current_city;
        // With no city name, the city label is hidden and the prompt text replaces the "current
        // city" text.
        if (TextUtils.isEmpty(mCityName)) {
            mCityTv.setVisibility(View.INVISIBLE);
            textId = R.string.city_choose_tip;
        } else {
            mCityTv.setVisibility(View.VISIBLE);
            mCityTv.setText(mCityName);
        }
        mCityChooseTv.setText(textId);
    }

    private boolean saveData() {
        boolean ret = false;
        // Both name and code are required; the car type needs no check because onCreate always
        // gives it a value.
        if (TextUtils.isEmpty(mCityName) || TextUtils.isEmpty(mCityCode)) {
            Toast.makeText(this, R.string.city_choose_tip, Toast.LENGTH_SHORT).show();
        } else {
            Prefs.saveCity(this, mCityName, mCityCode);
            Prefs.saveCarType(this, mCarType);
            ret = true;
            if (isFirst) {
                isFirst = false;
                MobclickAgent.onEvent(this,"CarType", mCarType);
            }
        }
        return ret;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_city_choose:
            // The request code is not checked in onActivityResult; any returned intent is read as
            // a city choice.
            startActivityForResult(new Intent(this, CityChooseActivity.class), 0);
            break;
        case R.id.iv_small_car:
            mCarType = "C1C2C3";
            resetCarChooseView();
            break;
        case R.id.iv_truck:
            mCarType = "A2B2";
            resetCarChooseView();
            break;
        case R.id.iv_bus:
            mCarType = "A1A3B1";
            resetCarChooseView();
            break;
        case R.id.bt_sure:
            if (saveData()) {
                // Example: loaded "C1C2C3", user tapped the truck so mCarType is "A2B2"; they
                // differ, so the download list is cleared.
                if (!TextUtils.isEmpty(mOldCarType) && !mOldCarType.equals(mCarType)) {
                    DownloadManager.newInstance(this).clearDownloadList();
                }
                // Started only after saveData succeeded, so the new city and car type are already
                // in Prefs when the task runs.
                new CreateWeekFinalQesTask().execute();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as backing out of the city chooser, keeps the current selection.
        if (data != null) {
            mCityName = data.getStringExtra(CityRule.CITY_NAME);
            mCityCode = data.getStringExtra(CityRule.CITY_CODE);
            resetCityChooseView();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExamSettingActivity"); //统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamSettingActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the weekly question set off the UI thread, shows the loading view meanwhile, then
     * moves to the home screen.
     */
    private class CreateWeekFinalQesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The day decides which build path runs: a Monday-specific rebuild or a build based on
            // the current settings.
            if (WeekFinaleQes.newInstance(ExamQuesSettingActivity.this).isMonday()) {
                WeekFinaleQes.newInstance(ExamQuesSettingActivity.this).createWeekQesByMonday();
            } else {
                WeekFinaleQes.newInstance(ExamQuesSettingActivity.this).crateWeekFinalBySetting();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the wait view is visible for the
            // whole build.
            mLoadingView.showWaitView();
        }

        @Override
        protected void onPostExecute(Void result) {
            mLoadingView.hideWaitView();
            Intent i = new Intent(ExamQuesSettingActivity.this, HomeActivity.class);
            startActivity(i);
            // Finishing removes the settings screen, so back from home does not return here.
            finish();
        }
    }
}
