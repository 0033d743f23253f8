/*
 * Turns ad clicks into actions. The public overloads read the click type and link from an ad
 * model, send a click report through ADCPCNetTask, and pass the link to the private dispatcher.
 * The dispatcher checks the link against matchURL or matchClass. It then opens ActivitiesActivity
 * with the URL (type 0), starts an activity by class name (type 1), or downloads an APK (type 2).
 * downloadApk asks for confirmation on mobile data before handing the URL to DownloadApkService,
 * and showTextAdScoll wires a ScrollTextView's clicks into the same path.
 */
package com.android.cheyoohdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.network.task.ADCPCNetTask;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.view.ScrollTextView;
import com.android.cheyoohdriver.view.TextDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADEventUtil {
	
	
	/**
	 * Returns true whenever the link passes either pattern, even if the type is not 0, 1 or 2 or
	 * the class cannot be found; for example type 3 with a valid URL does nothing and still
	 * returns true.
	 */
	private static boolean gotoClickListenter(Context context,int clickType, String clickUrl,String fromClassName,int requestCode) {
		boolean isClick = false;
		// The pattern check does not depend on the type, so a class name also passes for type 0
		// and a URL for type 1.
		if(!TextUtils.isEmpty(clickUrl) && (matchURL(clickUrl) || matchClass(clickUrl))){
			if(clickType == 0){//跳转URL地址
				Intent intent = new Intent(context,ActivitiesActivity.class);
				intent.putExtra("url", clickUrl);
				intent.putExtra("from", TextUtils.isEmpty(fromClassName) ? "" : fromClassName);
				((Activity) context).startActivityForResult(intent, requestCode);
			}else if(clickType == 1){
				try {
					// An unknown class name is only printed; no activity starts.
					Class<?> clazz = Class.forName(clickUrl);
					Intent intent = new Intent (context, clazz);
					context.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}else if(clickType == 2){//直接下载Apk包
				downloadApk(context,clickUrl);
			}
			isClick = true;
		}
		return isClick;
	}
	
	/**
	 * The click report is sent for any non-empty link, before the pattern check decides whether
	 * anything opens.
	 */
	public static boolean gotoClickListenter(Context context, BottomAdItemModel bottomAdItem,String fromClassName) {
		int clickType = bottomAdItem.getClickType();
		String clickUrl = bottomAdItem.getLinkUrl();
		
		if (!TextUtils.isEmpty(clickUrl)) {
			ADCPCNetTask.requestADCPC(context, bottomAdItem.getAdId(), bottomAdItem.getAdCode());
			// A request code of -1 makes startActivityForResult behave like startActivity, so no
			// result comes back for bottom ads.
			return gotoClickListenter(context,clickType,clickUrl,fromClassName,-1);
		}
		return false;
	}
	
	public static boolean gotoClickListenter(Context context, HomeListItemMode mode,String fromClassName,int requestCode) {
		int clickType = mode.getClickType();
		String clickUrl = mode.getLinkUrl();
		
		if (!TextUtils.isEmpty(clickUrl)) {
			ADCPCNetTask.requestADCPC(context, mode.getId(), mode.getCode());
			return gotoClickListenter(context,clickType,clickUrl,fromClassName,requestCode);
		}
		return false;
	}

	/**
	 * Shows and starts scrolling the text view when both the view and the data are present; with
	 * null data the view is hidden instead.
	 */
	public static void showTextAdScoll(final Context context,ScrollTextView textView, BottomADViewBaseResultData itemModel,final String fromClassName) {
		if (null != itemModel && textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setScrollModel(itemModel.getShowType(),(long) itemModel.getDisplayTime(), itemModel.getBottomModels());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the index of the item currently scrolled into view to pick which ad was
					// clicked.
					gotoClickListenter(context, itemModel.getBottomAdItemAtPosition(textView.getNowStep()),fromClassName);
				}
			});
			textView.setAnimationUpScroll();
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, such as the main thread.
			textView.scroll(new Handler());
		} else {
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
		}
	}


	public static void downloadApk(final Context context,final String url) {
		// The file name is guessed from the URL alone; an empty guess aborts with a log line.
		final String name = URLUtil.guessFileName(url, null, null);
		if (TextUtils.isEmpty(name)) {
			LogUtil.d(context.getClass().getSimpleName(),"can not guess the file name");
			return;
		}

		// On mobile data the download starts only after the user presses the first button;
		// otherwise it starts at once.
		if (NetTools.isMobileState(context)) {
			// show a dialog to let user choose whether to download the file in mobile data?
			final TextDialog dlg = new TextDialog(context);
			dlg.setContent(context.getString(R.string.sure_to_download)).showTitle(R.string.tip);
			dlg.showButton1(context.getString(R.string.yes), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
					DownloadApkService.triggerDownload(context, url, name);
				}
			});
			dlg.showButton2(context.getString(R.string.no), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			dlg.show();
		} else {
			DownloadApkService.triggerDownload(context, url, name);
		}
	}

	/**
	 * 匹配URL地址
	 */
	public static boolean matchURL(String url) {
		if (!TextUtils.isEmpty(url)) {
			Pattern pattern = Pattern.compile("^(http|https)+://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(url);
			if (matcher.find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 匹配Class
	 */
	public static boolean matchClass(String str) {
		if (!TextUtils.isEmpty(str)) {
			// The string must start with the prefix and continue with letters, digits, '.' or '_'
			// to its end; "com.android.cheyoohdriver.activity.ActivitiesActivity" matches because
			// the trailing 'r' falls in that class.
			Pattern pattern = Pattern.compile("^(com.android.cheyoohdrive)+[A-Za-z0-9._]+$", Pattern.CASE_INSENSITIVE);

			Matcher matcher = pattern.matcher(str);

			if (matcher.find()) {
				return true;
			}
		}
		return false;
	}
}
