/*
 * Loads the detail of one video, identified by id, preferring a cached copy over the network. If a
 * cache file exists, getNetData parses only that file. Otherwise it downloads, parses, and
 * downloads again to fill the cache. A failed cache parse deletes the file and returns false, so
 * the next call goes to the server. The id parameter is set in the constructor, so setParams is
 * optional.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.VideoInfoDetailResultData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class VideoInfoDetailNetEngine extends BaseNetEngine {

    private static final String CMD = "videos_detail";

    /**
     * The video id is sent as the id parameter and also serves as the cache URL, so each video
     * gets its own cache entry.
     */
    private String mId;

    private Context mContext;
    private Map<String, String> params;

    public VideoInfoDetailNetEngine(Context context, String id) {
        mHttpMethod = 0;
        mContext = context;
        mId = id;
        params = new HashMap<String, String>();
        params.put("id", mId);
        mResultData = new VideoInfoDetailResultData();
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    public boolean getNetData(Context c) {
        if (mCacheStrategy.isCacheable()) {
            if (mCacheStrategy.getUrl() == null) {
                // The cache URL is the bare id rather than the request URL, and it is set only
                // once.
                mCacheStrategy.setUrl(mId);
            }
        }

        // ************ 做一次判断，判断文件是否存在
        File f = mCacheStrategy.getCacheFile();
        // An existing file is used without any network check or server call. Only a missing file
        // leads to a download.
        if (f != null && f.exists()) {
            return getCacheData();
        }

        return getServerData();
    }

    private boolean getServerData() {
        InputStream stream = null;
        boolean bRet = false;
        stream = doHttpDownload(mContext);
        // A failed server parse falls back to getCacheData, which may also return false if no
        // cache file exists.
        if (mResultData.parseData(stream) == false) {
            closeStream(stream);
            bRet = getCacheData();
        }
        else {
            closeStream(stream);
            try {
                // The first stream was consumed by parsing and closed, so a second download
                // provides the bytes that are cached.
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
                    stream = mCacheStrategy.getInputStreamFromCahceFile();
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mResultData.parseData(stream) == false) {
            closeStream(stream);
            // Only the cache file is removed; this engine stores no timestamp that would need
            // resetting.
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
