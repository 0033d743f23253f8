/*
 * Subclasses supply a command name and its parameters and set mResultData. getNetData then sends
 * the signed request and hands the reply stream to that parser, which keeps the outcome for
 * getResultData. mHttpMethod decides whether the signed text goes into the url or into the body.
 * mResultData must be set before getNetData or cancelGetNetData is called. mCacheStrategy starts
 * as a non-caching strategy that setCacheStrategy can replace; nothing in this class reads it.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One request to the server: a command (m) with its parameters, sent to NetTools.getServerUrl()
 * and parsed by mResultData. mHttpMethod 0 sends the parameters as a GET query after "?", 1 as a
 * POST form body.
 */
public abstract class BaseNetEngine {
    private static final String TAG = "BaseNetEngine";

    /**
     * Connect and read timeouts in milliseconds, 30 seconds each.
     */
    private static final int TIME_OUT = 30 * 1000;

    protected int mHttpMethod = 0;
    protected BaseResultData mResultData;
    protected CacheStrategy mCacheStrategy = new CacheStrategy(false);

    protected abstract String getCommand();

    protected abstract Map<String, String> getParams(Context c);

    /**
     * The signed parameter string sent with the request.
     */
    protected String getParamsData(Context c) {
        return NetTools.getParamsData(c, mHttpMethod, getCommand(), getParams(c));
    }

    /**
     * The server address up to "?" followed by "m=" + the command. It leaves out the parameters
     * that change between calls (timestamp, checksign), so it can key a cache file.
     */
    protected String getHttpUrl(Context c) {
        return getBaseUrl() + "m=" + getCommand();
    }

    /**
     * Keeps the server address up to and including the first '?'. When the address has no '?',
     * indexOf gives -1 and the result is the empty string.
     */
    private String getBaseUrl() {
        String url = NetTools.getServerUrl();
        return url.substring(0, url.indexOf("?") + 1);
    }

    /**
     * Sends the request and returns the reply body, or null when it cannot be sent or the server
     * does not answer 200.
     */
    protected InputStream doHttpDownload(Context c) {
        HttpURLConnection conn = null;
        try {
            String params = getParamsData(c);
            String url = getBaseUrl();
            // For GET the signed text becomes the query after the '?' of the base address. For
            // POST the url stays the bare base, and the same text is written as the body below.
            if (mHttpMethod == 0) {
                url = url + params;
            }
            LogUtil.i(TAG, "request:" + url);
            // On the cmwap access point the connection is opened through the system proxy.
            if (NetTools.isCmwap(c)) {
                conn = NetTools.getCmwapConnect(url);
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
            }
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            NetTools.setCommonHttpHeader(conn);
            if (mHttpMethod == 1) {
                // The body length is fixed up front from the UTF-8 bytes. The connection can then
                // stream the body without buffering it and send a matching Content-Length.
                byte[] body = params.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            } else {
                conn.setRequestMethod("GET");
            }
            // getResponseCode sends the request and waits for the status. Any code other than 200
            // drops the connection and gives null.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.w(TAG, "http code error:" + code);
                conn.disconnect();
                return null;
            }
            // The caller owns the returned stream and must close it. The connection is left open
            // so the stream can be read.
            return conn.getInputStream();
        } catch (Exception e) {
            LogUtil.w(TAG, "request error:" + e);
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }

    /**
     * Fetches and parses the reply in a single request. The engines that keep a cache override
     * this.
     */
    public boolean getNetData(Context c) {
        InputStream stream = doHttpDownload(c);
        // The parser gets the stream as returned, including null when the download failed. Its
        // boolean becomes the result, and the stream is closed afterwards whatever the parse did.
        boolean ret = mResultData.parseData(stream);
        closeStream(stream);
        return ret;
    }

    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the result parser stop at its next tag.
     */
    public void cancelGetNetData() {
        // Only the parser's flag is set; the connection is not disconnected here.
        mResultData.setParseCanceled(true);
    }

    public BaseResultData getResultData() {
        return mResultData;
    }

    public void setCacheStrategy(CacheStrategy cacheStrategy) {
        mCacheStrategy = cacheStrategy;
    }
}
