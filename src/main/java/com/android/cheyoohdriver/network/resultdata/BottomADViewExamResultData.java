/*
 * Ad parser for page type "driver_ad_exam_note_bottom", starting with an empty ad list.
 */
package com.android.cheyoohdriver.network.resultdata;

import java.util.ArrayList;

public class BottomADViewExamResultData extends BottomADViewBaseResultData
{
    public BottomADViewExamResultData()
    {
        mExpectPageType = "driver_ad_exam_note_bottom";
        setBottomModels(new ArrayList<>());
    }
}
