/*
 * Ad parser for page type "driver_ad_exam_analysis_text", starting with an empty ad list.
 */
package com.android.cheyoohdriver.network.resultdata;

import java.util.ArrayList;

public class TextADViewExamMiddleResultData extends BottomADViewBaseResultData
{
    public TextADViewExamMiddleResultData()
    {
        mExpectPageType = "driver_ad_exam_analysis_text";
        setBottomModels(new ArrayList<>());
    }
}
