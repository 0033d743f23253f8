// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): its type and city.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	/** The fix failed; there is no city. */
	public static final int TypeServerError = 167;

	private int mLocType;
	private String mCity;

	BDLocation(int locType, String city) {
		mLocType = locType;
		mCity = city;
	}

	public int getLocType() {
		return mLocType;
	}

	public String getCity() {
		return mCity;
	}
}
