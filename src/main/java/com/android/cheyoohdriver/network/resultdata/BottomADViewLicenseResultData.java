/*
 * Ad parser for page type "driver_ad_receive_license_bottom", starting with an empty ad list.
 */
package com.android.cheyoohdriver.network.resultdata;

import java.util.ArrayList;

public class BottomADViewLicenseResultData extends BottomADViewBaseResultData
{
    public BottomADViewLicenseResultData()
    {
        mExpectPageType = "driver_ad_receive_license_bottom";
        setBottomModels(new ArrayList<>());
    }
}
