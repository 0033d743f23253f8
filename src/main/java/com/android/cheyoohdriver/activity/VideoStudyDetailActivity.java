/*
 * Shows one driving-test video with its text details, and lets the user download the video to
 * local storage before playing it. onCreate reads the video record from the intent and reconciles
 * it with the download database and the files on the SD card. It then starts a background request
 * for the detail text, builds the views, and registers with the orientation sensor and the shared
 * download manager. Download progress arrives through stateChange, which updates mModel and the
 * progress views; playback is offered only once the state is DOWNLOADED and the local .mp4 path
 * has been set. A static Handler runs two runnables in turn: one waits for playback to start, and
 * the other then refreshes the elapsed time each second.
 */
package com.android.cheyoohdriver.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.download.DlState;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.IDlStateCallback;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.download.VideoDlModelDB;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.model.VideoBaseModel;
import com.android.cheyoohdriver.model.VideoInfoDetailModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.VideoInfoDetailNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.VideoInfoDetailResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.UITools;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.StretchVideoView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 视频学习界面（视频和图文详情）
 */

public class VideoStudyDetailActivity extends Activity implements TitleBarLayout.TitleBackListener,
        View.OnClickListener, IDialogBtnClickListener, NetTask.NetTaskListener, IDlStateCallback {

    /**
     * Height-to-width ratio of the portrait video area; with a 1080-pixel-wide screen the area is
     * (int) (1080 * 9 / 16.5) = 589 pixels high.
     */
    private static final float RATIO = 9 / 16.5f;

    /**
     * Stored in mError by the player's error listener, so that every later playVideo reopens the
     * video before starting it.
     */
    private static final int ERROR = -1;

    /**
     * Set only in onConfigurationChanged, and true for any orientation other than portrait.
     */
    private boolean isFullScreen = false;// flag for full screen

    /**
     * True after the user asks for an orientation with the button or the back key; while it is
     * set, the sensor listener does not force the orientation, and the flag is cleared only once a
     * reading falls in the requested range.
     */
    private boolean isManualClick = false;

    /**
     * Set to false by a button request for landscape, and back to true by the sensor listener once
     * a landscape-range reading clears the manual mode.
     */
    private boolean isClickToLand = true;

    /**
     * The portrait counterpart of isClickToLand: false after a request for portrait, and true
     * again once a portrait-range reading clears the manual mode.
     */
    private boolean isClickToPort = true;

    /**
     * Zero means the portrait height has not been computed yet; onWindowFocusChanged fills it in
     * once.
     */
    private int mPortHeight = 0;

    private int mError = 0;// 视频资源error标识,-1为播放出错


    /**
     * Cleared by the first playVideo, so the statistics event is sent at most once per screen
     * instance.
     */
    private boolean isFirst = true;

    /**
     * Measured once in onCreate and never refreshed; resetLandView swaps the two values, so they
     * are taken as portrait measurements.
     */
    private DisplayMetrics mDisplay;

    private StretchVideoView mVideoView;
    private TitleBarLayout mTitleView;
    private TextView mTipTv, mTimeTv, mTitleTv, mSizeTv;
    private ImageView mDefaultIv, mPlayPauseIv, mOrientSetIv;
    private ProgressBar mDlProgressPb;
    private ScrollView mScrollView;
    private RelativeLayout mVideoLayout;

    private LoadingView mLoadingView;

    private OrientationEventListener mOrientationListener;

    /**
     * Kept so that the retry in onTaskRunError can run the same request again on a new thread.
     */
    private NetTask mNetTask;
    /**
     * The download record for this video; stateChange updates it in place and every state check
     * reads it.
     */
    private VideoDlModel mModel;
    private VideoInfoDetailModel mDetailModel;
    /**
     * The value 3 selects the subject-three statistics event names; any other value uses the
     * subject-two ones.
     */
    private int mSubject;

    /**
     * Created on first use and then reused for every mobile-network warning.
     */
    private AppDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_study_detail);
        mDisplay = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        // initIntentData must run first, because the request, the title, the views and the player
        // all read mModel.
        initIntentData();
        // The loading view is found before the request starts, because its success and error
        // callbacks use it.
        initWaitView();
        initNetData();
        initTitleView();
        initOtherView();
        initVideoView();
        listenOritentChanged();
        // Registered last, so that a stateChange callback finds mModel and every view it updates
        // already in place.
        addObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes listenOritentChanged, addObserver and playVideo's state check, so that
        // neither the sensor, the download manager nor the shared handler keeps calling into a
        // destroyed screen.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        DownloadManager.newInstance(this).removeObserverListener(this);
        mTimeTextHandler.removeCallbacks(mStateCheckRunnable);
    }

    private void addObserver() {
        DownloadManager.newInstance(this).addObserverListener(this);
    }

    /**
     * 接收Intent传递过来的数据
     */
    private void initIntentData() {
        // Callers that omit the extra get subject two.
        mSubject = getIntent().getIntExtra("subject", 2); // 默认为科目二
        // The "video model" extra is required; without it the getId call below fails.
        VideoBaseModel videoModel = (VideoBaseModel) getIntent().getSerializableExtra("video model");
        VideoDlModelDB db = VideoDlModelDB.getInstance(this);
        if (db.isExist(videoModel.getId())) { // 已存在则从数据库取出，图片和时长用列表页面传递的
            // The stored record supplies the download state, and initFileSize then recomputes the
            // size and progress from the file on disk.
            mModel = db.query(videoModel.getId() + "");
            mModel.setPicUrl(videoModel.getPicUrl());
            mModel.setTime(videoModel.getTime());
            initFileSize(mModel);
        } else {

            // A video with no database row is saved only when a finished .mp4 is already on the SD
            // card; otherwise it stays in memory until a download starts.
            mModel = new VideoDlModel(videoModel, Prefs.getCarType(this), mSubject);
            if (Utils.getFileSizeFromSd(videoModel.getId() + ".mp4") > 0) { // SD卡中已有该视频文件则记为下载完成
                mModel.setState(DlState.DOWNLOADED);
                VideoDlModelDB.getInstance(this).insert(mModel);
            }
        }
    }

    /**
     * Measures the finished .mp4 for a DOWNLOADED record, or the partial .tmp for any other state,
     * then derives the current size text and the progress from that length.
     */
    private void initFileSize(VideoDlModel mModel) {
        long len = 0;
        if (mModel.getState() == DlState.DOWNLOADED) {
            len = Utils.getFileSizeFromSd(mModel.getId() + ".mp4");
        } else {
            len = Utils.getFileSizeFromSd(mModel.getId() + ".tmp");
        }
        if (len > 0) {
            // An empty size string from the helper is shown as "0.0M".
            String size = Utils.getSizeString(len);
            if (TextUtils.isEmpty(size)) {
                size = "0.0M";
            }
            mModel.setCurrentSize(size);

        } else {
            // 本地无文件时，除4、5、7外的状态都重置为0
            if (mModel.getState() != DlState.WAITING && mModel.getState() != DlState.PAUSE_BY_MANUAL && mModel.getState() != DlState.PAUSE_BY_NET) {
                mModel.setState(DlState.UNDOWNLOAD);
            }
            mModel.setCurrentSize("0.0M");
            mModel.setDownloadTime(System.currentTimeMillis() + "");
            // Writes the possibly reset state back to the database, so the stored state matches
            // the missing file.
            VideoDlModel.updateState(this, mModel.getId(), mModel.getState());
        }
        // Runs in both branches; with no file the length is 0, so progress is computed from 0
        // against the total size.
        mModel.setProgress(Utils.getDlProgress(len, mModel.getSize()));
    }

    private void initNetData() {
        VideoInfoDetailNetEngine videoInfoDetailNetEngine = new VideoInfoDetailNetEngine(
                this, mModel.getId() + "");
        videoInfoDetailNetEngine.setCacheStrategy(new CacheStrategy(true));
        // Tag 0 is the only tag that onTaskRunSuccessful handles.
        mNetTask = new NetTask(this, videoInfoDetailNetEngine, 0);
        mNetTask.setListener(this);
        // The request runs on its own thread; its results come back through the NetTaskListener
        // methods below.
        new Thread(mNetTask).start();
    }

    /**
     * 初始化显示等待提示的view
     */
    private void initWaitView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);
        mLoadingView.showWaitView();
    }

    private void setVideoPath() {
        File file = new File(Config.VIDEO_DOWNLOAD_DIR, mModel.getId() + ".mp4");
        mVideoView.setVideoPath(file.getAbsolutePath());
    }

    private void initVideoView() {
        mVideoView = (StretchVideoView) findViewById(R.id.vv);
        // After the video ends, the play icon is shown again and resume reopens the video, so the
        // next start plays it from the beginning.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayPauseIv.setImageResource(R.drawable.ic_play);
                mPlayPauseIv.setVisibility(View.VISIBLE);
                mVideoView.resume();
            }
        });

        // Returning true marks the error as handled. The time updates are stopped and the toast
        // reflects whether any network is present.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayPauseIv.setImageResource(R.drawable.ic_play);
                mPlayPauseIv.setVisibility(View.VISIBLE);
                mVideoView.stopPlayback();
                mTimeTextHandler.removeCallbacks(mStateCheckRunnable);
                int resId = R.string.error_no_network;
                if (Utils.isNetworkAvailable(VideoStudyDetailActivity.this)) {
                    resId = R.string.error_play;
                }
                Utils.showToast(VideoStudyDetailActivity.this, resId);
                mError = ERROR;
                return true;
            }
        });

        // One tap delivers several touch events; the first pauses a playing video, and later ones
        // find it paused and do nothing. Returning false lets other touch handling go on.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isDownloaded()) {
                    onClick(v);
                }
                return false;
            }
        });
        // Videos that are not yet downloaded get their path later, in updateState, when the
        // download finishes.
        if (isDownloaded()) {
            setVideoPath();
        }
    }

    // 状态6为下载完成
    private boolean isDownloaded() {
        return mModel.getState() == DlState.DOWNLOADED;
    }

    // A failed download (negative state) keeps its partial file and continues like a paused one.
    private boolean isPause() {
        return mModel.getState() == DlState.PAUSE_BY_MANUAL || mModel.getState() == DlState.PAUSE_BY_NET || mModel.getState() < 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses a playing video and shows the play icon, so the user can
        // resume it on return.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mPlayPauseIv.setVisibility(View.VISIBLE);
            pause();
        }
        MobclickAgent.onPageEnd("VideoDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus change; later focus changes keep the height already
        // computed.
        if (mPortHeight == 0) {
            mPortHeight = (int) (mDisplay.widthPixels * RATIO);
            resetPortView();
        }
    }

    private void initOtherView() {
        mDlProgressPb = (ProgressBar) findViewById(R.id.pb_progress);
        mVideoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        mScrollView = (ScrollView) findViewById(R.id.sv_layout);
        mOrientSetIv = (ImageView) findViewById(R.id.iv_fullscreen);
        mPlayPauseIv = (ImageView) findViewById(R.id.iv_play_pause);
        mDefaultIv = (ImageView) findViewById(R.id.iv_default);

        // The poster image covers the player until the time runnable sees playback move past
        // position 0.
        ImageLoader.getInstance().displayImage(mModel.getPicUrl(), mDefaultIv);

        mPlayPauseIv.setOnClickListener(this);
        mOrientSetIv.setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);
        mTipTv = (TextView) findViewById(R.id.tv_download_tip);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mTimeTv.setText(mModel.getTime());
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText(mModel.getTitle());
        mSizeTv = (TextView) findViewById(R.id.tv_size);
        String size = mModel.getSize();
        // Three display cases: downloaded shows the play icon; not downloaded hides the fullscreen
        // button; any other state shows the download progress over a dimmed poster.
        if (isDownloaded()) {
            mPlayPauseIv.setImageResource(R.drawable.ic_play);
            mTipTv.setVisibility(View.GONE);
        } else if (mModel.getState() == DlState.UNDOWNLOAD) {
            mOrientSetIv.setVisibility(View.GONE);
        } else {
            mOrientSetIv.setVisibility(View.GONE);
            // Partly downloaded videos show their size as "current/total".
            size = mModel.getCurrentSize() + "/" + mModel.getSize();
            mDlProgressPb.setProgress(mModel.getProgress());
            setTranslucentView();
            if (isPause()) {
                showContinueView(View.VISIBLE);
            } else {
                showContinueView(View.GONE);
            }
        }
        mSizeTv.setText(size);
    }

    /**
     * The play icon and the tip text are shown or hidden together; the tip always reads "continue
     * download".
     */
    private void showContinueView(int visiable) {
        mPlayPauseIv.setVisibility(visiable);
        mTipTv.setText(R.string.continue_download);
        mTipTv.setVisibility(visiable);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTranslucentView() {
        // View alpha needs API 11, so older devices keep the poster opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDefaultIv.setAlpha(0.5f);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setNormalView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDefaultIv.setAlpha(1f);
        }
    }

    private void initDetailView() {
        TextView requestTv = (TextView) findViewById(R.id.tv_request_content);
        // The three detail strings are rendered as HTML; the caller checks that mDetailModel is
        // non-null first.
        requestTv.setText(Html.fromHtml(mDetailModel.getPassDemand()));
        TextView strategyTv = (TextView) findViewById(R.id.tv_strategy_content);
        strategyTv.setText(Html.fromHtml(mDetailModel.getPassStrategy()));
        TextView criterionTv = (TextView) findViewById(R.id.tv_criterion_content);
        criterionTv.setText(Html.fromHtml(mDetailModel.getCriterion()));
    }

    /**
     * 显示非WiFi网络下下载的提示dialog
     */
    private void showNetTipDialog() {
        if (mDialog == null) {
            initNetTipDialog();
        }
        mDialog.show();
    }

    /**
     * 初始化显示非WiFi网络下下载的提示dialog
     */
    private void initNetTipDialog() {
        mDialog = new AppDialog(this);
        mDialog.setMessageText(getString(R.string.dialog_network_disavaiable));
        mDialog.setDialogBtnClickListener(this);
    }

    private void playVideo() {
        if (mError == ERROR) { // 确保播放资源有效，否则重置该资源
            mVideoView.resume();
        }
        // The waiting spinner stays until mStateCheckRunnable sees playback start. That runnable
        // re-checks every second, until an error or onDestroy removes it, and then hands over to
        // the time text updates.
        findViewById(R.id.pb_waiting).setVisibility(View.VISIBLE);
        mVideoView.start();
        mPlayPauseIv.setVisibility(View.GONE);
        mPlayPauseIv.setImageResource(R.drawable.ic_pause);
        mTimeTextHandler.postDelayed(mStateCheckRunnable, 1000);
        if (isFirst) { // 友盟只统计首次播放
            isFirst = false;
            String event = "kemu_2_shiping";
            if (mSubject == 3) {
                event = "kemu_3_shiping";
            }
            VideoDlModel.umengStatisticVideo(this, event, mModel);
        }
    }

    private void pause() {
        mVideoView.pause();
        mPlayPauseIv.setImageResource(R.drawable.ic_play);
    }

    private void initTitleView() {
        mTitleView = (TitleBarLayout) findViewById(R.id.title_layout);
        mTitleView.showBackIndicator(true);
        mTitleView.setTitleBackListener(this);
        mTitleView.showNavigation(false);
        mTitleView.setTitleText(mModel.getTitle());
    }

    @Override
    public void onBackClick() {
        // The back arrow stops playback and the orientation sensor before closing the screen.
        mVideoView.stopPlayback();
        mOrientationListener.disable();
        finish();
    }

    private void prepareDownload() {
        // Uses the same subject-based event names as playVideo.
        String umeng = "kemu_2_shiping";
        if (mSubject == 3) {
            umeng = "kemu_3_shiping";
        }
        MobclickAgent.onEvent(this, umeng);
        // 下载时判断网络状态，如果为GPRS则弹出提示，否则直接下载
        if (NetWorkUtils.getNetWorkType(this) == NetWorkUtils.NETWORK_TRPE.GPRS) {
            showNetTipDialog();
        } else {
            startDownload();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached through the player's touch listener, and only when the video is downloaded.
            case R.id.vv:
                if (mVideoView.isPlaying()) {
                    pause();
                    mPlayPauseIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_fullscreen:
                // Marks the change as user-requested, so the sensor listener does not undo it.
                isManualClick = true;
                if (isFullScreen) {// 退出全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isClickToPort = false;
                } else {// 进入全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isClickToLand = false;
                }
                break;
            case R.id.ll_download:
            case R.id.iv_play_pause:
                // Downloaded videos play. Undownloaded, paused or failed videos start downloading
                // if a network is present. Waiting or downloading videos only get a toast saying
                // the task already exists.
                if (isDownloaded()) {
                    playVideo();
                } else if (mModel.getState() == DlState.UNDOWNLOAD || isPause()) {
                    if (isNetworkAvailable()) {
                        prepareDownload();
                    }
                } else {
                    Utils.showToast(this, R.string.exist_in_download_task);
                }
                break;
        }
    }

    /**
     * Shows the no-network toast itself, so callers only need to check the result.
     */
    private boolean isNetworkAvailable() {
        if (Utils.isNetworkAvailable(this)) {
            return true;
        } else {
            Utils.showToast(this, R.string.error_no_network);
            return false;
        }
    }

    /**
     * 恢复到竖屏，全屏播放下重置播放view尺寸
     */
    private void resetPortView() {
        // Portrait layout: full screen width, the precomputed height and a 5dp margin on each
        // side, with the details and title shown.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        lp.width = mDisplay.widthPixels;
        lp.height = mPortHeight;
        int margin = UITools.dip2px(this, 5);
        lp.setMargins(margin, margin, margin, margin);
        mVideoLayout.setLayoutParams(lp);
        mOrientSetIv.setImageResource(R.drawable.open_full_screen_selector);
        mScrollView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * 横屏全屏播放
     */
    private void resetLandView() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        // Landscape layout swaps the portrait measurements, so the video fills the screen without
        // margins while the details and title are hidden.
        lp.width = mDisplay.heightPixels;
        lp.height = mDisplay.widthPixels;
        lp.setMargins(0, 0, 0, 0);
        mVideoLayout.setLayoutParams(lp);
        mOrientSetIv.setImageResource(R.drawable.exit_full_screen_selector);
        mScrollView.setVisibility(View.GONE);
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, the back key returns to portrait as a manual request instead of closing
        // the screen.
        if (isFullScreen) {
            isManualClick = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isClickToPort = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait gets the portrait layout; every other orientation gets the landscape layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetPortView();
            isFullScreen = false;
        } else {
            resetLandView();
            isFullScreen = true;
        }
    }

    private void listenOritentChanged() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings within 30 degrees of 0 count as portrait and those from 230 to 310 as
                // landscape; other readings, including the unknown value -1 the sensor reports
                // when the device lies flat, change nothing.
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                    if (isManualClick) {
                        if (!isFullScreen || isClickToLand) {
                            isClickToPort = true;
                            isManualClick = false;
                        }
                    } else {
                        // Without a manual request, tilting back to portrait leaves fullscreen.
                        if (isFullScreen) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            isManualClick = false;
                        }
                    }
                } else if (orientation >= 230 && orientation <= 310) {
                    if (isManualClick) {
                        if (isFullScreen || isClickToPort) {
                            isClickToLand = true;
                            isManualClick = false;
                        }
                    } else {
                        // Without a manual request, tilting to landscape enters fullscreen, but
                        // only for a downloaded video.
                        if (!isFullScreen && isDownloaded()) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            isManualClick = false;
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    @Override
    public void clickSureBtn() {
        // Confirming the mobile-network warning starts the download anyway.
        mDialog.cancel();
        startDownload();
    }

    private void startDownload() {
        Utils.showToast(this, R.string.add_download_task);
        // Progress and completion come back through stateChange; the poster is dimmed and the
        // continue controls hidden at once.
        DownloadManager.newInstance(this).startDownload(mModel);
        setTranslucentView();
        showContinueView(View.GONE);
    }

    @Override
    public void clickCancelBtn() {
        mDialog.cancel();
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        LogUtil.e("test ", "onTaskRunSuccessful ..");
        if (tag == 0) {
            VideoInfoDetailResultData data = (VideoInfoDetailResultData) engine.getResultData();
            // Returns from onTaskRunSuccessful without doing anything when there is no result
            // data; the loading view is removed and the details filled in only when the detail
            // model is present too.
            if (data != null) {
                mLoadingView.hideWaitView();
                mDetailModel = data.getVideoInfoDatas();
                if (mDetailModel != null) {
                    mLoadingView.setVisibility(View.GONE);
                    initDetailView();
                }
            }
        }
    }

    @Override
    public void onTaskRunError(int tag) {
        LogUtil.e("test ", "onTaskRunError ..");
        int resId = R.string.ptr1_network_error;
        if (Utils.isNetworkAvailable(this)) {
            resId = R.string.ptr1_loading_error;
        }
        // The error text depends on whether any network is present; tapping the error view shows
        // the spinner again and reruns the same task on a new thread.
        mLoadingView.showErrorView(getString(resId));
        mLoadingView.setOnClickListener(new LoadingView.OnClickListener() {
            @Override
            public void onLoadingViewClick(View v) {
                mLoadingView.removeListener();
                mLoadingView.showWaitView();
                new Thread(mNetTask).start();
            }
        });

    }

    @Override
    public void onTaskRunCanceled(int tag) {
        LogUtil.e("test ", "onTaskRunCanceled ..");
    }

    /**
     * Static, so it is shared by every instance of this screen; onDestroy removes the state check
     * posted on it.
     */
    private static Handler mTimeTextHandler = new Handler();

    /**
     * Refreshes the time text each second while the video plays; once playback pauses or stops it
     * does not post again, and only the next playVideo restarts the cycle through the state check.
     */
    private Runnable mTimeTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                long position = mVideoView.getCurrentPosition();
                // The poster is hidden once playback has moved past position 0.
                if (mDefaultIv.getVisibility() != View.GONE && position > 0) {
                    mDefaultIv.setVisibility(View.GONE);
                }
                String value = Utils.timeToString(position) + "/" + mModel.getTime();
                mTimeTv.setText(value);
                mTimeTextHandler.postDelayed(mTimeTextRunnable, 1000);
            }
        }
    };

    /**
     * Polls once a second until the player reports playing, then hides the waiting spinner and
     * hands over to the time runnable.
     */
    private Runnable mStateCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                findViewById(R.id.pb_waiting).setVisibility(View.GONE);
                mTimeTextHandler.postDelayed(mTimeTextRunnable, 1000);
            } else {
                mTimeTextHandler.postDelayed(mStateCheckRunnable, 1000);
            }
        }
    };

    @Override
    public void stateChange(VideoDlModel model) {
        LogUtil.e("test ", "stateChange " + model);
        // The download manager reports every video's changes, so only updates for this video's id
        // are applied.
        if (mModel.getId() == model.getId()) {
            mModel.setProgress(model.getProgress());
            mModel.setState(model.getState());
            mModel.setCurrentSize(model.getCurrentSize());
            updateState();
        }
    }

    private void updateState() {
        // Shows "current/total" and the progress; a finished download then replaces these with the
        // total size, an empty bar and the play controls.
        mSizeTv.setText(mModel.getCurrentSize() + "/" + mModel.getSize());
        mDlProgressPb.setProgress(mModel.getProgress());
        if (isDownloaded()) {
            mOrientSetIv.setVisibility(View.VISIBLE);
            mDlProgressPb.setProgress(0);
            mSizeTv.setText(mModel.getSize());
            setNormalView();
            mPlayPauseIv.setVisibility(View.VISIBLE);
            mPlayPauseIv.setImageResource(R.drawable.ic_play);
            setVideoPath();
        } else if (mModel.getState() <= -1) {
            Utils.showToast(this, R.string.download_error);
            showContinueView(View.VISIBLE);
        }
    }

    @Override
    public void dlListState(int state) {
    }

}
