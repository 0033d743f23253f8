/*
 * Runs the app's home screen: seven fixed rows that open study sections, followed by ad rows
 * fetched from the server, plus a title-bar menu for question settings, video download, video
 * management, sharing, feedback, privacy and about. onCreate starts the third-party SDKs, builds
 * the title bar and list, launches two background network tasks and binds the download service,
 * which onDestroy unbinds. Both tasks report to onTaskRunSuccessful, told apart by their tag. The
 * ad task appends rows to the shared list. The other stores the downloadable video list, which the
 * download menu entry needs before it can go on.
 */
package com.android.cheyoohdrive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyoohdrive.CheyoohdriveApp;
import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.adapter.HomeListAdapter;
import com.android.cheyoohdrive.dialog.AppDialog;
import com.android.cheyoohdrive.download.DownloadManager;
import com.android.cheyoohdrive.download.VideoDlModel;
import com.android.cheyoohdrive.inteface.IDialogBtnClickListener;
import com.android.cheyoohdrive.model.HomeListItemMode;
import com.android.cheyoohdrive.utils.CarType;
import com.android.cheyoohdrive.utils.Config;
import com.android.cheyoohdrive.utils.ImageCacheUtil;
import com.android.cheyoohdrive.utils.LogUtil;
import com.android.cheyoohdrive.utils.NetTools;
import com.android.cheyoohdrive.utils.NetWorkUtils;
import com.android.cheyoohdrive.utils.Prefs;
import com.android.cheyoohdrive.utils.Utils;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.HomeAdsNetEngine;
import com.android.cheyoohdriver.network.engine.VideoDlListNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.HomeAdsResultData;
import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends Activity implements AdapterView.OnItemClickListener,
		TitleBarLayout.TitleNaviItemsListener, NetTask.NetTaskListener, HomeListAdapter.OnAdsItemClickListener,IDialogBtnClickListener{
	/**
	 * Indexes of the fixed rows. They must match the order in which initData adds them, because
	 * gotoActivity switches on the clicked list position.
	 */
	private static final int POS_PREKNOWLEDGE = 0;
	private static final int POS_SUBJECT_ONE = 1;
	private static final int POS_SUBJECT_TWO = 2;
	private static final int POS_SUBJECT_THREE = 3;
	private static final int POS_SUBJECT_FOUR = 4;
	private static final int POS_GET_LINCENCE= 5;
	private static final int POS_NEWEST_DRIVER= 6;
	
	/**
	 * Indexes of the title-bar menu entries. They match the order in which initTitleView adds
	 * them, and onNaviItemClick receives these positions.
	 */
	private static final int SETTING_EXAM_QUEST = 0;
	private static final int SETTING_DOWNLOAD = 1;
	private static final int SETTING_MANAGER = 2;
	private static final int SETTING_SHARE_APP = 3;
	private static final int SETTING_FEEDBACK = 4;
	private static final int SETTING_PRIVACY = 5;
	private static final int SETTING_ABOUT = 6;
	
	/**
	 * Tags given to each NetTask so the shared success callback can tell the ad response from the
	 * video-list response.
	 */
	private static final int TAG_AD = 0;
	private static final int TAG_LIST = 1;
	
	/**
	 * Result code from the ad detail screen meaning its row should be removed; -1 is also the
	 * value of Activity.RESULT_OK, so a child finishing with RESULT_OK triggers the same removal.
	 */
	private static final int AD_IS_REMOVE = -1;
	
	/**
	 * Number of fixed rows. Ads are appended after them, so any list position from 7 up is an ad
	 * row or the footer.
	 */
	private static final int AD_START_POS = 7;
	
	private ListView mListView;
	private HomeListAdapter mAdapter;
	private List<HomeListItemMode> mData;
	/**
	 * Time of the last back press that did not exit; it stays 0 until the first press.
	 */
	private long mLastClickBackTime;
	/**
	 * Holds only the most recently started task, because each init method replaces it.
	 */
	private NetTask mNetTask;
	/**
	 * Downloadable videos from the last list response. It is null until that response arrives, and
	 * the download entry refuses to go on while it is null or empty.
	 */
	private ArrayList<VideoDlModel> mVideoModels;
	private AppDialog mDialog;
	/**
	 * Car type captured when the video list was requested; gotoVideoManager stamps it onto each
	 * model.
	 */
	private String mCarType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initSDK();
		initTitleView();
		initListview();
		// The list and adapter are built first because the success callback appends to mData and
		// notifies mAdapter.
		initNetAds();
		initDownloadList();
		Log.e("currentPoint","homeactivity oncreate");
		// Bound here and unbound in onDestroy.
		DownloadManager.newInstance(this).bindService(this);
	}

	private void initDownloadList() {
		mCarType = Prefs.getCarType(this);
		// The stored car type string is converted to its integer code, and that code selects both
		// the engine and the per-type timestamp sent with the request.
		int type = CarType.toIntCarType(Prefs.getCarType(this));
		VideoDlListNetEngine engine = new VideoDlListNetEngine(this,type);
		Map<String, String> map = new HashMap<String, String>();
		map.put("carType", String.valueOf(type));
		map.put("timestamp", String.valueOf(Prefs.getTimestamp(this, type)));
		engine.setParams(map);
		engine.setCacheStrategy(new CacheStrategy(true));
		mNetTask = new NetTask(this, engine, TAG_LIST);
		mNetTask.setListener(this);
		// The task runs on its own thread and reports back through this activity's NetTaskListener
		// methods under TAG_LIST.
		new Thread(mNetTask).start();
	}
	
	/**
	 * Starts the ad request; a successful reply appends ad rows after the fixed ones.
	 */
	private void initNetAds(){
		HomeAdsNetEngine engine = new HomeAdsNetEngine(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("timestamp", String.valueOf(Prefs.getAdTimestamp(this)));
		engine.setParams(map);
		engine.setCacheStrategy(new CacheStrategy(true));
		mNetTask = new NetTask(this, engine,TAG_AD);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}
	
	/**
	 * Runs the Umeng update check, starts ShareSDK with debug output off, and syncs Umeng
	 * feedback; ShareSDK is stopped again in onDestroy.
	 */
	private void initSDK() {
		// 友盟自动更新
		UmengUpdateAgent.update(this);
		// ShareSDK
		ShareSDK.initSDK(this);
		ShareSDK.closeDebug();
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		DownloadManager.newInstance(this).unBindService(this);
		// Empties the shared LRU image cache when the home screen is destroyed.
		ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
	}

	private void initListview() {
		mListView = (ListView) this.findViewById(R.id.lisview);
		mListView.setOnItemClickListener(this);
		// initData must run first so that the adapter is created with the seven fixed rows.
		initData();
		mAdapter = new HomeListAdapter(this, mData);
		mAdapter.setOnAdsClickListener(this);
		// Empty footer whose height is the vertical item-margin dimension, leaving space below the
		// last row. It sits at position mData.size(), which is never below 7, so onItemClick
		// ignores it.
		View v = new View(this);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.main_activity_item_margin_vertical)));
		mListView.addFooterView(v);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void initData() {
		// The order here defines the POS_ constants, from row 0 (pre-knowledge) to row 6 (newest
		// driver).
		mData = new ArrayList<HomeListItemMode>();
		mData.add(new HomeListItemMode(R.drawable.home_preknowledge_selector));
		mData.add(new HomeListItemMode(R.drawable.home_subject_one_selector));
		mData.add(new HomeListItemMode(R.drawable.home_subject_two_selector));
		mData.add(new HomeListItemMode(R.drawable.home_subject_three_selector));
		mData.add(new HomeListItemMode(R.drawable.home_subject_four_selector));
		mData.add(new HomeListItemMode(R.drawable.home_get_licence_selector));
		mData.add(new HomeListItemMode(R.drawable.home_newest_driver_selector));
	}

	private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(false);
		title.showNavigation(true);
		title.setTitleText(R.string.app_name);
		ArrayList<TitleBarLayout.NaviItem> list = new ArrayList<TitleBarLayout.NaviItem>();
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_set, getString(R.string.exam_ques_setting)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_download,getString(R.string.video_download)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_manager, getString(R.string.video_manager)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_share, getString(R.string.share_app)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_feedback, getString(R.string.feedback)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_privacy, getString(R.string.privacy)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_about, getString(R.string.about)));
		title.setNavigationList(list);
		title.setTitleNaviItemsListener(this);
	}

	@Override
	public void onBackPressed() {
		// Exiting needs two presses less than 2000 ms apart. Presses at 10,000 and 11,500 ms are
		// 1,500 ms apart, so the second one finishes the activity. At 10,000 and 12,500 ms they
		// are 2,500 ms apart, so the second press only shows the toast again and becomes the new
		// reference time. Math.abs compares the distance even if the clock moved backwards.
		long cur = System.currentTimeMillis();
		if (mLastClickBackTime != 0
				&& Math.abs(cur - mLastClickBackTime) < 2000) {
			LogUtil.e(" onBackPressed ", " finish() ");
			this.finish();
		} else {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			mLastClickBackTime = cur;
		}
	}

	@Override
	public void onNaviItemClick(int position) {
		// Entries that open a screen set i, which is started at the end; download, share and
		// feedback act directly and leave i null.
		Intent i = null;
		switch (position) {
		case SETTING_EXAM_QUEST:
			// 考题设置 ExamQuesSettingActivity
			i = new Intent(this, ExamQuesSettingActivity.class);
			break;
		case SETTING_DOWNLOAD:
			// 视频下载
			if (Utils.isNetworkAvailable(this)) {
				if (mVideoModels != null && mVideoModels.size() > 0) {
					if(NetWorkUtils.getNetWorkType(this) == NetWorkUtils.NETWORK_TRPE.GPRS){
						showNetTipDialog();
					}else{
						gotoVideoManager();
					}
				} else {
					Utils.showToast(this, R.string.error_download_list);
				}
			} else {
				Utils.showToast(this, R.string.error_no_network);
			}
			break;
		case SETTING_MANAGER:
			// 视频管理
			MobclickAgent.onEvent(this, "VideoManager");
			i = new Intent(this, VideoManagerActivity.class);
			// from=2 marks an opening from the manager entry; gotoVideoManager passes 1.
			i.putExtra("from", 2);
			break;
		case SETTING_SHARE_APP:
			// 分享APP showShare
			showShare(getString(R.string.app_name), null, Config.WEBSITE_URL);
			break;
		case SETTING_FEEDBACK:
			// 反馈 FeedbackActivity
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			break;
		case SETTING_PRIVACY:
			// 隐私政策 PrivacyActivity
			i = new Intent(this, PrivacyActivity.class);
			break;
		case SETTING_ABOUT:
			// 关于APP AboutActivity
			i = new Intent(this, AboutActivity.class);
			break;
		default:
			break;
		}
		if (i != null)
			startActivity(i);
	}
	//分享
	private void showShare(String title, String imgUrl, String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setSilent(false);
		oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(getString(R.string.share_content) + ":" + url);
		// Every share records an analytics event. For WeChat, WeChat Moments and QQ the text is
		// replaced by the title alone, and WeChat parameters are switched to a webpage share;
		// other platforms keep the text set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				MobclickAgent.onEvent(HomeActivity.this, "yingyongfenxiang");
				String name = platform.getName();
				if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)|| name.equals(QQ.NAME)) {
					paramsToShare.text = title;
					if (paramsToShare instanceof WechatHelper.ShareParams) {
						WechatHelper.ShareParams sp = (WechatHelper.ShareParams) paramsToShare;
						sp.shareType = Platform.SHARE_WEBPAGE;
						sp.text = title;
					}
				}

			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and resume calls here must pair with the page end and pause calls in
		// onPause for Umeng timing.
		MobclickAgent.onPageStart("HomeActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the seven fixed rows navigate from here. Ad rows report through onAdsItemClick,
		// which is registered on the adapter.
		if(position < AD_START_POS)
		gotoActivity(position);
	}

	@Override
	public void onAdsItemClick(int pos) {
		if(!NetTools.isNetworkAvailable(this)){
			Utils.showToast(this,R.string.error_no_network);
		}else{
			// pos indexes mData, so it names the ad's row; it is passed as the request code so
			// that onActivityResult can remove that same row.
			HomeListItemMode model = mData.get(pos);
			Intent i = new Intent(this,ActivitiesActivity.class);
			i.putExtra("url",createValidUrl(model.getId()));
			startActivityForResult(i,pos);
		}
	}
	
	/**
	 * Keeps the server URL up to and including its first '?', dropping any old query, then appends
	 * the parameters NetTools builds for the activity_details action with this ad's id. For
	 * example, a base of the form path?old=1 becomes path? followed by the new parameters.
	 */
	private String createValidUrl(String id){
		String url = NetTools.getServerUrl();
		int index = url.indexOf("?");
		url = url.substring(0,index+1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		url += NetTools.getParamsData(this,0, "activity_details", map);
		return url;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult :","requestCode :"+requestCode+" resultCode :"+resultCode);
		// requestCode is the row position passed in onAdsItemClick, so that row is removed and the
		// rows after it shift down by one.
		if(resultCode == AD_IS_REMOVE){
			mData.remove(requestCode);
			mAdapter.setList(mData);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 跳转响应页面
	private void gotoActivity(int pos) {
		Intent i = null;
		switch (pos) {
		case POS_PREKNOWLEDGE:
			// 驾考预知
			i = new Intent(this,ExpandableAnimListActivity.class);
			// content values 0, 1 and 2 pick the pre-knowledge, licence and newest-driver content
			// of the same activity. Subjects 2 and 3 open video study, while 1 and 4 open the
			// subject index.
			i.putExtra("content",0);
			break;
		case POS_SUBJECT_ONE:
			// 科目一
			i = new Intent(this, SubjectIndexActivity.class);
			i.putExtra("subject", 1);
			break;
		case POS_SUBJECT_TWO:
			// 科目二
			i = new Intent(this, VideoStudyActivity.class);
			i.putExtra("subject", 2);
			break;
		case POS_SUBJECT_THREE:
			// 科目三
			i = new Intent(this, VideoStudyActivity.class);
			i.putExtra("subject", 3);
			break;
		case POS_SUBJECT_FOUR:
			// 科目四
			i = new Intent(this, SubjectIndexActivity.class);
			i.putExtra("subject", 4);
			break;
		case POS_GET_LINCENCE:
			// 拿证立即开
			i = new Intent(this,ExpandableAnimListActivity.class);
			i.putExtra("content",1);
			break;
		case POS_NEWEST_DRIVER:
			// 最新驾考
			i = new Intent(this,ExpandableAnimListActivity.class);
			i.putExtra("content",2);
			break;
		default:
			break;
		}
		if (i != null)
			startActivity(i);
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		// Ads are appended after the existing rows, so while only the fixed rows are present they
		// start at AD_START_POS. An empty or missing response leaves the list unchanged.
		if(tag == TAG_AD){//首页广告列表
			HomeAdsResultData data = (HomeAdsResultData)engine.getResultData();
			if(data != null){
				ArrayList<HomeListItemMode> models = data.getAdsInfoDatas();
				if(models != null && models.size() > 0){
					mData.addAll(models);
					mAdapter.setList(mData);
					mAdapter.notifyDataSetChanged();
				}
			}
		}else if(tag == TAG_LIST){//是否有最新的视频
			VideoDlListResultData data = (VideoDlListResultData)engine.getResultData();
			if(data != null){
				// mVideoModels is replaced even when the response list is null or empty, which
				// keeps the download entry refusing. Only a non-empty list is shared with the
				// application object.
				mVideoModels = data.getVideoDlList();
				if(mVideoModels != null && mVideoModels.size() > 0){
					CheyoohdriveApp app = (CheyoohdriveApp)getApplication();
					app.setNetVideoMap(mVideoModels);
				}
			}
		}
	}

	/**
	 * Failures and cancellations change nothing, so a failed list request leaves mVideoModels as
	 * it was.
	 */
	@Override
	public void onTaskRunError(int tag) {

	}

	@Override
	public void onTaskRunCanceled(int tag) {

	}
	
	/**
	 * The dialog is built on first use and reused afterwards; this activity handles both of its
	 * buttons.
	 */
	private void showNetTipDialog(){
		if(mDialog == null){
			initNetTipDialog();
		}
		mDialog.show();
	}
	
	private void initNetTipDialog(){
		mDialog = new AppDialog(this);
		mDialog.setMessageText(getString(R.string.dialog_network_disavaiable));
		mDialog.setDialogBtnClickListener(this);
	}
	
	
	private void gotoVideoManager(){
		// Each model gets the car type saved when the list was requested, and DownloadManager then
		// sets its state and file size before the manager screen opens with from=1.
		for(VideoDlModel model : mVideoModels){
			model.setCarType(mCarType);
			DownloadManager.newInstance(this).initModelState(model);
			DownloadManager.newInstance(this).initFileSize(model);
		}
		MobclickAgent.onEvent(this, "DownloadAll");
		Intent intent = new Intent(this,VideoManagerActivity.class);
		intent.putExtra("from",1);
		startActivity(intent);
	}

	@Override
	public void clickSureBtn() {
		gotoVideoManager();
		mDialog.cancel();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When the existing activity is brought forward, the video list is requested again,
		// reading the car type afresh from Prefs.
		initDownloadList();
	}
	
}
