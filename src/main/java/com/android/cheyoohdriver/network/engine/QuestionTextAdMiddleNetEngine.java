/*
 * Requests the text ad shown in the middle, analysis part of a question-bank question, with no
 * extra parameters. Parsing lives in TextADViewExamMiddleResultData, so this class only binds the
 * command to that parser.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.TextADViewExamMiddleResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 题库考题中部广告信息
 * action=driver_ad_exam_analysis_text
 */
public class QuestionTextAdMiddleNetEngine extends BaseNetEngine {

    private String CMD = "driver_ad_exam_analysis_text";

    public QuestionTextAdMiddleNetEngine() {
        mHttpMethod = 0;
        mResultData = new TextADViewExamMiddleResultData();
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
