/*
 * Reports a cost-per-click event for a single ad by sending its ad id and ad code under the
 * ad_cpc_statistics command. Both values are fixed at construction and copied into one reused map
 * whenever the parameters are requested.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.util.HashMap;
import java.util.Map;

public class ADCPCNetEngine extends BaseNetEngine {

    private static final String CMD = "ad_cpc_statistics";

    private Map<String, String> params;
    private String adId;
    private String adCode;

    public ADCPCNetEngine(String adId, String adCode) {
        mHttpMethod = 1;
        this.adId = adId;
        this.adCode = adCode;
        params = new HashMap<String, String>();
        mResultData = new BaseResultData(CMD);
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    protected Map<String, String> getParams(Context c) {
        // The keys are put again on every call, so repeated requests overwrite the same two
        // entries instead of growing the map.
        params.put("ad_id", adId);
        params.put("ad_code", adCode);
        return params;
    }
}
