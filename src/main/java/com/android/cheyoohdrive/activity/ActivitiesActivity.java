/*
 * Shows a web page in a WebView, starting from the URL passed in the EVENT_URL extra, and bridges
 * it to native features. Links with the custom share prefix are intercepted: their quoted values
 * become title, image URL and share URL, and a share sheet opens. A successful share posts the
 * share URL to the server on a background thread and reloads the start page when the reply has
 * error code 0. Downloads ask first on a mobile network, JavaScript alerts appear in a native
 * HintDialog, and back walks web history before closing.
 */
package com.android.cheyoohdrive.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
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

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.dialog.AppDialog;
import com.android.cheyoohdrive.inteface.IDialogBtnClickListener;
import com.android.cheyoohdrive.utils.LogUtil;
import com.android.cheyoohdrive.utils.NetWorkUtils;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.ShareActivitySuccessNetEngine;
import com.android.cheyoohdriver.network.resultdata.SimpleResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.download.service.DownloadApkService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitiesActivity extends Activity implements View.OnClickListener, NetTask.NetTaskListener,
		OnekeyShare.ShareComplete, IDialogBtnClickListener {
	private static String TAG = "ActivitiesActivity";
	public static final String EVENT_URL = "url";
	/**
	 * Start URL from the intent; it is also reloaded after a confirmed share and used as the
	 * fallback when the loading view is clicked.
	 */
	private String mHomeUrl;
	/**
	 * Last fully loaded URL, set in onPageFinished; null until the first page finishes.
	 */
	private String mCurUrl;
	private WebView mWebView;
	private TextView mTitleTv;
	/**
	 * Set when a share link is intercepted and read later by startShareNetTask, so the report
	 * always names the most recently intercepted link.
	 */
	private String mShareUrl;
	private ImageView mFreshIv;
	private LoadingView mWaitView;
	private AppDialog mDialog;
	/**
	 * Kept so clickSureBtn can start the download after the mobile-network dialog is answered.
	 */
	private String mDownLoadUrl;

	/**
	 * Prefix compared case-insensitively; a match marks a share request instead of a page to load.
	 */
	private static String URL_MATCH_TARGET = "cheyoohaction:shareUrl";
	private NetTask mNetTask;
	private ProgressBar mProgressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_acitivities);
		initData();
		initView();
	}

	private void initData() {
		mHomeUrl = getIntent().getStringExtra(EVENT_URL);
		LogUtil.e(TAG, mHomeUrl);
	}

	private void initView() {
		initTitle();
		initWebView();
		initWaitView();
	}

	private void initWaitView() {
		mWaitView = (LoadingView) findViewById(R.id.loading_view_layout);
		mWaitView.showWaitView();
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.browser_layout_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSaveFormData(false);// 不保存表单数据
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				mDownLoadUrl = url;
				// On a mobile data connection the download waits for the user's answer in the
				// dialog; on any other network type it starts at once.
				if (NetWorkUtils.getNetWorkType(ActivitiesActivity.this) == NetWorkUtils.NETWORK_TRPE.GPRS) {
					// 移动网络下先提示是否继续下载
					showNetTipDialog();
				} else {
					DownloadApkService.triggerDownload(ActivitiesActivity.this, url, null);
				}
			}
		});

		// 重要，这个类是处理与页面的交互事件
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the share link itself; other URLs
				// fall to the default handling.
				boolean ret = true;
				LogUtil.i(TAG, "shouldOverrideUrlLoading: ");
				// The URL must be longer than the prefix, so a bare prefix is not a share. For
				// example, cheyoohaction:shareUrl('a%20b','i','u') gives title "a b", image "i"
				// and share URL "u".
				if (url != null && url.length() > URL_MATCH_TARGET.length()
						&& url.substring(0, URL_MATCH_TARGET.length()).equalsIgnoreCase(URL_MATCH_TARGET)) {
					String[] params = parseUrl(url, 3);
					mShareUrl = params[2];
					LogUtil.i(TAG, "title: " + params[0] + " icoUrl:" + params[1] + " shareUrl:" + mShareUrl);
					showShare(params[0], params[1], params[2]);
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The refresh icon gives way to the progress bar while a page loads and comes back
				// in onPageFinished.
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
			public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
				final HintDialog dlg = new HintDialog(ActivitiesActivity.this);
				dlg.setContent(message);
				dlg.showTitle(getString(R.string.tip));
				dlg.setOnClickListener(getString(R.string.sure), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();

						// A message containing this fixed text closes the page with RESULT_OK,
						// which the caller can tell apart from a plain back exit reporting
						// RESULT_CANCELED.
						if (message != null && message.contains("已过期或已取消")) {
							exitAcitivity(RESULT_OK);
						}
					}
				});
				// The JavaScript side is released at once with cancel instead of waiting for the
				// dialog button.
				result.cancel();
				dlg.show();
				return true;// 返回true,页面就屏蔽了弹出框
			}

		});
		mWebView.loadUrl(mHomeUrl);
	}

	private void exitAcitivity(int resultCode) {
		setResult(resultCode);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitAcitivity(RESULT_CANCELED);
	}

	private void showNetTipDialog() {
		// The dialog is built once and reused for later mobile-network downloads.
		if (mDialog == null) {
			initNetTipDialog();
		}
		mDialog.show();
	}

	private void initNetTipDialog() {
		mDialog = new AppDialog(this);
		mDialog.setMessageText(getString(R.string.dialog_network_disavaiable));
		mDialog.setDialogBtnClickListener(this);
	}

	private void initTitle() {
		mTitleTv = (TextView) findViewById(R.id.title);
		findViewById(R.id.back).setOnClickListener(this);
		mFreshIv = (ImageView) findViewById(R.id.fresh);
		mFreshIv.setOnClickListener(this);

		mProgressbar = (ProgressBar) findViewById(R.id.progress);

	}

	/** 正则匹配链接中的数据 **/
	private String[] parseUrl(String url, int paramNum) {
		// Takes single-quoted values in order and stops after paramNum of them; the non-greedy
		// match turns 'a','b' into two values. Slots with no matching quoted value stay null.
		String[] paras = new String[paramNum];
		Pattern p = Pattern.compile("'(.*?)'");
		Matcher m = p.matcher(url);
		int index = 0;
		while (index < paramNum && m.find()) {
			String s = m.group(1);// 取单引号中的内容
			if (s != null) {
				try {
					// Java increments index before decode runs, so when decode throws
					// IllegalArgumentException the raw text goes to index - 1, the slot just
					// claimed.
					paras[index++] = URLDecoder.decode(s, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					// 不是合法的编码（如单独的%），按原文使用
					paras[index - 1] = s;
				}
			} else {
				paras[index++] = "";
			}

		}
		return paras;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			backClick();
			break;
		case R.id.fresh:
			mWebView.loadUrl(mCurUrl);
			showFreshView(false);
			break;
		case R.id.loading_view_layout:
			// Before any page has finished, a click on the loading view retries the start URL.
			if (TextUtils.isEmpty(mCurUrl)) {
				mWebView.loadUrl(mHomeUrl);
			} else {
				mWebView.loadUrl(mCurUrl);
			}
			break;
		default:
			break;
		}
	}

	private void backClick() {
		// Back, from both the title button and the hardware key via onKeyDown, walks web history
		// first and closes the page only when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			exitAcitivity(RESULT_CANCELED);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press is consumed here; other keys keep their default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void showShare(final String title, String imgUrl, final String url) {
		OnekeyShare oks = new OnekeyShare();
		// 设置通知栏图标和名称
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(title);
		// url分享链接
		oks.setUrl(url);
		// comment是用户对此分享的评论
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// This replaces the earlier setText, so the default share text is the title, a space, then
		// the URL.
		oks.setText(title + " " + url);
		if (!TextUtils.isEmpty(imgUrl)) {
			oks.setImageUrl(imgUrl);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String name = platform.getName();
				// For WeChat, WeChat Moments and QQ the text is cut back to the title alone.
				if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME) || name.equals(QQ.NAME)) {
					paramsToShare.text = title;
					if (paramsToShare instanceof WechatHelper.ShareParams) {
						WechatHelper.ShareParams sp = (WechatHelper.ShareParams) paramsToShare;
						sp.shareType = 4;// 网页类型
						sp.text = title;
					}
				}
			}
		});

		// 显示编辑页面
		oks.setSilent(false);
		// shareSuccess is called back on this activity, and that call starts the report to the
		// server.
		oks.setShareComplete(this);
		oks.show(this);

	}

	private void startShareNetTask() {
		// Reports mShareUrl, the link of the last intercepted share request; the task runs on its
		// own thread and answers through this activity's NetTask listener methods.
		ShareActivitySuccessNetEngine engine = new ShareActivitySuccessNetEngine(mShareUrl);
		mNetTask = new NetTask(this, engine, 1);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}

	@Override
	public void shareSuccess() {
		LogUtil.e(TAG, "分享成功");
		startShareNetTask();
	}

	@Override
	public void onTaskRunSuccessful(int noteType, BaseNetEngine engine) {
		SimpleResultData result = (SimpleResultData) engine.getResultData();
		// Only a non-null result with error code 0 reloads the start page; errors and
		// cancellations do nothing.
		if (result != null && result.getErrorCode() == 0) {
			LogUtil.e(TAG, "刷新成功");
			mWebView.loadUrl(mHomeUrl);
		}
	}

	@Override
	public void onTaskRunError(int noteType) {
	}

	@Override
	public void onTaskRunCanceled(int noteType) {
	}

	@Override
	public void clickSureBtn() {
		DownloadApkService.triggerDownload(ActivitiesActivity.this, mDownLoadUrl, null);
	}

	@Override
	public void clickCancelBtn() {
	}

	public class HintDialog extends Dialog {
		private TextView mTitleTv;
		private TextView mContentTv;
		private Button mConfirmButton;

		public HintDialog(Context context) {
			super(context, R.style.custom_dialog_theme);

			init();
		}

		private void init() {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.hint_dialog);

			mTitleTv = (TextView) findViewById(R.id.hint_dialog_title_tv);
			mContentTv = (TextView) findViewById(R.id.hint_dialog_content_tv);
			mConfirmButton = (Button) findViewById(R.id.hint_dialog_button1);
		}

		public void setContent(String string) {
			// Null or empty text leaves the content view as the layout set it.
			if (string != null && !"".equals(string)) {
				mContentTv.setText(string);
			}
		}

		public void showTitle(String string) {
			mTitleTv.setText(string);
		}

		public void setOnClickListener(String string, View.OnClickListener listener) {
			mConfirmButton.setText(string);
			mConfirmButton.setOnClickListener(listener);

		}
	}

	/**
	 * After each call exactly one of the refresh icon and the progress bar is visible.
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

}
