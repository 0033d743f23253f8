/*
 * Loads the home-page expandable ad list from the server, falling back to a cached copy.
 * getNetData fixes the cache URL and forces timestamp 0 when no cache file exists. It then calls
 * getServerData if the network is up, or getCacheData if not. A failed server parse falls back to
 * the cache, and a failed cache parse resets the stored ad timestamp and deletes the cache file.
 * setParams must be called before getNetData, because params starts null and is written to there.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.HomeAdsResultData;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HomeAdsNetEngine extends BaseNetEngine {

    private static final String CMD = "driver_ad_home_expand_item";

    private Context mContext;
    private Map<String, String> params;

    public HomeAdsNetEngine(Context context) {
        mHttpMethod = 0;
        mContext = context;
        mResultData = new HomeAdsResultData(context);
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    public boolean getNetData(Context c) {
        // The cache URL is set only once, from the request URL, so later calls reuse it.
        if (mCacheStrategy.isCacheable()) {
            if (mCacheStrategy.getUrl() == null) {
                mCacheStrategy.setUrl(getHttpUrl(c));
            }
        }
        // ************ 做一次判断，判断文件是否存在
        File f = mCacheStrategy.getCacheFile();
        // With no cached copy to back up a previous timestamp, timestamp 0 is sent. This writes
        // into the map that was given to setParams.
        if (f == null || !f.exists()) {
            params.put("timestamp", String.valueOf(0));
        }
        boolean bRet = false;
        if (NetTools.isNetworkAvailable(mContext)) {
            bRet = getServerData();
        } else {
            bRet = getCacheData();
        }
        return bRet;
    }

    private boolean getServerData() {
        InputStream stream;
        boolean bRet = false;
        long time = System.currentTimeMillis();
        stream = doHttpDownload(mContext);
        LogUtil.e("getServerData net use  time ", "" + (System.currentTimeMillis() - time));
        // A false parse result, including one from a failed download, does not fail at once: the
        // cached copy is tried next.
        if (!mResultData.parseData(stream)) {
            LogUtil.e("getServerData parseData ", "false");
            closeStream(stream);
            bRet = getCacheData();
        } else {
            closeStream(stream);
            try {
                // The first stream was consumed by parsing and then closed, so a second download
                // supplies the bytes that are written to the cache file.
                mCacheStrategy.saveContentToCacheFile(doHttpDownload(mContext));
            } catch (IOException e) {
                e.printStackTrace();
            }
            bRet = true;
        }
        return bRet;
    }

    private boolean getCacheData() {
        InputStream stream = null;
        boolean bRet = false;
        // The cache is read only when caching is on and the strategy does not ask for a network
        // fetch. Otherwise the stream stays null and is still passed to parseData.
        if (mCacheStrategy.isCacheable() && !mCacheStrategy.isNeedToDoNetWork()) {
            try {
                long time = System.currentTimeMillis();
                stream = mCacheStrategy.getInputStreamFromCahceFile();
                LogUtil.e("read file use  time ", "" + (System.currentTimeMillis() - time));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (!mResultData.parseData(stream)) {
            // Resetting the timestamp and deleting the file together keeps them consistent, so the
            // next request never sends a timestamp for data that is gone.
            Prefs.saveAdTimestamp(mContext, "0");
            closeStream(stream);
            mCacheStrategy.deleteCahceFile();
        } else {
            closeStream(stream);
            bRet = true;
        }
        return bRet;
    }

    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map<String, String> getParams(Context c) {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

}
