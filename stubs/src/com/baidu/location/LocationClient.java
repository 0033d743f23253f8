// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). A device is not
// rebuilt. The one setting is the city, set with LocationClient.setMockCity(String): when it is
// set, a request is answered with a network fix (BDLocation.TypeNetWorkLocation) in that city;
// when it is null or empty, with a failed fix (BDLocation.TypeServerError, no city). Like a real
// client it answers later, on the main looper.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class LocationClient {
	private static String sMockCity;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

	/** The city every later request reports; null or empty makes the requests fail. */
	public static void setMockCity(String city) {
		sMockCity = city;
	}

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
	}

	/**
	 * Does nothing here, so an answer already posted still reaches the listeners after stop.
	 */
	public void stop() {
	}

	/**
	 * Answers whether or not start() was called, unlike a real client, which answers only once
	 * started.
	 */
	public void requestLocation() {
		String city = sMockCity;
		final BDLocation location = TextUtils.isEmpty(city)
				? new BDLocation(BDLocation.TypeServerError, null)
				: new BDLocation(BDLocation.TypeNetWorkLocation, city);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (BDLocationListener listener : mListeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
