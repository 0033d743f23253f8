/*
 * Loads the video information for one car type and subject from the server, falling back to a
 * cached copy. getNetData sets the cache URL from the request URL and forces timestamp 0 when no
 * cache file exists. It then picks the server or cache path by network availability. A good server
 * parse is followed by a second download that refreshes the cache. A failed cache parse resets the
 * timestamp stored for this car type and subject and deletes the file. setParams must be called
 * before getNetData.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.VideoInfoResultData;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 视频信息
 */
public class VideoInfoNetEngine extends BaseNetEngine {

    private static final String CMD = "driver_videos";

    /**
     * The car type and subject are both passed to the parser and together key the stored
     * timestamp. The value 2 for mSubject is replaced by the constructor argument.
     */
    private int mCarType = 0;
    private int mSubject = 2;

    private Context mContext;
    private Map<String, String> params;

    public VideoInfoNetEngine(Context context, int carType, int subject) {
        mHttpMethod = 0;
        mContext = context;
        mCarType = carType;
        mSubject = subject;
        mResultData = new VideoInfoResultData(context, carType, subject);
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    public boolean getNetData(Context c) {
        if (mCacheStrategy.isCacheable()) {
            if (mCacheStrategy.getUrl() == null) {
                // The cache URL is the request URL unchanged, without the car type or subject
                // added to it, and it is set only once.
                mCacheStrategy.setUrl(getHttpUrl(c));
            }
        }

        // ************ 做一次判断，判断文件是否存在
        File f = mCacheStrategy.getCacheFile();
        if (f == null || f.exists() == false) {
            // Timestamp 0 is sent when no cached copy exists. This writes into the map that was
            // given to setParams.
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
                // Parsing consumed and closed the first stream, so a second download supplies the
                // bytes for the cache file.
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
        // The cache is read only when caching is on and no network fetch is required. Otherwise
        // the stream stays null and is still passed to parseData.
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
            // The timestamp for this car type and subject pair is reset together with deleting the
            // file, so no timestamp outlives the data it describes.
            Prefs.saveTimestamp(mContext, mCarType, mSubject, "0");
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
