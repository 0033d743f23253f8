/*
 * Classifies the connection by checking only the Wi-Fi network: connected Wi-Fi yields WIFI, and
 * any other state, including no connection at all, yields GPRS.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils
{
	
	
	public enum NETWORK_TRPE
	{
		WIFI,
		GPRS,
		NULL,
	};
	
	/**
	 * 获取网络类型
	 * @param mc
	 * @return
	 */
	public static NETWORK_TRPE getNetWorkType(Context mc)
	{
		NetworkInfo m_NetworkInfo = ((ConnectivityManager) mc
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (m_NetworkInfo.isConnected())
		{
			return NETWORK_TRPE.WIFI;
		}
		return NETWORK_TRPE.GPRS;
	}
}
