/*
 * Requests the bottom ad for the mock-exam home page with no extra parameters. Parsing and any
 * state live in BottomADViewTiroResultData, so this class only binds the command to that parser.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BottomADViewTiroResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 模拟考试首页底部广告信息
 * action=driver_ad_tiro_note_bottom
 */
public class BottomADViewTiroNetEngine extends BaseNetEngine {

    private String CMD = "driver_ad_tiro_note_bottom";

    public BottomADViewTiroNetEngine() {
        mHttpMethod = 0;
        mResultData = new BottomADViewTiroResultData();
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
