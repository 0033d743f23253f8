package com.android.cheyoohdriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.cheyoohdriver.download.DownloadService;
import com.android.cheyoohdriver.utils.NetTools;

/**
 * NetStateReceiver net state broadcast receiver
 * 
 */
public class NetStateReceiver extends BroadcastReceiver {
	private static final String TAG = "NetStateBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果相等的话就说明网络状态发生了变化
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Every connectivity change, including losing the network, starts DownloadService:
			// CMD_START_TASK when wifi is connected, CMD_STOP_TASK otherwise.
			int cmd = DownloadService.CMD_STOP_TASK;
			if (NetTools.isWifiConnect(context)) {
				Log.i(TAG, " net is connected ,wifi connect...");
				cmd = DownloadService.CMD_START_TASK;
			}
			startServer(context, cmd);
		}
	}

	private void startServer(Context context, int cmd) {
		Intent intent = new Intent(context, DownloadService.class);
		// The command travels to the service in the DOWNLOAD_CMD extra.
		intent.putExtra(DownloadService.DOWNLOAD_CMD, cmd);
		context.startService(intent);
	}
}
