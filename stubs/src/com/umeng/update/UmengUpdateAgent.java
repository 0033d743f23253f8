// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). The update service is not
// rebuilt: it always finds no newer version, so no dialog is shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "no newer version");
	}
}
