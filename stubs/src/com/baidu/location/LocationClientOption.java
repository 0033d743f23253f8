// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). The
// stand-in client has no coordinates or addresses to compute, so the options are accepted and
// change nothing.
package com.baidu.location;

public class LocationClientOption {

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
