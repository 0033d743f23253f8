/*
 * Runs one video download on a new thread for each startDownload call and reports it to an
 * IDlTaskCallback. doDownload rejects a missing model or an invalid URL, posts DOWNLOADING, then
 * has download stream the response into the temp file. close clears isDownloading, which the read
 * loop checks before each read, and stores the reason. State and progress are posted through a
 * static Handler, so callbacks run on that Handler's thread rather than on the download thread.
 */
package com.android.cheyoohdriver.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video into <id>.tmp under Config.VIDEO_DOWNLOAD_DIR, resuming from the file's
 * current length where the server honours the range. When the stream ends, the file is renamed
 * to <id>.mp4.
 */
public class DlTask {

	private static final String TAG = "DlTask :";
	private Context mContext;
	private VideoDlModel mModel;
	private IDlTaskCallback mCallback;

	/**
	 * Built when the class is initialised, on the Looper of the thread doing that, and that thread
	 * must have a Looper.
	 */
	private static Handler myHandler = new Handler();

	private boolean isDownloading = false;
	private int mCloseReason = DlState.PAUSE_BY_MANUAL;

	public DlTask(Context c, VideoDlModel model, IDlTaskCallback callback) {
		mContext = c;
		this.mModel = model;
		this.mCallback = callback;
	}

	public void startDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doDownload();
			}
		}).start();
	}

	private void doDownload() {
		isDownloading = true;
		if (mModel == null || !URLUtil.isValidUrl(mModel.getVideoUrl())) {
			sendState(DlState.ERROR_URL);
			return;
		}
		sendState(DlState.DOWNLOADING);
		download(mModel);
	}

	/**
	 * The loop stops after at most one more buffer. The partial .tmp file stays, so a later start
	 * resumes from its length.
	 */
	public void close(int reason) {
		isDownloading = false;
		mCloseReason = reason;
	}

	private boolean download(VideoDlModel model) {
		int bufferSize = 100 * 1024;
		long curSize = 0;
		long totalSize = 1;
		InputStream inStream = null;
		OutputStream outStream = null;
		HttpURLConnection conn = null;
		try {
			File tmpFile = new File(Config.VIDEO_DOWNLOAD_DIR, model.getId()
					+ ".tmp");

			try {
				if (tmpFile.exists()) {
					curSize = tmpFile.length();
				} else {
					File file = tmpFile.getParentFile();
					if (!file.exists()) {
						tmpFile.getParentFile().mkdirs();
					}
					tmpFile.createNewFile();
				}
				if (NetTools.isCmwap(mContext)) {
					LogUtil.i(TAG, "use cmwap...");
					conn = NetTools.getCmwapConnect(model.getVideoUrl());
				} else {
					conn = (HttpURLConnection) new URL(model.getVideoUrl())
							.openConnection();
				}
				conn.setRequestProperty("User-Agent", "Net");
				// resume from the size already on disk
				conn.setRequestProperty("Range", "bytes=" + curSize + "-");
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setInstanceFollowRedirects(true);
				Log.e(TAG, "title:" + model.getTitle() + "   url:"
						+ model.getVideoUrl() + "  isDownloading:"
						+ isDownloading);
				// Only 200 and 206 are accepted; any other code posts ERROR_URL and keeps the temp
				// file.
				int resCode = conn.getResponseCode();
				if (resCode != HttpURLConnection.HTTP_OK
						&& resCode != HttpURLConnection.HTTP_PARTIAL) {
					LogUtil.e(TAG, "http code error:" + resCode + "\n"
							+ "url :" + model.getVideoUrl());
					sendState(DlState.ERROR_URL);
					return false;
				}
				// A server that ignores the range answers 200 with the whole file, which then
				// replaces the bytes on disk.
				if (resCode == HttpURLConnection.HTTP_OK) {
					curSize = 0;
				}
				if (!isDownloading) {
					conn.disconnect();
				}
				// On resume the total is the remaining bytes plus those on disk: 3,000,000 on disk
				// and a 206 with length 7,000,000 gives 10,000,000. With a fresh file and no
				// length header, getContentLength gives -1, so ERROR_LEN is posted.
				totalSize = conn.getContentLength() + curSize;
				if (totalSize <= 0) {
					sendState(DlState.ERROR_LEN);
					return false;
				}

				inStream = conn.getInputStream();
				// Appends when resuming. After a 200, curSize is 0, so the file is truncated and
				// rewritten.
				outStream = new FileOutputStream(tmpFile, curSize > 0);

				int readSize = 0;
				byte[] buffer = new byte[bufferSize];
				while (isDownloading
						&& (readSize = inStream.read(buffer, 0, bufferSize)) != -1) {
					curSize += readSize;
					outStream.write(buffer, 0, readSize);
					if (mCallback != null && mModel != null) {
						// Multiplying as long before dividing keeps large sizes from overflowing:
						// 5,000,000 of 10,000,000 bytes gives 50.
						sendProgress((int) (curSize * 100 / totalSize),
								curSize);
					}
				}
				// readSize is -1 only when the stream ended. A close leaves it at the last chunk
				// size, or at 0 if nothing was read, so the file stays .tmp and no state is
				// posted.
				if (readSize == -1) {
					tmpFile.renameTo(new File(Config.VIDEO_DOWNLOAD_DIR,
							model.getId() + ".mp4"));
					sendState(DlState.DOWNLOADED);
				} else {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendState(DlState.ERROR);
				return false;
			}
			return true;
		} finally {
			// Runs on every path, including the early returns, and closes both streams and the
			// connection.
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Posted rather than called, so the callback runs on myHandler's thread; skipped when the
	 * callback or the model is null.
	 */
	private void sendState(final int state) {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mCallback != null && mModel != null) {
					mCallback.taskStateChange(mModel.getId(), state);
				}

			}
		});
	}

	private void sendProgress(final int progress, final long curSize) {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mCallback != null && mModel != null) {
					mCallback.dlProgressCallback(mModel.getId(), progress,
							curSize);
				}
			}
		});
	}

    public interface IDlTaskCallback {

		 void taskStateChange(int id, int state);

		 void dlProgressCallback(int id, int progress, long currentSize);
	}

}
