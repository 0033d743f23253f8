/*
 * Starts a one-off background request for an ad id and code and skips it when either is null or
 * empty; the NetTask runs on its own new thread with tag 0 and no listener set, so no result is
 * reported back.
 */
package com.android.cheyoohdriver.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyoohdriver.network.engine.ADCPCNetEngine;
import com.android.cheyoohdriver.utils.LogUtil;

public class ADCPCNetTask {
    public static void requestADCPC(Context context, final String ad_id, final String ad_code) {
        LogUtil.d("ADCPCNetTask", "Sinco_ requestADCPC ad_id = " + ad_id + ", ad_code = " + ad_code);
        if (!TextUtils.isEmpty(ad_id) && !TextUtils.isEmpty(ad_code)) {
            ADCPCNetEngine netEngine = new ADCPCNetEngine(ad_id, ad_code);
            NetTask runner = new NetTask(context, netEngine, 0);
            Thread t = new Thread(runner);
            t.start();
        }
    }
}
