/*
 * Requests the text ad shown at the top of a question-bank question, with no extra parameters.
 * Parsing lives in TextADViewExamTopResultData, so this class only binds the command to that
 * parser.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.TextADViewExamTopResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 题库考题顶部文字广告信息
 * action=driver_ad_exam_top_text
 */
public class QuestionTextAdTopNetEngine extends BaseNetEngine {

    private String CMD = "driver_ad_exam_top_text";

    public QuestionTextAdTopNetEngine() {
        mHttpMethod = 0;
        mResultData = new TextADViewExamTopResultData();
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
