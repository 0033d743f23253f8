/*
 * Ad parser for page type "driver_ad_exam_top_text", starting with an empty ad list.
 */
package com.android.cheyoohdriver.network.resultdata;

import java.util.ArrayList;

public class TextADViewExamTopResultData extends BottomADViewBaseResultData
{
    public TextADViewExamTopResultData()
    {
        mExpectPageType = "driver_ad_exam_top_text";
        setBottomModels(new ArrayList<>());
    }
}
