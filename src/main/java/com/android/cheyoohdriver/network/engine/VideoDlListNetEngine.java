/*
 * Loads the video download list for one car type from the server, falling back to a cached copy.
 * getNetData sets a cache URL that is specific to the car type and forces timestamp 0 when no
 * cache file exists. It then picks the server path or the cache path by network availability. A
 * successful server parse is followed by a second download that refreshes the cache. A failed
 * cache parse resets the car type's timestamp and deletes the file. setParams must be called
 * before getNetData.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 视频下载列表
 */
public class VideoDlListNetEngine extends BaseNetEngine {

    private static final String CMD = "videos";

    /**
     * The car type is appended to the cache URL and keys the stored timestamp, so each car type
     * has its own cache entry and timestamp.
     */
    private int mCarType = 0;

    private Context mContext;
    private Map<String, String> params;

    public VideoDlListNetEngine(Context context, int carType) {
        mHttpMethod = 0;
        mContext = context;
        mCarType = carType;
        mResultData = new VideoDlListResultData(context, carType);
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    public boolean getNetData(Context c) {
        if (mCacheStrategy.isCacheable()) {
            if (mCacheStrategy.getUrl() == null) {
                // For example, with carType 2 the cache URL is the request URL followed by "2", so
                // lists for different car types get distinct cache URLs. This is set only once.
                mCacheStrategy.setUrl(getHttpUrl(c) + mCarType);
            }
        }

        // ************ 做一次判断，判断文件是否存在
        File f = mCacheStrategy.getCacheFile();
        if (f == null || f.exists() == false) {
            // When there is nothing cached to fall back on, timestamp 0 is sent. This writes into
            // the map that was given to setParams, so params must not be null here.
            params.put("timestamp", String.valueOf(0));
        }

        boolean bRet = false;
        if (NetTools.isNetworkAvailable(mContext)) {
            bRet = getServerData();
        }
        else {
            bRet = getCacheData();
        }
        return bRet;
    }

    private boolean getServerData() {
        InputStream stream = null;
        boolean bRet = false;
        long time = System.currentTimeMillis();
        stream = doHttpDownload(mContext);
        LogUtil.e("read net use  time ", "" + (System.currentTimeMillis() - time));
        // On a false parse result, the cached copy is tried instead of failing at once.
        if (mResultData.parseData(stream) == false) {
            closeStream(stream);
            bRet = getCacheData();
        }
        else {
            closeStream(stream);
            try {
                // Parsing consumed and closed the first stream, so the cache is filled from a
                // second download of the same request.
                mCacheStrategy.saveContentToCacheFile(doHttpDownload(mContext));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            bRet = true;
        }

        return bRet;
    }

    private boolean getCacheData() {
        InputStream stream = null;
        boolean bRet = false;
        // The cache file is opened only if caching is on and no network fetch is required.
        // Otherwise the stream stays null and is still passed to parseData.
        if (mCacheStrategy.isCacheable()) {
            if (mCacheStrategy.isNeedToDoNetWork() == false) {
                try {
                    long time = System.currentTimeMillis();
                    stream = mCacheStrategy.getInputStreamFromCahceFile();
                    LogUtil.e("read file use  time ", "" + (System.currentTimeMillis() - time));
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mResultData.parseData(stream) == false) {
            // The timestamp for this car type is reset and the file deleted together, so no
            // timestamp refers to data that no longer exists.
            Prefs.saveTimestamp(mContext, mCarType, "0");
            closeStream(stream);
            mCacheStrategy.deleteCahceFile();
        }
        else {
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
