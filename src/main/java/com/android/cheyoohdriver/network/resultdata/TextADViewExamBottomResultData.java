/*
 * Ad parser for page type "driver_ad_exam_bottom_text", starting with an empty ad list.
 */
package com.android.cheyoohdriver.network.resultdata;

import java.util.ArrayList;

public class TextADViewExamBottomResultData extends BottomADViewBaseResultData
{
    public TextADViewExamBottomResultData()
    {
        mExpectPageType = "driver_ad_exam_bottom_text";
        setBottomModels(new ArrayList<>());
    }
}
