/*
 * Requests the ad shown at the bottom of the driving-licence pickup page with no extra parameters.
 * Parsing lives in BottomADViewLicenseResultData, so this class only binds the command to that
 * parser.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BottomADViewLicenseResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 领取驾照广告信息
 *
 * action=driver_ad_receive_license_bottom
 */
public class BottomADViewLicenseNetEngine extends BaseNetEngine {

    private String CMD = "driver_ad_receive_license_bottom";

    public BottomADViewLicenseNetEngine() {
        mHttpMethod = 0;
        mResultData = new BottomADViewLicenseResultData();
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    protected Map<String, String> getParams(Context c) {
        return new HashMap<String, String>();
    }
}
