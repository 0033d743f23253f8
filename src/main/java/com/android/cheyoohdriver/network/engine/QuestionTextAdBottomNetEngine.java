/*
 * Requests the text ad shown at the bottom of a question-bank question, with no extra parameters.
 * Parsing lives in TextADViewExamBottomResultData, so this class only binds the command to that
 * parser.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.TextADViewExamBottomResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 题库考题底部文字广告信息
 * action=driver_ad_exam_bottom_text
 */
public class QuestionTextAdBottomNetEngine extends BaseNetEngine {

    private String CMD = "driver_ad_exam_bottom_text";

    public QuestionTextAdBottomNetEngine() {
        mHttpMethod = 0;
        mResultData = new TextADViewExamBottomResultData();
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
