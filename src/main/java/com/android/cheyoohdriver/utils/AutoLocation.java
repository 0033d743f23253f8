/*
 * Wraps one Baidu LocationClient for a single location request. The constructor sets the options
 * and registers a listener that stops the client on its first callback and passes the result on.
 * Nothing happens until requestLocation is called. Because each result stops the client,
 * requestLocation can be called again for a new fix.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 自动定位：用百度定位请求一次当前位置（需要地址，以取得城市名）。
 * The client is stopped after the first result. A result goes to onFinish with its location type;
 * no result goes to onError. The listener is called on the main thread.
 */
public class AutoLocation {

	public interface AutoLocationListener {
		void onFinish(int locType, BDLocation loc);

		void onError();
	}

	private LocationClient mLocationClient;
	private AutoLocationListener mListener;

	/**
	 * @param coorType 坐标类型，交给百度定位
	 */
	public AutoLocation(Context context, AutoLocationListener listener, String coorType) {
		mListener = listener;
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(coorType);
		option.setIsNeedAddress(true);
		// Using the application context keeps the client from holding on to an activity.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocationClient.stop();
				if (location == null) {
					mListener.onError();
					return;
				}
				// Any non-null location counts as finished, even one whose locType marks a failed
				// fix, so the caller must check locType.
				mListener.onFinish(location.getLocType(), location);
			}
		});
	}

	public void requestLocation() {
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
}
