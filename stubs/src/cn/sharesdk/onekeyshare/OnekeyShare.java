// Stand-in for ShareSDK's share sheet (cn.sharesdk.onekeyshare.OnekeyShare). Sharing to a social
// service is not rebuilt: show() picks WeChat, lets the customize callback adjust the parameters
// holding the text, and reports the share as done. Settings that only a real sheet would use are
// accepted and ignored.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatHelper;

public class OnekeyShare {
	private String mText;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private ShareComplete mShareComplete;

	public interface ShareComplete {
		void shareSuccess();
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setViewToShare(View view) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	public void setShareComplete(ShareComplete shareComplete) {
		mShareComplete = shareComplete;
	}

	public void show(Context context) {
		WechatHelper.ShareParams params = new WechatHelper.ShareParams();
		params.text = mText;
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(new Wechat(), params);
		}
		if (mShareComplete != null) {
			mShareComplete.shareSuccess();
		}
	}
}
