// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK). Sharing is not rebuilt: there is
// nothing to set up or release.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void closeDebug() {
	}

	public static void stopSDK(Context context) {
	}
}
