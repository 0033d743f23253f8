/*
 * Requests the bottom ad for the question-bank home page with no extra parameters. Parsing and any
 * state live in BottomADViewExamResultData, so this class only binds the command to that parser.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BottomADViewExamResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 题库考题首页底部广告信息
 *
 * action=driver_ad_exam_note_bottom
 */
public class BottomADViewExamNetEngine extends BaseNetEngine {

    private String CMD = "driver_ad_exam_note_bottom";

    public BottomADViewExamNetEngine() {
        mHttpMethod = 0;
        mResultData = new BottomADViewExamResultData();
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
