/*
 * getParamsData collects common parameters from the app, the device and the saved uid, merges the
 * caller's parameters, and signs the result through sortConstructVars and md5. The other methods
 * read device ids, check the connection type, open connections through a proxy, and set or read
 * HTTP headers for the request code. Everything is static, and no state is kept.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Request building (common parameters, sorting, signing), device ids and network state.
 */
public class NetTools {
    private static final String TAG = NetTools.class.getSimpleName();

    /**
     * 签名用的共享密钥
     */
    private static final String SECRECT_KEY = "driver_api_sign_key";

    /**
     * 渠道号在manifest中meta-data的名字
     */
    private static final String CHANNEL_META_NAME = "UMENG_CHANNEL";

    /**
     * The single request address from Config. It contains "?"; the parameters follow it.
     */
    public static String getServerUrl() {
        return Config.SERVER_URL;
    }

    public static String getSecrectKey() {
        return SECRECT_KEY;
    }

    /**
     * Builds the signed parameter string of a request: m, version, channel, imei (or the MAC
     * address), target, uid once one is saved, then the given params, which replace common ones
     * of the same name. It ends with "&checksign=" + md5(signText + "&" + secret key).
     */
    public static String getParamsData(Context c, int method, String cmd, Map<String, String> params) {
        // A HashMap, so the later putAll replaces any common parameter whose key the caller also
        // sets.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("m", cmd);
        paramsMap.put("version", Utils.getVersionName(c));
        String channel = getChannelNumber(c);
        try {
            // The channel is URL-encoded once here. sortConstructVars encodes it again for the
            // sent text but signs this once-encoded value. A channel with spaces or non-ASCII
            // letters therefore appears encoded twice in the request.
            channel = URLEncoder.encode(channel, "UTF-8");
        } catch (Exception e) {
            // keep the raw channel if it cannot be encoded
        }
        paramsMap.put("channel", channel);
        // When the IMEI cannot be read, the Wi-Fi MAC address is used. That can also be null, and
        // sortConstructVars then sends it as an empty value.
        String imei = getIMEI(c);
        if (imei == null) {
            imei = getLocalMacAddress(c);
        }
        paramsMap.put("imei", imei);
        paramsMap.put("target", Utils.TARGET);
        // uid is only added once Prefs holds a non-empty one, so the same command signs a
        // different text before and after.
        String uid = Prefs.getUid(c);
        if (!TextUtils.isEmpty(uid)) {
            paramsMap.put("uid", uid);
        }
        if (params != null) {
            paramsMap.putAll(params);
        }
        String[] paramsStr = sortConstructVars(method, paramsMap);
        String sign = AES.md5(paramsStr[1] + "&" + getSecrectKey());
        // checksign is appended after sorting and signing, so it is always the last parameter and
        // never part of the signed text.
        return paramsStr[0] + "&checksign=" + sign;
    }

    /**
     * Sorts the parameters by key and joins them as "k1=v1&k2=v2". Index 0 is the text to send,
     * with URL-encoded values (a GET query after "?" and a POST form body, method 0 and 1, take
     * the same form); index 1 is the text to sign, with the values as given. A null value is
     * sent as "".
     */
    public static String[] sortConstructVars(int method, Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys sort by String.compareTo, which compares UTF-16 codes, so upper-case letters come
        // first: "Z" sorts before "a".
        Collections.sort(keys);
        StringBuilder send = new StringBuilder();
        StringBuilder sign = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            // '&' goes only between pairs, so the text neither starts nor ends with one.
            if (send.length() > 0) {
                send.append('&');
                sign.append('&');
            }
            String encoded = value;
            try {
                // URLEncoder writes a space as '+'. For example, the value "a b" is sent as "a+b"
                // but signed as "a b".
                encoded = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                // UTF-8 is always supported
            }
            send.append(key).append('=').append(encoded);
            sign.append(key).append('=').append(value);
        }
        return new String[] { send.toString(), sign.toString() };
    }

    /**
     * The channel set in the manifest meta-data, or null when there is none.
     */
    public static String getChannelNumber(Context c) {
        try {
            // metaData is only filled when GET_META_DATA is requested.
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(CHANNEL_META_NAME);
                if (value != null) {
                    // toString covers meta-data values that the manifest parser stores as numbers
                    // rather than strings.
                    return value.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "no channel:" + e);
        }
        return null;
    }

    /**
     * The device IMEI, or null when it cannot be read.
     */
    public static String getIMEI(Context c) {
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw without the phone-state permission; the catch turns that into
            // null.
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "no imei:" + e);
        }
        return null;
    }

    /**
     * The Wi-Fi MAC address, or null when it cannot be read.
     */
    public static String getLocalMacAddress(Context c) {
        try {
            WifiManager wifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            LogUtil.w(TAG, "no mac:" + e);
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context c) {
        return Utils.isNetworkAvailable(c);
    }

    public static boolean isWifiConnect(Context c) {
        return NetWorkUtils.getNetWorkType(c) == NetWorkUtils.NETWORK_TRPE.WIFI;
    }

    /**
     * True when the active connection is mobile data.
     */
    public static boolean isMobileState(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Unlike isCmwap, this also requires the network to be connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True when the active connection is mobile data through the cmwap access point.
     */
    public static boolean isCmwap(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The access point name comes from the network's extra info and is compared ignoring case.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "cmwap".equalsIgnoreCase(info.getExtraInfo());
    }

    /**
     * Opens the url through the system's default proxy, or directly when none is set.
     */
    public static HttpURLConnection getCmwapConnect(String url) throws IOException {
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (host == null || port <= 0) {
            return (HttpURLConnection) new URL(url).openConnection();
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        return (HttpURLConnection) new URL(url).openConnection(proxy);
    }

    /**
     * Headers sent with every request. Identity encoding keeps Content-Length, which the
     * download code reads, equal to the body length.
     */
    public static void setCommonHttpHeader(HttpURLConnection conn) {
        conn.setRequestProperty("User-Agent", "Net");
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
    }

    /**
     * Response headers with lower-case names (e.g. "content-length"), first value of each.
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection conn) {
        Map<String, String> header = new HashMap<String, String>();
        // A header that appears several times has all its values in one list; only the first value
        // is kept.
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            // the status line has a null name
            if (entry.getKey() == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            // Locale.US keeps lower-casing the same on every device. For example, "Content-Length"
            // stays "content-length" even under a Turkish locale, where 'I' would lower to a
            // dotless i.
            header.put(entry.getKey().toLowerCase(Locale.US), entry.getValue().get(0));
        }
        return header;
    }
}
