/*
 * Downloads one file over HTTP GET on an AsyncTask worker thread into a new file under
 * Config.APK_DOWNLOAD_DIR, and reports start, throttled progress and the result to an optional
 * listener on the UI thread. doInBackground publishes a start marker and then runs doHttpRequest.
 * That method connects, requires status 200 and a positive content-length, and streams the body
 * into the file from createSaveFile. The returned path, or null, is kept in mApkCachePath, and
 * onPostExecute reads it to choose success or failure. The byte counters are written on the worker
 * thread and read in onProgressUpdate, so publishProgress carries only a type marker.
 */
package com.android.cheyoohdriver.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Pattern;

public class DownloadApkTsk extends AsyncTask<Void, Long, Void> {

    private static final String TAG = "DownloadApkTsk";
    /**
     * Read buffer of 256 KiB; each read adds at most this many bytes to mDownloadedCount.
     */
    private static final int RECV_BUF_SIZE = 256 * 1024;
    /**
     * Used for both the connect and read timeouts, in milliseconds (30 s).
     */
    private static final int TIME_OUT = 30 * 1000;
    /**
     * Marker values sent as the only publishProgress argument; onProgressUpdate picks the callback
     * by comparing against them.
     */
    private static final long UPDATE_TYPE_STARTED = 0;
    private static final long UPDATE_TYPE_PROGRESS = 1;

    private Context mContext;
    private OnDownloadApkListener mCallback;

    private String mApkName;
    private String mApkDownloadUrl;
    private String mApkCachePath;
    private long mDownloadedCount;
    /**
     * Taken from the content-length header; doHttpRequest never streams while this is 0, so
     * progress callbacks always see a positive total.
     */
    private long mTotalCount;
    /**
     * Passed back unchanged as the position argument of every listener callback.
     */
    private int mSequenceNo;

    /**
     * Set by trimApkFileName; for ".../app.apk?v=2" they become "app" and ".apk".
     */
    private String mFileName;
    private String mFileSuffix;

    /**
     * 下载过程中的一些操作回调(监听器)
     */
    public interface OnDownloadApkListener {
        /**
         * 下载开始回调
         * @param task 实例
         * @param taskName 实例的名称
         * @param position 下载任务位置
         */
        void onDownloadStarted(DownloadApkTsk task, String taskName, int position);
        /**
         * 下载失败回调
         * @param task 实例
         * @param taskName 实例的名称
         * @param position 下载任务位置
         */
        void onDownloadFail(DownloadApkTsk task, String taskName, int position);
        /**
         * 下载成功回调
         * @param task 实例
         * @param taskName 实例的名称
         * @param position 下载任务位置
         * @param filePath 下载路径
         */
        void onDownloadSuccess(DownloadApkTsk task, String taskName, int position, String filePath);
        /**
         * 下载过程中回调
         * @param task 实例
         * @param position 下载任务位置
         * @param taskName 实例的名称
         * @param downloadedCount 下载长度
         * @param totalCount 下载总长度
         */
        void onDownloadProgress(DownloadApkTsk task, int position, String taskName, long downloadedCount,
                                long totalCount);
    }

    /**
     * Constructor
     *
     * @param context 上下文对象
     * @param apkDownloadUrl Apk的下载URL
     * @param apkName Apk's name
     */
    public DownloadApkTsk(Context context, String apkDownloadUrl, String apkName, int sequenceNo) {
        this.mContext = context;
        this.mApkDownloadUrl = apkDownloadUrl;
        this.mApkName = apkName;
        this.mSequenceNo = sequenceNo;
        this.mDownloadedCount = 0;
        this.mTotalCount = 0;
    }

    /**
     * Every callback site checks for null, so a task without a listener still downloads silently;
     * set it before execute to receive the start callback.
     */
    public void setCallback(OnDownloadApkListener listener) {
        this.mCallback = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The start callback reaches the UI thread before any network work begins.
        publishProgress(UPDATE_TYPE_STARTED);

        // Null here means failure; onPostExecute relies on it. When the task is cancelled,
        // AsyncTask calls onCancelled instead of onPostExecute, so neither result callback fires.
        mApkCachePath = doHttpRequest();

        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        long type = values[0];

        if (type == UPDATE_TYPE_STARTED) {
            if (null != mCallback) {
                mCallback.onDownloadStarted(this, this.mApkName, this.mSequenceNo);
            }
        } else if (type == UPDATE_TYPE_PROGRESS) {
            if (null != mCallback) {
                mCallback.onDownloadProgress(this, this.mSequenceNo, this.mApkName,
                        this.mDownloadedCount, this.mTotalCount);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (null != mCallback) {
            if (null == mApkCachePath) {
                mCallback.onDownloadFail(this, this.mApkName, this.mSequenceNo);
            } else {
                mCallback.onDownloadSuccess(this, this.mApkName, this.mSequenceNo, this.mApkCachePath);
            }
        }

    }

    public String getDownloadUrl() {
        return mApkDownloadUrl;
    }

    /**
     * Works in three stages (open, connect, check headers), each disconnecting and returning null
     * on failure, then streams the body and returns the saved file's absolute path.
     */
    private String doHttpRequest() {
    	HttpURLConnection conn = null;
    	try {
    		URL url = new URL(mApkDownloadUrl);
    		conn = (HttpURLConnection) url.openConnection();
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	}
    	try {
    		conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("GET");
            NetTools.setCommonHttpHeader(conn);
            conn.connect();
    	} catch (SocketTimeoutException e) {
    		e.printStackTrace();
    		conn.disconnect();
    		return null;
    	} catch (Exception e) {
			e.printStackTrace();
			conn.disconnect();
			return null;
		}
    	try {
    		int statusCode = conn.getResponseCode();
            // Any status other than 200, such as 206 or 404, ends the download with null.
            if (statusCode != HttpURLConnection.HTTP_OK) {
            	conn.disconnect();
                return null;
            }
            Map<String, String> header = NetTools.getHttpResponseHeader(conn);
            // Relies on NetTools.getHttpResponseHeader storing the key in lower case; a
            // non-numeric value makes Long.valueOf throw, which the catch below turns into null.
            String contentLengthStr = header.get("content-length");
            if (null != contentLengthStr
                    && !TextUtils.equals(contentLengthStr.trim(), "")) {
                this.mTotalCount = Long.valueOf(contentLengthStr);
            } else {
            	this.mTotalCount = 0;
            }

            // A missing, blank or zero length fails the download before a file is created.
            if (this.mTotalCount == 0) {
            	conn.disconnect();
                return null;
            }
    	} catch (Exception e) {
			e.printStackTrace();
			conn.disconnect();
			return null;
		}

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = conn.getInputStream();
            byte[] buf = new byte[RECV_BUF_SIZE];
            int len = 0;
            File file = createSaveFile();
          
            if(file != null){
            	fos = new FileOutputStream(file);
            	long lastRecv = System.currentTimeMillis();
                // Stops at end of stream or when the task is cancelled; in both cases the path of
                // the file written so far is returned.
                while (!isCancelled()) {
                    len = is.read(buf);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buf, 0, len);
                    this.mDownloadedCount += len;
                    long currentRecv = System.currentTimeMillis();
                    // Reports at most about every 500 ms, plus once when the count equals the
                    // total exactly; e.g. with a total of 1,000,000 bytes, the read that reaches
                    // 1,000,000 forces a final report even inside the 500 ms window.
                    if((currentRecv - lastRecv > 500) || mDownloadedCount == mTotalCount) {
                    	lastRecv = currentRecv;
                    	publishProgress(UPDATE_TYPE_PROGRESS);
                    }
                }
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace(); 
            conn.disconnect();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e1) {

                }
            }
        }

        // Reached after an exception while streaming.
        return null;
    }

    /**
     * Builds the target as name + current time in milliseconds + suffix (e.g. "app" + a 13-digit
     * number + ".apk"), creates the directory if needed, and deletes earlier files saved for the
     * same name and suffix.
     */
    private File createSaveFile() {
    	 String dir = Config.APK_DOWNLOAD_DIR;
    	 trimApkFileName();
    	 File file = new File(dir, mFileName + System.currentTimeMillis() + mFileSuffix);
    	 if (!file.getParentFile().exists()) {
             file.getParentFile().mkdirs();
         }
    	 
    	 // 删除该文件的所有更新缓存
    	 File[] files = file.getParentFile().listFiles(new FilenameFilter() {
			
			// Pattern.quote keeps characters such as '.' in the name and suffix literal.
			@Override
			public boolean accept(File dir, String filename) {
				// Only this APK's own caches: its name, a 13-digit time and its suffix.
				return filename.matches(Pattern.quote(mFileName) + "\\d{13}" + Pattern.quote(mFileSuffix));
			}
		});
    	 
    	 // listFiles returns null when the directory cannot be read, hence the check.
    	 if(files != null && files.length > 0){
    		 for (File file2 : files) {
    			file2.delete();
			}
    	 }

       if (file.exists()) {
           file.delete();
       } 
         
    	return file;
    }
    
    private void trimApkFileName(){
    	int position = mApkDownloadUrl.lastIndexOf("/");
    	String fileName = mApkDownloadUrl.substring(position + 1);
    	position = fileName.indexOf(".");
    	if (position == -1) {
    		// No suffix: the name ends where a query starts, or with the segment.
    		position = (fileName + "?").indexOf("?");
    	}
    	String name = fileName.substring(0, position);
    	String suffix = fileName.substring(position);
    	
    	position = suffix.indexOf("?");
    	if(position != -1){
    		suffix = suffix.substring(0, position);
    	}
    	
    	this.mFileName = name;
    	this.mFileSuffix = suffix;
    }
    
    /**
     * 是否下载相同
     */
    @Override
    public boolean equals(Object task) {
        // Two tasks are equal when their download URLs are equal, so a list lookup finds a running
        // task for the same URL.
        return mApkDownloadUrl.equals(((DownloadApkTsk) task).getDownloadUrl());
    }
}
