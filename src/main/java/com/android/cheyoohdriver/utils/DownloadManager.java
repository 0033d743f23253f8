/*
 * Downloads files over HTTP into the cache directory on a fixed pool of ten worker threads.
 * addTask checks the url and name, then queues a DownloadRunnable, which calls downloadFile with
 * the Context held by the singleton. clearTask drops tasks still waiting in the queue.
 * downloadFile can also be called directly and synchronously, and it returns true only when a 200
 * response with a positive content length has been fully written to disk.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadManager {
    private static final String TAG = "DownloadUtils ";
    private static DownloadManager mInstance = null;
    private ThreadPoolExecutor mExecutorService = null;
    private Context mContext;

    /**
     * The Context passed on first use is kept for the life of the singleton and is used by every
     * later download.
     */
    private DownloadManager(Context context) {
        this.mContext = context;
        mExecutorService = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
    }

    public static DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadManager(context);
        }
        return mInstance;
    }

    /**
     * An empty or null url or name is logged and dropped, and no task is queued.
     */
    public void addTask(String url, String name) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            DownloadRunnable task = new DownloadRunnable(url, name);
            mExecutorService.submit(task);
        } else {
            LogUtil.e(TAG, " paras error url :" + url + " name :" + name);
        }
    }

    /**
     * Only tasks still in the queue are removed; downloads already running on a worker carry on.
     * purge then discards any cancelled tasks left in the queue.
     */
    public void clearTask() {
        while (mExecutorService.getQueue().size() > 0){
            Runnable runnable = mExecutorService.getQueue().peek();
            mExecutorService.remove(runnable);
        }
        mExecutorService.purge();
    }

    private class DownloadRunnable implements Runnable {
        String url;
        String name;

        public DownloadRunnable(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public void run() {
            downloadFile(mContext, url, name);
        }
    }

    public static boolean downloadFile(Context mContext, String url, String name) {
        // Only http URLs are attempted; any other url falls through to return false.
        if (URLUtil.isHttpUrl(url)) {

            InputStream is = null;
            OutputStream fileOutput = null;
            HttpURLConnection conn;
            File f = null;
            try {
                URL imageURL = new URL(url);
                // On a CMWAP connection NetTools supplies the connection instead of opening
                // imageURL directly.
                if (NetTools.isCmwap(mContext)) {
                    conn = NetTools.getCmwapConnect(url);
                } else {
                    conn = (HttpURLConnection) imageURL.openConnection();
                }
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);

                NetTools.setCommonHttpHeader(conn);
                int resCode = conn.getResponseCode();
                if (resCode != HttpURLConnection.HTTP_OK) {
                    LogUtil.w(TAG, "http code error:" + resCode);
                    conn.disconnect();
                    return false;
                }

                // The length is read from the NetTools header map under the lowercase key. A
                // missing header or a length of 0 fails the download before any file is touched.
                Map<String, String> respHeader = NetTools.getHttpResponseHeader(conn);
                String totalSizeStr = respHeader.get("content-length");
                int totalSize = 0;
                if (totalSizeStr != null) {
                    totalSize = (int) Long.parseLong(totalSizeStr);
                }
                if (totalSize <= 0) {
                    return false;
                }

                // An existing file of this name is deleted; otherwise its parent directories are
                // created so FileOutputStream can open the path.
                f = new File(Config.CACHE_DIR, name);
                if (f.exists()) {
                    f.delete();
                } else {
                    f.getParentFile().mkdirs();
                }
                is = conn.getInputStream();

                fileOutput = new FileOutputStream(f);
                byte[] buf = new byte[1024 * 100];

                while (true) {
                    int count = is.read(buf, 0, 1024 * 100);
                    if (count == -1) {
                        break;
                    }
                    fileOutput.write(buf, 0, count);
                }
                return true;
            } catch (Exception e) {
                // On any failure a partly written file is deleted, so a truncated download is not
                // left in the cache, and the method returns false.
                e.printStackTrace();
                if (f != null && f.exists()) {
                    f.delete();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
