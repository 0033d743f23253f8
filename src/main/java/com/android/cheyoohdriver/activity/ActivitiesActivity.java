/*
 * Hosts a full-screen WebView that loads the URL from the launching intent and lets the page
 * trigger native actions. Links starting with the cheyoohaction:shareUrl prefix are intercepted
 * instead of loaded. Their three quoted arguments are decoded and a share sheet opens. A completed
 * share starts a background report, and a zero error code reloads the home page. Downloads go to
 * DownloadApkService, behind a confirmation dialog on a GPRS connection. Location requests and
 * JavaScript alerts appear in app dialogs, and the title bar shows the page title and switches
 * between a refresh icon and a progress bar as pages load.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.ShareActivitySuccessNetEngine;
import com.android.cheyoohdriver.network.resultdata.SimpleResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TextDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitiesActivity extends Activity implements View.OnClickListener,
		NetTask.NetTaskListener, OnekeyShare.ShareComplete,IDialogBtnClickListener{

	private LoadingView mWaitView;
	private WebView mWebView;
	/**
	 * Start page taken from the intent's url extra. It is reloaded after a successful share
	 * report, and when the loading view is tapped before any page has finished.
	 */
	private String mHomeUrl;
	private TextView mTitleTv;
	/**
	 * Last URL reported by onPageFinished; the refresh icon reloads it.
	 */
	private String mCurUrl;

	private ImageView mFreshIv;

	private AppDialog mDialog;
	/**
	 * Saved by the download listener so the network dialog's confirm button can later start the
	 * same download.
	 */
	private String mDownLoadUrl;
	private ProgressBar mProgressbar;

	/**
	 * Prefix, compared case-insensitively, that marks a page link as a share command rather than a
	 * navigation.
	 */
	private static String URL_MATCH_TARGET = "cheyoohaction:shareUrl";
	private static String TAG = "ActivitiesActivity";
	private NetTask mNetTask;
	public final static String EVENT_FROM = "from";
	public final static String EVENT_URL = "url";
	/**
	 * Third argument of the last share command; it is reported to the server once a share
	 * completes.
	 */
	private String mShareUrl;
	/**
	 * Name of the launching screen, from the from extra. When it equals LoadingActivity's simple
	 * name, leaving the last page opens the next screen.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.android.cheyoohdrive.R.layout.activity_acitivities);
		// initData must run before initView, because initWebView loads mHomeUrl as its last step.
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		mHomeUrl = intent.getStringExtra(EVENT_URL);
		LogUtil.e(TAG, mHomeUrl);
		from = intent.getStringExtra(EVENT_FROM);
	}

	private void initView() {
		initTitle();
		initWebView();
		initWaitView();
	}

	private void initWaitView() {
		mWaitView = (LoadingView) findViewById(com.android.cheyoohdrive.R.id.loading_view_layout);
		mWaitView.showWaitView();
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(com.android.cheyoohdrive.R.id.browser_layout_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);// 实现JavaScript网页
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setDatabaseEnabled(true);
		// 设置定位的数据库路径
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setGeolocationDatabasePath(dir);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				mDownLoadUrl = url;
				// On a GPRS connection the download waits until the user confirms in the network
				// dialog. On any other network type it starts at once.
				if (NetWorkUtils.getNetWorkType(ActivitiesActivity.this) == NetWorkUtils.NETWORK_TRPE.GPRS) {
					showNetTipDialog();
				} else {
					DownloadApkService.triggerDownload(ActivitiesActivity.this,
							url, null);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "shouldOverrideUrlLoading: ");
				if (url != null
						&& url.length() > URL_MATCH_TARGET.length()
						&& url.substring(0, URL_MATCH_TARGET.length())
								.equalsIgnoreCase(URL_MATCH_TARGET)) {
					// Any argument missing from the URL stays null in the array.
					String[] params = parseUrl(url, 3);
					mShareUrl = params[2];
					LogUtil.i(TAG, "title: " + params[0] + " icoUrl:"
							+ params[1] + " shareUrl:" + mShareUrl);
					showShare(params[0], params[1], params[2]);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Page start swaps the refresh icon for the progress bar; onPageFinished swaps
				// them back.
				showFreshView(false);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mWaitView.hideWaitView();
				mCurUrl = url;
				showFreshView(true);
				super.onPageFinished(view, url);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitleTv.setText(title);
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				final TextDialog dialog = new TextDialog(ActivitiesActivity.this);
				dialog.showTitle(com.android.cheyoohdrive.R.string.tip);
				dialog.setContent("\"" + origin + "\""
						+ getString(com.android.cheyoohdrive.R.string.dialog_text_use_location));
				// Refuse passes allow=false and retain=false. Allow passes true for both, so the
				// WebView keeps the grant for this origin.
				dialog.showButton1(getString(com.android.cheyoohdrive.R.string.dialog_text_refuse),
						new View.OnClickListener() {
							public void onClick(View v) {
								callback.invoke(origin, false, false);
								dialog.dismiss();
							}
						});

				dialog.showButton2(getString(com.android.cheyoohdrive.R.string.dialog_text_allow),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								callback.invoke(origin, true, true);
								dialog.dismiss();
							}
						});
				dialog.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url,
					final String message, JsResult result) {
				// The alert is answered at once with result.cancel() and true is returned. The
				// WebView therefore shows no dialog of its own, and the script does not wait for
				// the user's tap.
				final HintDialog dlg = new HintDialog(ActivitiesActivity.this);
				dlg.setContent(message);
				dlg.showTitle(getString(com.android.cheyoohdrive.R.string.tip));
				dlg.setOnClickListener(getString(com.android.cheyoohdrive.R.string.sure),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();	
								// A message containing this phrase (expired or cancelled) closes
								// the screen with RESULT_OK after the tap. Any other message only
								// closes the dialog.
								if(message != null && message.contains("已过期或已取消")) {
									exitAcitivity(Activity.RESULT_OK);
								}
							}
						});
				result.cancel();
				dlg.show();
				return true;
			}
		});

		mWebView.loadUrl(mHomeUrl);
	}

	private void exitAcitivity(int resultCode) {
		setResult(resultCode);
		finish();
	}

	public void onBackPressed() {
		super.onBackPressed();
		exitAcitivity(Activity.RESULT_CANCELED);
	}

	/**
	 * Builds the dialog once and reuses it. This activity is its button listener, through
	 * clickSureBtn and clickCancelBtn.
	 */
	private void showNetTipDialog() {
		if (mDialog == null) {
			initNetTipDialog();
		}
		mDialog.show();
	}

	private void initNetTipDialog() {
		mDialog = new AppDialog(this);
		mDialog.setMessageText(getString(com.android.cheyoohdrive.R.string.dialog_network_disavaiable));
		mDialog.setDialogBtnClickListener(this);
	}

	private void initTitle() {
		mTitleTv = (TextView) findViewById(com.android.cheyoohdrive.R.id.title);
		findViewById(com.android.cheyoohdrive.R.id.back).setOnClickListener(this);
		mFreshIv = (ImageView) findViewById(com.android.cheyoohdrive.R.id.fresh);
		mFreshIv.setOnClickListener(this);
		mProgressbar = (ProgressBar) findViewById(com.android.cheyoohdrive.R.id.progress);
	}

	/**
	 * Collects up to paramNum single-quoted substrings of url in order and URL-decodes each as
	 * UTF-8. The lazy pattern ends each match at the next quote, and slots with no match stay
	 * null.
	 */
	private String[] parseUrl(String url, int paramNum) {
		int index = 0;
		String[] targets = new String[paramNum];
		Pattern p = Pattern.compile("'(.*?)'");
		Matcher m = p.matcher(url);
		while (index < paramNum && m.find()) {
			String target = m.group(1);
			if (target != null)
				try {
					// index is incremented before decode runs, so when decode throws, the raw text
					// is stored at index - 1, which is the same slot.
					targets[index++] = URLDecoder.decode(target, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					// Text that is not URL-encoded, such as a bare percent sign, is kept as written.
					targets[index - 1] = target;
				}
			else
				targets[index++] = "";
		}
		return targets;
	}

	private void backClick() {
		// Back first walks the WebView history; the screen is left only when there is no history.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if (LoadingActivity.class.getSimpleName().equals(from)) {
				Intent i = null;
				String city = Prefs.getCityName(this);
				String carType = Prefs.getCarType(this);
				String cityCode = Prefs.getCityCode(this);
				// ExamQuesSettingActivity opens when any stored city name, car type or city code
				// is empty. HomeActivity opens when all three are set.
				if (city.length() < 1 || carType.length() < 1
						|| cityCode.length() < 1) {
					i = new Intent(this, ExamQuesSettingActivity.class);
				} else {
					i = new Intent(this, HomeActivity.class);
				}
				if (i != null)
					startActivity(i);
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed to backClick; every other key gets the default
		// handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Fills a share sheet from the share command's arguments. The second setText replaces the
	 * first, so platforms other than those customized below get the title followed by the URL.
	 */
	private void showShare(String title, String imgUrl, String url) {

		final OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(com.android.cheyoohdrive.R.drawable.ic_launcher,
				getString(com.android.cheyoohdrive.R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(title);
		oks.setUrl(url);
		oks.setComment(getString(com.android.cheyoohdrive.R.string.share));
		oks.setSite(getString(com.android.cheyoohdrive.R.string.app_name));
		oks.setSiteUrl(url);

		oks.setText(title + " " + url);
		// imageUrl是图片的网络路径
		if (!TextUtils.isEmpty(imgUrl)) {
			oks.setImageUrl(imgUrl);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				String name = platform.getName();
				// WeChat, WeChat Moments and QQ get the title alone as text, and WeChat parameters
				// are sent as a web-page share.
				if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)
						|| name.equals(QQ.NAME)) {
					paramsToShare.text = title;
					if (paramsToShare instanceof WechatHelper.ShareParams) {
						WechatHelper.ShareParams sp = (WechatHelper.ShareParams) paramsToShare;
						// 设置分享类型
						sp.shareType = Platform.SHARE_WEBPAGE;
						sp.text = title;
					}
				}
			}
		});
		// 点击分享的回调，通知服务端分享次数
		oks.setSilent(false);
		// This activity receives shareSuccess when a share completes, and that starts the server
		// report.
		oks.setShareComplete(this);
		oks.show(this);
	}

	/**
	 * Reports mShareUrl on a new thread through a NetTask tagged 1; the result arrives in
	 * onTaskRunSuccessful.
	 */
	private void startShareNetTask() {
		ShareActivitySuccessNetEngine engine = new ShareActivitySuccessNetEngine(
				mShareUrl);
		mNetTask = new NetTask(this, engine, 1);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}

	@Override
	public void shareSuccess() {
		// 分享成功
		LogUtil.e(TAG, "分享成功");
		startShareNetTask();
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		SimpleResultData result = (SimpleResultData) engine.getResultData();
		// The home page reloads only for a non-null result with error code 0. The error and cancel
		// callbacks do nothing.
		if (result != null && result.getErrorCode() == 0) {
			LogUtil.e(TAG, "刷新成功");
			mWebView.loadUrl(mHomeUrl);
		}

	}

	@Override
	public void onTaskRunError(int tag) {

	}

	@Override
	public void onTaskRunCanceled(int tag) {

	}

	/**
	 * true shows the refresh icon and hides the progress bar; false does the reverse.
	 */
	private void showFreshView(boolean isShow) {
		if (isShow) {
			mFreshIv.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.GONE);
		} else {
			mFreshIv.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.android.cheyoohdrive.R.id.back:
			backClick();
			break;
		case com.android.cheyoohdrive.R.id.fresh:
			mWebView.loadUrl(mCurUrl);
			showFreshView(false);
			break;
		// Tapping the loading view reloads the last finished page, or the home page if no page has
		// finished yet.
		case com.android.cheyoohdrive.R.id.loading_view_layout:
			if (TextUtils.isEmpty(mCurUrl))
				mWebView.loadUrl(mHomeUrl);
			else
				mWebView.loadUrl(mCurUrl);
			break;
		default:
			break;
		}
	}

	@Override
	public void clickSureBtn() {
		// Uses the URL the download listener saved before the dialog was shown.
		DownloadApkService.triggerDownload(this, mDownLoadUrl, null);
		mDialog.cancel();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}
	
	/**
	 * Single-button dialog used for JavaScript alerts; the caller sets its title, message and
	 * button action.
	 */
	public class HintDialog extends Dialog {

		private TextView mTitleTv;
		private TextView mContentTv;
		private Button mConfirmButton;

		public HintDialog(Context context) {
			super(context,
					com.android.cheyoohdrive.R.style.custom_dialog_theme);
			init();
		}

		private void init() {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(com.android.cheyoohdrive.R.layout.hint_dialog);
			mTitleTv = (TextView) findViewById(com.android.cheyoohdrive.R.id.hint_dialog_title_tv);
			mContentTv = (TextView) findViewById(com.android.cheyoohdrive.R.id.hint_dialog_content_tv);
			mConfirmButton = (Button) findViewById(com.android.cheyoohdrive.R.id.hint_dialog_button1);
		}

		public void setContent(String content) {
			// A null or empty message leaves the layout's default text in place.
			if (content != null && !"".equals(content)) {
				mContentTv.setText(content);
			}
		}

		public void showTitle(String string) {
			mTitleTv.setText(string);
		}

		public void setOnClickListener(String s,
				android.view.View.OnClickListener listener) {
			mConfirmButton.setText(s);
			mConfirmButton.setOnClickListener(listener);
		}
	}

}
