/*
 * Ad parser for page type "driver_ad_tiro_note_bottom", starting with an empty ad list.
 */
package com.android.cheyoohdriver.network.resultdata;

import java.util.ArrayList;

public class BottomADViewTiroResultData extends BottomADViewBaseResultData
{
    public BottomADViewTiroResultData()
    {
        mExpectPageType = "driver_ad_tiro_note_bottom";
        setBottomModels(new ArrayList<>());
    }
}
