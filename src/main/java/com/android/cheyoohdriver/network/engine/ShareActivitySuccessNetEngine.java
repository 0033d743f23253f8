/*
 * Tells the server that a share succeeded, sending the shared URL under the share_success command.
 * The map is built once in the constructor, and the same instance is returned on every parameter
 * request.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.SimpleResultData;

import java.util.HashMap;
import java.util.Map;

public class ShareActivitySuccessNetEngine extends BaseNetEngine {

    private static final String CMD = "share_success";

    private Map<String, String> params;

    public ShareActivitySuccessNetEngine(String url) {
        params = new HashMap<String, String>();
        params.put("url", url);

        mHttpMethod = 0;

        mResultData = new SimpleResultData(CMD);
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    protected Map<String, String> getParams(Context c) {
        return params;
    }

}
