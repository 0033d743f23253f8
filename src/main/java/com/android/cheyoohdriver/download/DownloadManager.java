/*
 * Acts as the one front for video downloads: it passes commands to DownloadService and fans the
 * service's state callbacks out to registered observers. newInstance creates the instance and
 * starts the service if it is not running. bindService then binds, and once the static mConnection
 * connects, it stores the service and registers this manager as the service's IDlStateCallback.
 * Until then the service is null; some commands check for that and do nothing, while others
 * require the service. The init methods match a model's state and progress to the files on storage
 * and to the VideoDlModel records.
 */
package com.android.cheyoohdriver.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements IDlStateCallback {

	private static DownloadManager mDownloadManager;
	private static DownloadService mDownloadService;
	private List<IDlStateCallback> mObservers;
	private static String TAG = "DownloadManager";

	private Context context;
	private boolean isBind = false;

	private DownloadManager(Context context) {
		mObservers = new ArrayList<IDlStateCallback>();
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept and used for database access and the binding intent;
	 * later contexts are ignored.
	 */
	public static synchronized DownloadManager newInstance(Context context) {
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadManager(context);
			if (!DownloadService.isServiceRunning(context)) {
				Intent intent = new Intent(context, DownloadService.class);
				context.startService(intent);
			}
		}

		return mDownloadManager;
	}

	public void startDownload(VideoDlModel model) {
		if (mDownloadService != null && model != null) {
			mDownloadService.startTask(model);
		}

	}

	/**
	 * Needs the service to be connected; unlike startDownload, this method does not check for
	 * null.
	 */
	public void stopDownload(VideoDlModel model, int closeReason) {
		mDownloadService.stopTask(model, closeReason);
	}

	public void deleteDownload(VideoDlModel model) {
		mDownloadService.deleteDlModel(model);
	}

	@Override
	public void stateChange(VideoDlModel model) {
		notifyDownloadStateChange(model);
	}

	public void addObserverListener(IDlStateCallback dlStateCallback) {
		if (!mObservers.contains(dlStateCallback)) {
			this.mObservers.add(dlStateCallback);
		}
	}

	public void removeObserverListener(IDlStateCallback dlStateCallback) {
		if (mObservers.contains(dlStateCallback)) {
			this.mObservers.remove(dlStateCallback);
		}
	}

	public void removeAllObserver() {
		this.mObservers.clear();
	}

	private void notifyDownloadStateChange(VideoDlModel model) {
		LogUtil.i(TAG, "downloadstate chanage" + model);
		// The list is iterated directly, so observers must not add or remove listeners from inside
		// stateChange.
		for (IDlStateCallback dlStateCallback : mObservers) {
			dlStateCallback.stateChange(model);
		}

	}

	public void stopAllDownloadTask(int closeReason) {
		mDownloadService.stopAllDownloadTask(closeReason);
	}

	public void restartAllDownloadTask() {
		mDownloadService.restartAllDownloadTask();
	}

	public void startAllDownloadTask() {
		mDownloadService.startAllDownloadTask();
	}

	public void deleteAllTask() {
		mDownloadService.deleteAll();
	}

	public void bindService(Context ctx) {
		// The intent uses the stored context but the binding is made on ctx, so unBindService must
		// receive the same ctx.
		Intent intent = new Intent(context, DownloadService.class);
		ctx.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// isBind is set whatever bindService returns, so unbinding releases the binding also before
		// the connection arrives.
		isBind = true;
	}

	public void unBindService(Context ctx) {
		if (isBind) {
			ctx.unbindService(mConnection);
			isBind = false;
		}
	}

	/**
	 * Static and shared. On connection it hands the service mDownloadManager, which newInstance
	 * must have set before binding.
	 */
	private static ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.i(TAG, "bind service success");
			mDownloadService = ((DownloadService.MyServiceBinder) service).getService();
			mDownloadService.setDlStateCallback(mDownloadManager);
		}
	};

	public void addTask(VideoDlModel model) {
		if (mDownloadService != null) {
			mDownloadService.addTask(model);
		}
	}

	/**
	 * Also false while the service is not connected.
	 */
	public boolean isExistDlModelInDb(int id) {
		boolean isExist = false;
		if (mDownloadService != null) {
			isExist = mDownloadService.isExistDlModel(id);
		}
		return isExist;
	}

	/**
	 * Writes straight through VideoDlModel rather than the service, so it works before binding.
	 */
	public void updateVideoDownloadTime(VideoDlModel model) {
		VideoDlModel.updateDownloadTime(context, model.getId(),
				model.getDownloadTime(), model.getState());
	}

	public void clearDownloadList() {
		if (mDownloadService != null) {
			mDownloadService.clearDownloadList();
		}

	}

	public boolean hasRunningTask() {
		return mDownloadService != null ? mDownloadService.hasTaskRunning()
				: false;
	}

	/**
	 * 初始化数据库 state <br>
	 * 数据库没有该数据 设置为未下载 <br>
	 */
	public void initModelState(VideoDlModel model) {
		if (!VideoDlModel.isExist(context, model.getId())) {
			model.setState(DlState.UNDOWNLOAD);
			VideoDlModel.insertModel(context, model);
		}

	}

	/**
	 * 设置state和当前大小<br>
	 * 初始化state<br>
	 * 如果本地有文件，表示下载完成<br>
	 * 如果本地有tmp文件，目前只设置下载的进度<br>
	 */
	public void initFileSize(VideoDlModel model) {
		long currentSize = 0;
		// The .mp4 is checked first, so a finished file wins over a leftover .tmp, and a stored
		// state other than DOWNLOADED is corrected and saved.
		if (Utils.isFileExist(model.getId() + ".mp4")) {// 下载完成
														// 更新表state
			currentSize = Utils.getFileSizeFromSd(model.getId()
					+ ".mp4");
			if (model.getState() != DlState.DOWNLOADED) {
				model.setState(DlState.DOWNLOADED);
				VideoDlModel.updateState(context, model.getId(),
						model.getState());
			}
		} else if (Utils.isFileExist(model.getId()
				+ ".tmp")) {// 还在下载
			currentSize = Utils.getFileSizeFromSd(model.getId()
					+ ".tmp");
		} else {
			// waiting, url_linking, pause_by_manual and pause_by_net are kept
			if (model.getState() == DlState.WAITING
					|| model.getState() == DlState.URL_LINKING
					|| model.getState() == DlState.PAUSE_BY_MANUAL
					|| model.getState() == DlState.PAUSE_BY_NET) {

			} else {
				model.setState(DlState.UNDOWNLOAD);
				VideoDlModel.updateState(context, model.getId(),
						model.getState());
			}

		}
		// "0.0M" is shown when getSizeString returns null or an empty string.
		String current = Utils.getSizeString(currentSize);
		if (TextUtils.isEmpty(current)) {
			current = "0.0M";
		}

		model.setCurrentSize(current);

		model.setProgress(Utils.getDlProgress(currentSize, model.getSize()));
	}

	/**
	 * 设置当前大小和进度<br/>
	 * 文件为空时重置为未下载<br/>
	 */
	public void initFileSizeInDetail(VideoDlModel model) {
		boolean isFileExist = false;
		long currentSize = 0;

		// The stored state decides which file is measured: DOWNLOADED reads the .mp4, and any
		// other state reads the .tmp.
		if (model.getState() == DlState.DOWNLOADED) {
			isFileExist = Utils.isFileExist(model.getId()
					+ ".mp4");
			currentSize = Utils.getFileSizeFromSd(model.getId()
					+ ".mp4");
		} else {
			isFileExist = Utils.isFileExist(model.getId()
					+ ".tmp");
			currentSize = Utils.getFileSizeFromSd(model.getId()
					+ ".tmp");
		}
		String current = Utils.getSizeString(currentSize);
		if (TextUtils.isEmpty(current)) {
			current = "0.0M";
		}

		model.setCurrentSize(current);
		// A file that exists but is empty resets DOWNLOADED or ERROR to UNDOWNLOAD. The new
		// download time is set only on the model; just the state is saved.
		if (isFileExist && currentSize == 0) {
			if (model.getState() == DlState.DOWNLOADED
					|| model.getState() == DlState.ERROR) {
				model.setState(DlState.UNDOWNLOAD);
				model.setDownloadTime(System.currentTimeMillis() + "");
				VideoDlModel.updateState(context, model.getId(),
						model.getState());
			}
		}
		model.setProgress(Utils.getDlProgress(currentSize, model.getSize()));
	}

	/**
	 * Forwards a list-wide state code from the service to every observer, the same way stateChange
	 * does.
	 */
	@Override
	public void dlListState(int state) {
		for (IDlStateCallback dlStateCallback : mObservers) {
			dlStateCallback.dlListState(state);
		}
	}

}
