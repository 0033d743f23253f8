/*
 * Home screen of the driving-test app: it shows seven fixed study entries and appends home ads
 * fetched from the network. It also prefetches the video download list and six bottom and text ad
 * payloads, and hands them to the application object for other screens. Each request runs as a
 * NetTask on its own thread and reports back through onTaskRunSuccessful, where an integer tag
 * says which request finished. Taps on the list and on the title-bar menu are dispatched by
 * position index. The download service is bound in onCreate and unbound in onDestroy.
 */
package com.android.cheyoohdriver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.adapter.HomeListAdapter;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewExamNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewLicenseNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewTiroNetEngine;
import com.android.cheyoohdriver.network.engine.HomeAdsNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdBottomNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdMiddleNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdTopNetEngine;
import com.android.cheyoohdriver.network.engine.VideoDlListNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.BottomADViewExamResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewLicenseResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewTiroResultData;
import com.android.cheyoohdriver.network.resultdata.HomeAdsResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamBottomResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamMiddleResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamTopResultData;
import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.ImageCacheUtil;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements four listener interfaces so this one activity receives list taps, title-bar menu
 * taps, network task callbacks and button clicks from the mobile-data warning dialog.
 */
public class HomeActivity extends Activity implements AdapterView.OnItemClickListener,
		TitleBarLayout.TitleNaviItemsListener, NetTask.NetTaskListener, IDialogBtnClickListener {

	private ListView mListView;

	private HomeListAdapter mAdapter;
	/**
	 * Holds the seven fixed entries first, then any ad items appended by the home ads request;
	 * list positions index straight into this list.
	 */
	private ArrayList<HomeListItemMode> mData;

	/**
	 * 点击“返回”键，上次的时间
	 */
	private long mLastClickBackTime;

	/**
	 * These values must match the order in which initData adds items, because gotoActivity
	 * switches on the tapped position.
	 */
	private static final int POS_PREKNOWLEDGE = 0;
	private static final int POS_SUBJECT_ONE = 1;
	private static final int POS_SUBJECT_TWO = 2;
	private static final int POS_SUBJECT_THREE = 3;
	private static final int POS_SUBJECT_FOUR = 4;
	private static final int POS_GET_LINCENCE = 5;
	private static final int POS_NEWEST_DRIVER = 6;

	/**
	 * These values must match the order in which initTitleView adds NaviItems, because
	 * onNaviItemClick switches on the menu position.
	 */
	private static final int SETTING_EXAM_QUEST = 0;
	private static final int SETTING_DOWNLOAD = 1;
	private static final int SETTING_MANAGER = 2;
	private static final int SETTING_SHARE_APP = 3;
	private static final int SETTING_FEEDBACK = 4;
	private static final int SETTING_PRIVACY = 5;
	private static final int SETTING_ABOUT = 6;

	/**
	 * This is the first position after the seven fixed entries, so onItemClick treats any position
	 * of 7 or more as an ad.
	 */
	private static final int AD_START_POS = 7;
	private static final int AD_IS_REMOVE = -1;

	/**
	 * Each tag here and in the NET_ constants has a distinct value, which lets onTaskRunSuccessful
	 * tell apart results that arrive from separate threads.
	 */
	private static final int TAG_AD = 0; // 广告条目 请求
	private static final int TAG_LIST = 1; // 视频 列表
	/**
	 * Both initNetAds and initDownloadList assign this field, so it holds whichever task was
	 * started last.
	 */
	private NetTask mNetTask;// 请求对象
	/**
	 * Receives the download list and the bottom and text ad results, so other screens can read
	 * them without new requests.
	 */
	CheyoohdriveApp app;
	
	/** 视频下载列表项*/
	private ArrayList<VideoDlModel> mVideoModels;
	/** 底部广告请求 */
	public static final int NET_EXAM_BOTTOM_AD = 10;
	public static final int NET_LICENSE_BOTTOM_AD = 11;
	public static final int NET_TIRO_BOTTOM_AD = 12;

	/** 文字广告 上中下 */
	public static final int NET_EXAM_TEXT_AD_TOP = 13;
	public static final int NET_EXAM_TEXT_AD_MIDDLE = 14;
	public static final int NET_EXAM_TEXT_AD_BOTTOM = 15;
	
	/**
	 * 非wifi环境下流量提醒对话框
	 */
	private AppDialog mDialog;
	
	/** 车类型*/
	private String mCarType;

	/**
	 * initListview must run before the network requests start, because a home ads result calls
	 * addAll on mData and would fail if the list did not exist yet.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		app = (CheyoohdriveApp)getApplication();
		initSDK();
		initTitleView();
		initListview();
		initNetAds();
		initDownloadList();//下载管理列表的载入
		Log.e("currentPoint", "homeactivity oncreate");
		// The matching unBindService call is in onDestroy.
		DownloadManager.newInstance(this).bindService(this);// 绑定下载服务
	}

	/**
	 * The car type is read from preferences, converted to its integer form and sent with that
	 * type's stored timestamp. mCarType keeps the string form for gotoVideoManager. onNewIntent
	 * calls this method again to refetch the list.
	 */
	private void initDownloadList() {
		mCarType=Prefs.getCarType(this);
		int carType= CarType.toIntCarType(Prefs.getCarType(this));
		VideoDlListNetEngine engine=new VideoDlListNetEngine(this,carType);
		Map<String, String> params=new HashMap<String, String>();
		params.put("carType", String.valueOf(carType));
		params.put("timestamp", String.valueOf(Prefs.getTimestamp(this,carType)));
		engine.setParams(params);
		engine.setCacheStrategy(new CacheStrategy(true));
		
		mNetTask = new NetTask(this, engine, TAG_LIST);
		mNetTask.setListener(this);
		// Each request gets a plain new Thread, and results come back through the NetTaskListener
		// methods of this activity.
		new Thread(mNetTask).start();
	}

	/**
	 * Starts seven requests: home ads, three bottom ad banners and three question text ads. Only
	 * the home ads request sends a timestamp parameter and sets a cache strategy.
	 */
	private void initNetAds() {
		HomeAdsNetEngine engine = new HomeAdsNetEngine(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", String.valueOf(Prefs.getAdTimestamp(this)));
		engine.setParams(params);
		engine.setCacheStrategy(new CacheStrategy(true));
		mNetTask = new NetTask(this, engine, TAG_AD);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();

		// 底部广告条
		BottomADViewExamNetEngine bottomAdViewExam = new BottomADViewExamNetEngine();
		NetTask bottomAdViewExamTask = new NetTask(this, bottomAdViewExam,
				NET_EXAM_BOTTOM_AD);
		bottomAdViewExamTask.setListener(this);
		new Thread(bottomAdViewExamTask).start();

		BottomADViewLicenseNetEngine bottomAdViewLicense = new BottomADViewLicenseNetEngine();
		NetTask bottomAdViewLicenseTask = new NetTask(this,
				bottomAdViewLicense, NET_LICENSE_BOTTOM_AD);
		bottomAdViewLicenseTask.setListener(this);
		new Thread(bottomAdViewLicenseTask).start();

		BottomADViewTiroNetEngine bottomAdViewTiro = new BottomADViewTiroNetEngine();
		NetTask bottomAdViewTiroTask = new NetTask(this, bottomAdViewTiro,
				NET_TIRO_BOTTOM_AD);
		bottomAdViewTiroTask.setListener(this);
		new Thread(bottomAdViewTiroTask).start();

		// 文字栏顶部广告
		QuestionTextAdTopNetEngine textAdTopEngine = new QuestionTextAdTopNetEngine();
		NetTask textAdTopTask = new NetTask(this, textAdTopEngine,
				NET_EXAM_TEXT_AD_TOP);
		textAdTopTask.setListener(this);
		new Thread(textAdTopTask).start();

		// 文字栏中部广告
		QuestionTextAdMiddleNetEngine textAdMiddleEngine = new QuestionTextAdMiddleNetEngine();
		NetTask textAdMiddleTask = new NetTask(this, textAdMiddleEngine,
				NET_EXAM_TEXT_AD_MIDDLE);
		textAdMiddleTask.setListener(this);
		new Thread(textAdMiddleTask).start();

		// 文字栏底部广告
		QuestionTextAdBottomNetEngine textAdBottomEngine = new QuestionTextAdBottomNetEngine();
		NetTask textAdBottomTask = new NetTask(this, textAdBottomEngine,
				NET_EXAM_TEXT_AD_BOTTOM);
		textAdBottomTask.setListener(this);
		new Thread(textAdBottomTask).start();
	}

	/**
	 * Starts the update check, initializes the share SDK with debug output turned off, and syncs
	 * feedback data.
	 */
	private void initSDK() {
		// 友盟 应用自动更新
		UmengUpdateAgent.update(this);
		// 分享 SDK
		ShareSDK.initSDK(this);
		ShareSDK.closeDebug();
		// 友盟 意见反馈
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}

	/**
	 * Stops the share SDK, unbinds the download service bound in onCreate, and clears the image
	 * LRU cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		DownloadManager.newInstance(this).unBindService(this);
		// 下载图片缓存清除
		ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
	}

	/**
	 * The NewApi suppression covers setOverScrollMode. initData fills mData and passes it to the
	 * adapter.
	 */
	@SuppressLint("NewApi")
	private void initListview() {
		mListView = (ListView) findViewById(R.id.lisview);
		mListView.setOnItemClickListener(this);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mAdapter = new HomeListAdapter(this);
		mListView.setAdapter(mAdapter);
		initData();
	}

	/**
	 * The order of these seven adds defines the POS_ constants and AD_START_POS. The last two
	 * entries have empty subtitles.
	 */
	private void initData() {
		mData = new ArrayList<HomeListItemMode>();
		mData.add(new HomeListItemMode(R.drawable.home_preknow_bg,
				getString(R.string.pre_knowledge),
				getString(R.string.must_see_for_newest)));
		mData.add(new HomeListItemMode(R.drawable.home_subject_one_bg,
				getString(R.string.subject_one),
				getString(R.string.subject_one_subtitle)));
		mData.add(new HomeListItemMode(R.drawable.home_subject_two_bg,
				getString(R.string.subject_two),
				getString(R.string.subject_two_subtitle)));
		mData.add(new HomeListItemMode(R.drawable.home_subject_three_bg,
				getString(R.string.subject_three),
				getString(R.string.subject_three_subtitle)));
		mData.add(new HomeListItemMode(R.drawable.home_subject_four_bg,
				getString(R.string.subject_four),
				getString(R.string.subject_four_subtitle)));
		mData.add(new HomeListItemMode(R.drawable.home_get_licence_bg,
				getString(R.string.get_licence), ""));
		mData.add(new HomeListItemMode(R.drawable.home_newest_driver_bg,
				getString(R.string.newest_driver), ""));
		// The adapter receives this same list object; later changes to mData are pushed again with
		// another setList call.
		mAdapter.setList(mData);
	}

	/**
	 * Hides the back indicator and shows a navigation menu. Its items must stay in the same order
	 * as the SETTING_ constants.
	 */
	private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(false);
		title.showNavigation(true);
		title.setTitleText(R.string.app_name);

		ArrayList<TitleBarLayout.NaviItem> list = new ArrayList<TitleBarLayout.NaviItem>();
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_set,
				getString(R.string.exam_ques_setting)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_download,
				getString(R.string.video_download)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_manager,
				getString(R.string.video_manager)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_share,
				getString(R.string.share_app)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_feedback,
				getString(R.string.feedback)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_privacy,
				getString(R.string.privacy)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_about,
				getString(R.string.about)));
		title.setNavigationList(list);
		title.setTitleNaviItemsListener(this);
	}

	/**
	 * 处理两次点击退出应用，防止误操作
	 */
	@Override
	public void onBackPressed() {
		// Example: a first press at 10000 ms shows the toast and stores 10000. A press at 11500 is
		// 1500 ms later, under 2000, so the activity finishes. A press at 12500 instead would show
		// the toast again and store the new time. Because the field starts at 0, the first press
		// never exits.
		long now = System.currentTimeMillis();
		if (mLastClickBackTime != 0
				&& (Math.abs((now - mLastClickBackTime)) < 2000)) {
			LogUtil.e(" onBackPressed ", " finish() ");
			finish();
		} else {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			mLastClickBackTime = now;
		}
	}

	@Override
	public void onNaviItemClick(int position) {
		// Cases that open a screen set i and start it at the end. The download, share and feedback
		// cases handle their own action and leave i null.
		Intent i = null;
		switch (position) {
		case SETTING_EXAM_QUEST:
			i = new Intent(this, ExamQuesSettingActivity.class);
			break;
		case SETTING_DOWNLOAD:
			// Going on needs a network connection and a download list that is already fetched and
			// not empty. On a GPRS connection the warning dialog appears first, and its confirm
			// button leads to gotoVideoManager.
			if(Utils.isNetworkAvailable(this)){
				if(mVideoModels==null||mVideoModels.size()<=0){
					Utils.showToast(this, R.string.error_download_list);
				}else{
					if(NetWorkUtils.getNetWorkType(this)==NetWorkUtils.NETWORK_TRPE.GPRS){
						showNetTipDialog();
					}else{
						gotoVideoManager();
					}
				}
					
			}else{
				Utils.showToast(this, R.string.error_no_network);
			}
			break;
		case SETTING_MANAGER:
			MobclickAgent.onEvent(this, "VideoManager");
			i = new Intent(this, VideoManagerActivity.class);
			// FROM_MANAGER here, while gotoVideoManager passes FROM_DOWNLOAD after preparing the models.
			i.putExtra(VideoManagerActivity.FROM, VideoManagerActivity.FROM_MANAGER);
			break;
		case SETTING_SHARE_APP:
			showShare(getString(R.string.app_name), null, Config.WEBSITE_URL);
			break;
		case SETTING_FEEDBACK:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case SETTING_PRIVACY:
			i = new Intent(this, PrivacyActivity.class);
			break;
		case SETTING_ABOUT:
			i = new Intent(this, AboutActivity.class);
			break;

		default:
			break;
		}

		if (i != null) {
			startActivity(i);
		}
	}

	/**
	 * The share text is the share_content string, a colon and the url. Title and url also fill the
	 * title fields before the share UI opens.
	 */
	private void showShare(String title, String imgUrl, String url) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setSilent(false);
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// 分享文字附带官网链接
		oks.setText(getString(R.string.share_content) + ":" + url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For WeChat friends, WeChat Moments and QQ, the text is replaced by the title.
				// WeChat params are also switched to a webpage share, since WeChat ignores the
				// title field.
				MobclickAgent.onEvent(HomeActivity.this, "yingyongfenxiang");
				String name = platform.getName();
				// 微信、QQ单独处理
				if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)
						|| name.equals(QQ.NAME)) {
					paramsToShare.text = title;
					if (paramsToShare instanceof WechatHelper.ShareParams) {
						// 微信好友、朋友圈内容一定要有text，title无效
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
		// The page and session tracking started here are ended in onPause.
		MobclickAgent.onPageStart("HomeActivity");
		MobclickAgent.onResume(this);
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
		// Positions 0 to 6 open study screens. Higher positions look up the appended ad item at
		// the same index in mData and pass it, with this class name and the position, to
		// ADEventUtil.
		if (position < AD_START_POS) {
			gotoActivity(position);
		} else {
			HomeListItemMode itemMode = mData.get(position);
			ADEventUtil.gotoClickListenter(this, itemMode,
					HomeActivity.class.getSimpleName(), position);
		}

	}

	/**
	 * Keeps the server URL up to and including the first "?" and appends encoded parameters for
	 * "activity_details" with the given id. For example, "host/api?a=1" becomes "host/api?"
	 * followed by the parameters. With no "?" present, indexOf gives -1 and substring(0, 0) leaves
	 * only the parameters.
	 */
	private String createValidUrl(String id) {
		String url = NetTools.getServerUrl();
		int pos = url.indexOf("?");
		url = url.substring(0, pos + 1);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return url
				+ NetTools.getParamsData(this, 0,
						"activity_details", params);
	}

	// 收到返回该页Activity时的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult :", "requestCode :" + requestCode
				+ " resultCode :" + resultCode);
		// On RESULT_OK the request code is used as a list position: that entry is removed from
		// mData and the adapter is refreshed. The code must therefore be a valid index into mData.
		if (resultCode == RESULT_OK) {
			mData.remove(requestCode);
			mAdapter.setList(mData);
		}

	}

	private void gotoActivity(int pos) {

		Intent i = null;
		// Subjects 1 and 4 open SubjectIndexActivity and subjects 2 and 3 open VideoStudyActivity,
		// each with the subject number as an extra. The other three entries open
		// ExpandableAnimListActivity with a type extra that picks its content.
		switch (pos) {
		case POS_PREKNOWLEDGE:
			i = new Intent(this, ExpandableAnimListActivity.class);
			i.putExtra(ExpandableAnimListActivity.TYPE_VIEW, ExpandableAnimListActivity.TYPE_PREKNOWLEDGE);
			break;
		case POS_SUBJECT_ONE:
			i = new Intent(this, SubjectIndexActivity.class);
			i.putExtra("subject", 1);
			break;
		case POS_SUBJECT_TWO:
			i = new Intent(this, VideoStudyActivity.class);
			i.putExtra("subject", 2);
			break;
		case POS_SUBJECT_THREE:
			i = new Intent(this, VideoStudyActivity.class);
			i.putExtra("subject", 3);
			break;
		case POS_SUBJECT_FOUR:
			i = new Intent(this, SubjectIndexActivity.class);
			i.putExtra("subject", 4);
			break;
		case POS_GET_LINCENCE:
			i = new Intent(this, ExpandableAnimListActivity.class);
			i.putExtra(ExpandableAnimListActivity.TYPE_VIEW, ExpandableAnimListActivity.TYPE_GET_LICENCE);
			break;
		case POS_NEWEST_DRIVER:
			i = new Intent(this, ExpandableAnimListActivity.class);
			i.putExtra(ExpandableAnimListActivity.TYPE_VIEW, ExpandableAnimListActivity.TYPE_NEWEST_DRIVER);
			break;
		default:
			break;
		}
		if (i != null) {
			startActivity(i);
		}
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		// 判断返回参数是否正确
		if (engine.getResultData().getErrorCode() == 0) {
			if (tag == TAG_AD) {
				HomeAdsResultData data = (HomeAdsResultData) engine
						.getResultData();
				if (data != null) {
					ArrayList<HomeListItemMode> models = data
							.getAdsInfoDatas();
					if (models != null && models.size() > 0) {
						// Ads are appended after the fixed entries, so the first ad lands at
						// position 7 and onItemClick routes it to ad handling.
						mData.addAll(models);
						mAdapter.setList(mData);
					}

				}
			}else if(tag==TAG_LIST){//下载列表
				VideoDlListResultData data = (VideoDlListResultData) engine.getResultData();
				if(data != null){
					// mVideoModels takes the list even when it is empty or null, but the
					// application copy is updated only for a list with at least one item.
					mVideoModels = data.getVideoDlList();
					if(mVideoModels!=null&&mVideoModels.size()>0){
						app.setNetVideoMap(mVideoModels);
					}
				}
			}else if (tag == NET_EXAM_BOTTOM_AD) {
				// Each bottom ad and text ad result is stored on the application object as it is,
				// for other screens to read.
				BottomADViewExamResultData data=(BottomADViewExamResultData)engine.getResultData();
				app.setExamBottomResultData(data);
			} else if (tag == NET_LICENSE_BOTTOM_AD) {
				BottomADViewLicenseResultData data=(BottomADViewLicenseResultData)engine.getResultData();
				app.setLicenseBottomResultData(data);
			} else if (tag == NET_TIRO_BOTTOM_AD) {
				BottomADViewTiroResultData data=(BottomADViewTiroResultData)engine.getResultData();
				app.setTrioBottomResultData(data);
			} else if (tag == NET_EXAM_TEXT_AD_TOP) {
				TextADViewExamTopResultData data=(TextADViewExamTopResultData)engine.getResultData();
				app.setQuestionTopAd(data);
			} else if (tag == NET_EXAM_TEXT_AD_MIDDLE) {
				TextADViewExamMiddleResultData data=(TextADViewExamMiddleResultData)engine.getResultData();
				app.setQuestionMiddleTextAdData(data);
			} else if (tag == NET_EXAM_TEXT_AD_BOTTOM) {
				TextADViewExamBottomResultData data=(TextADViewExamBottomResultData)engine.getResultData();
				app.setQuestionBottomTextAdData(data);
			}
		}
	}

	/**
	 * Failed and cancelled requests are ignored. If the download list fails, mVideoModels stays
	 * null and the download menu item shows the error toast.
	 */
	@Override
	public void onTaskRunError(int tag) {
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	/**
	 * 显示非wifi环境下流量提醒对话框
	 */
	private void showNetTipDialog() {
		// The dialog is built on first use and reused after that.
		if (mDialog == null) {
			initNetTipDialog();
		}
		mDialog.show();
	}

	private void initNetTipDialog() {
		mDialog = new AppDialog(this);
		mDialog.setMessageText(this.getString(R.string.dialog_network_disavaiable));
		// With this activity as the listener, the dialog's buttons call clickSureBtn and
		// clickCancelBtn below.
		mDialog.setDialogBtnClickListener(this);
	}

	/**
	 * 跳转到下载管理
	 */
	private void gotoVideoManager() {
		// Before the manager opens, every fetched model gets the car type and has its download
		// state and file size set up by DownloadManager. The caller must have checked that
		// mVideoModels is non-null.
		for(VideoDlModel model:mVideoModels){
			model.setCarType(mCarType);
			// 初始化下载状态和文件大小
			DownloadManager.newInstance(this).initModelState(model);
			DownloadManager.newInstance(this).initFileSize(model);
		}
		MobclickAgent.onEvent(this, "DownloadAll");
		Intent intent = new Intent(this, VideoManagerActivity.class);
		// FROM_DOWNLOAD tells the manager screen it was opened from the download path, after the
		// models were prepared here.
		intent.putExtra(VideoManagerActivity.FROM, VideoManagerActivity.FROM_DOWNLOAD);
		startActivity(intent);
	}
	
	@Override
	public void clickSureBtn() {
		// Confirming the mobile-data warning continues to the download manager, then closes the
		// dialog.
		gotoVideoManager();
		mDialog.cancel();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When this activity receives a new intent, it refetches the download list so a changed
		// car type in preferences is used.
		initDownloadList();
	}
}
