/*
 * Lists the study videos for one subject in a grid and opens a detail screen for the tapped item.
 * onCreate reads the subject from the intent, sets the title, binds the adapter to mDatas, shows
 * the wait view and starts a NetTask on a new thread. The listener callbacks then either fill
 * mDatas or show an error view, and clicking that view reruns the same task. Page statistics are
 * reported in onResume and onPause.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.adapter.VideoStudyAdapter;
import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.VideoInfoNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.VideoInfoCache;
import com.android.cheyoohdriver.network.resultdata.VideoInfoResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoStudyActivity extends Activity implements
        AdapterView.OnItemClickListener, TitleBarLayout.TitleBackListener, NetTask.NetTaskListener,
        LoadingView.OnClickListener {

    private static final String TAG = "VideoStudyActivity ";
    private static final int TASK_TAG = 1;

    private GridView mGridview;

    private VideoStudyAdapter mAdapter;
    private ArrayList<VideoStudyModel> mDatas;
    /**
     * Defaults to 2 when the intent has no subject; any value other than 2 gets the subject-three
     * title.
     */
    private int mSubject = 2;
    private NetTask mNetTask;
    private LoadingView mLoadingView;
    /**
     * Stays 2 when the stored car type matches neither string; for example "C1C2C3" becomes 0 and
     * "A2B2" becomes 1.
     */
    private int mCarType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_study);

        mSubject = getIntent().getIntExtra("subject", 2);
        initTitleView();

        initGridView();
        initLoadingView();
        initData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The page name is reported under the same string in onResume and onPause, so starts and
        // ends pair up.
        MobclickAgent.onPageStart("VideoListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoListActivity");
        MobclickAgent.onPause(this);
    }

    private void initLoadingView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);
        mLoadingView.showWaitView();
    }

    private void initData() {
        // Map the stored licence class to the car type code sent to the server
        String carType = Prefs.getCarType(this);
        if ("C1C2C3".equals(carType)) {
            mCarType = 0;
        } else if ("A2B2".equals(carType)) {
            mCarType = 1;
        }
        VideoInfoNetEngine engine = new VideoInfoNetEngine(this,
                                                                                                    mCarType,
                                                                                                    mSubject);
        Map<String, String> params = new HashMap<String, String>();
        params.put("subject", String.valueOf(mSubject));
        params.put("carType", String.valueOf(mCarType));
        // The timestamp is stored per car type and subject and sent with the request; the cache
        // strategy is keyed on the same pair.
        params.put("timestamp", String.valueOf(Prefs.getTimestamp(this, mCarType, mSubject)));
        engine.setParams(params);
        engine.setCacheStrategy(new VideoInfoCache(true, mCarType, mSubject));
        mNetTask = new NetTask(this, engine, TASK_TAG);
        mNetTask.setListener(this);
        // The task runs on a fresh thread; onLoadingViewClick reuses the same NetTask instance for
        // retries.
        new Thread(mNetTask).start();
    }

    private void initTitleView() {
        TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
        title.showBackIndicator(true);
        title.showNavigation(false);
        title.setTitleBackListener(this);

        int titleId;
        if (mSubject == 2) {
            titleId = R.string.subject2_video_study;
        } else {
            titleId = R.string.subject3_video_study;
        }

        title.setTitleText(titleId);
    }

    private void initGridView() {
        mGridview = (GridView) findViewById(R.id.tool_gridview);
        mDatas = new ArrayList<VideoStudyModel>();
        mGridview.setOnItemClickListener(this);
        mAdapter = new VideoStudyAdapter(this, mDatas);
        mGridview.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent i = new Intent(this, VideoStudyDetailActivity.class);
        i.putExtra("subject", mSubject);
        // position indexes mDatas, which is the list the adapter shows; the detail screen gets the
        // model under the key "video model".
        i.putExtra("video model", mDatas.get(position));
        startActivity(i);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        LogUtil.e(TAG, "onTaskRunSuccessful :" + tag);
        if (tag == TASK_TAG) {
            VideoInfoResultData data = (VideoInfoResultData) engine
                    .getResultData();
            // A null result leaves the wait view spinning. A non-null but empty list hides the
            // spinner but leaves the loading view visible with no items.
            if (data != null) {
                mLoadingView.hideWaitView();
                ArrayList<VideoStudyModel> models = data.getVideoInfoDatas();
                if (models != null && models.size() > 0) {
                    mLoadingView.setVisibility(View.GONE);
                    mDatas.clear();
                    mDatas.addAll(data.getVideoInfoDatas());
                    mAdapter.setList(mDatas);
                    mAdapter.notifyDataSetChanged();
                } 
            }
        }
    }

    @Override
    public void onTaskRunError(int tag) {
        LogUtil.e(TAG, "onTaskRunError :" + tag);
        int errorTipId = R.string.ptr1_network_error;
        // Without a connection the network-error text is shown; with one, the failure is reported
        // as a loading error.
        if (Utils.isNetworkAvailable(this)) {
            errorTipId = R.string.ptr1_loading_error;
        }
        mLoadingView.showErrorView(getString(errorTipId));
        // Setting the listener on the error view makes a tap call onLoadingViewClick, which
        // retries.
        mLoadingView.setOnClickListener(this);
    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    @Override
    public void onLoadingViewClick(View view) {
        mLoadingView.showWaitView();
        // Reruns the same task with the parameters fixed in initData, including the timestamp read
        // at that time.
        new Thread(mNetTask).start();
    }
}
