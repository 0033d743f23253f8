/*
 * Builds the signed request string for automatic device registration. Unlike the other engines, it
 * assembles the whole string itself. Fixed fields for the command, app version, channel and a
 * device id are merged with getParams and sorted by NetTools. A checksign computed from the sorted
 * form and the shared key is then appended.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.AutoRegisterResultData;
import com.android.cheyoohdriver.utils.AES;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AutoRegisterNetEngine extends BaseNetEngine {
    private static final String TAG = AutoRegisterNetEngine.class.getSimpleName();

    public AutoRegisterNetEngine() {
        mHttpMethod = 0;
        mResultData = new AutoRegisterResultData();
    }

    @Override
    protected String getCommand() {
        return "auto_register";
    }

    @Override
    protected String getParamsData(Context c) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("m", getCommand());
        paramsMap.put("version", Utils.getVersionName(c));
        // The channel is URL-encoded as UTF-8 before it is signed. If encoding throws, the raw
        // value is sent and signed instead.
        String channel = NetTools.getChannelNumber(c);
        try {
            channel = URLEncoder.encode(channel, "UTF-8");
        }
        catch (Exception e) {
            // keep the raw channel if it cannot be encoded
        }
        paramsMap.put("channel", channel);
        String imei = NetTools.getIMEI(c);
        // When no IMEI is returned, the MAC address is sent in its place, so the device id field
        // still carries a value.
        if (imei == null) {
            imei = NetTools.getLocalMacAddress(c);
        }
        paramsMap.put("imei", imei); // 客户端终端ID
        paramsMap.put("target", "va");
        // getParams in this class returns an empty map, so extra keys appear only if a subclass
        // overrides it. Because they are put after the fixed fields, they would replace fixed
        // fields with the same key.
        Map<String, String> otherParamsMap = getParams(c);
        if (otherParamsMap != null) {
            paramsMap.putAll(otherParamsMap);
        }
        // Index 0 is the string that is sent and index 1 is the string that is signed. The
        // checksign is md5 of index 1, then "&", then the key, and it is appended to index 0.
        String[] paramsStr = NetTools.sortConstructVars(mHttpMethod, paramsMap);
        LogUtil.e(TAG, "params:" + paramsStr[1]);
        String sign = AES.md5(paramsStr[1] + "&" + NetTools.getSecrectKey());
        paramsStr[0] = paramsStr[0] + "&checksign=" + sign;
        LogUtil.e(TAG, "params:" + paramsStr[0]);
        return paramsStr[0];
    }

    @Override
    public Map<String, String> getParams(Context c) {
        return new HashMap<String, String>();
    }
}
