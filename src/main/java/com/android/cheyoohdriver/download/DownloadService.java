/*
 * Runs the in-memory download queue as a bound Android service, moving each video through DlState
 * codes. addTask and startTask register a DlTask and its VideoDlModel under the video id. Each
 * task reports back through taskStateChange, which saves the state, lets handlerState start the
 * next WAITING entry, and then tells the IDlStateCallback. isNeedAutoDownloadNext decides whether
 * a stopped or finished task pulls in the next one. setDlStateCallback must be called before any
 * task is added or changes state, because both notify paths call the callback without a null
 * check.
 */
package com.android.cheyoohdriver.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the download queue in memory. map keeps one DlTask per video id in insertion order, and
 * models keeps the matching VideoDlModel. Only one task is meant to be URL_LINKING or DOWNLOADING
 * at a time. The rest wait as WAITING and are started in map order.
 */
public class DownloadService extends Service implements DlTask.IDlTaskCallback {

	// 下载命令字段
	public static final String DOWNLOAD_CMD = "cmd";
	// 开始下载命令
	public static final int CMD_START_TASK = 10001;
	// 停止所有下载命令
	public static final int CMD_STOP_TASK = 10002;
	
	// 是否有正在下载的任务
	public static final String HAS_RUNNING = "hasRunning";
	
	public static final String DL_LIST_STATE_ACTION = "com.android.cheyoohdrive.dlstate";
	/**
	 * These are the codes sendDlListState passes to dlListState: 1 when models is empty, 2 when
	 * some task is URL_LINKING or DOWNLOADING, and 3 when tasks exist but none is active.
	 */
	public static final int HAS_NO_TASK = 1;
	public static final int HAS_RUNNING_TASK = 2;
	public static final int HAS_NO_RUNNING_TASK = 3;

	/**
	 * The insertion order is the order that startAllDownloadTask, restartAllDownloadTask and
	 * downloadNext use to pick a task. An id already present keeps its first position, because
	 * addTask never puts it again.
	 */
	private LinkedHashMap<Integer, DlTask> map = new LinkedHashMap<Integer, DlTask>();

	/**
	 * Changed together with map in addTask, deleteDlModel, handlerState and clearDownloadList,
	 * while onDestroy clears only map. hasTaskRunning and sendDlListState read only this array.
	 */
	private SparseArray<VideoDlModel> models = new SparseArray<VideoDlModel>();
	private IDlStateCallback mDlStateCallback;
	
	private MyServiceBinder mBinder = new MyServiceBinder();
	public class MyServiceBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}
	
	// 用于标记自动下载下一个
	private boolean isNeedAutoDownloadNext = true;

	public void setDlStateCallback(IDlStateCallback mDlStateCallback) {
		this.mDlStateCallback = mDlStateCallback;
	}

	private static Handler myHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i("dlServer ", "onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("dlServer ", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without the cmd extra (read as 0), does nothing. The stop command
		// pauses everything as PAUSE_BY_NET, which is the state restartAllDownloadTask retries.
		if (intent != null) {
			int cmd = intent.getIntExtra(DOWNLOAD_CMD, 0);
			if (cmd == CMD_START_TASK) {
				startAllDownloadTask();
			} else if (cmd == CMD_STOP_TASK) {
				stopAllDownloadTask(DlState.PAUSE_BY_NET);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void insertDlModeltoDb(VideoDlModel model) {
		VideoDlModel.insertModel(this, model);
	}

	public void updateDlModel(VideoDlModel model) {
		VideoDlModel.updateState(this, model.getId(), model.getState());
	}
	public boolean isExistDlModel(int id) {
		return VideoDlModel.isExist(this, id);
	}

	/**
	 * Closing a running task with PAUSE_BY_MANUAL goes through taskStateChange, whose handlerState
	 * already starts the next waiting task; the downloadNext below then finds it running.
	 */
	public void deleteDlModel(VideoDlModel model) {
		// The file to delete is chosen by the state the model has on entry. The entry is then
		// dropped from map, models and the database whatever its state.
		deleteModelFile(model);
		if(model.getState() == DlState.DOWNLOADING){
			stopTask(model, DlState.PAUSE_BY_MANUAL);	
		}
		map.remove(Integer.valueOf(model.getId()));
		models.remove(model.getId());
		VideoDlModel.remove(this, model.getId());
		if(model.getState() == DlState.DOWNLOADING ){
			downloadNext(model);	
		}
		sendDlListState();
	}
	
	private void deleteModelFile(VideoDlModel model){
		String suffix = ".tmp";
		// DOWNLOADED files were finished and saved as .mp4; any other state still has a .tmp partial
		// file.
		if(model.getState() == DlState.DOWNLOADED){
			suffix = ".mp4";
		}
		File f = new File(Config.VIDEO_DOWNLOAD_DIR, model.getId() + suffix);
		f.delete();
	}

	public void deleteAll() {

	}

	/**
	 * 添加一个下载任务
	 * 
	 * @param model
	 */
	public void addTask(VideoDlModel model) {
		// The service is both the Context and the IDlTaskCallback, so the task's reports arrive at
		// dlProgressCallback and taskStateChange. The model keeps the state it already has.
		DlTask task = new DlTask(this, model, this);
		addTask(model, task, model.getState());
	}

	private void addTask(VideoDlModel model, DlTask task, int state) {
		if(model != null){
			// A duplicate id leaves map, models and the model's state untouched, but the list
			// state is still sent. A database row is written only when none exists for the id.
			if (!map.containsKey(model.getId())) {
				map.put(model.getId(), task);
				model.setState(state);
				if (!isExistDlModel(model.getId())) {
					insertDlModeltoDb(model);
				}
				models.put(model.getId(), model);
			}
			sendDlListState();
		}
	}

	@Override
	public void taskStateChange(int id, int state) {
		VideoDlModel model = models.get(id);
		if (model != null) {
			// 网络不可用时返回的错误状态码 -1 转为状态 5
			if (state == DlState.ERROR && !NetTools.isNetworkAvailable(this)) {
				// Turning an offline ERROR into PAUSE_BY_NET lets restartAllDownloadTask, which
				// retries only that state, pick the failure up later.
				state = DlState.PAUSE_BY_NET;
			}
			// The new state is stored before handlerState runs, so hasTaskRunning no longer counts
			// this task when downloadNext looks for a successor. The callbacks run last and see
			// that successor already DOWNLOADING.
			model.setState(state);
			updateDlModel(model);
			handlerState(model);
			notifyDlstateChange(model);
			sendDlListState();
		}
	}

	@Override
	public void dlProgressCallback(int id, int progress, long currentSize) {
		VideoDlModel model = models.get(id);
		if (model != null) {
			model.setProgress(progress);
			String curSize = Utils.getSizeString(currentSize);
			// An empty size text from Utils.getSizeString falls back to the same "0.0M" a new
			// model starts with.
			if(TextUtils.isEmpty(curSize)){
				curSize = "0.0M";
			}
			model.setCurrentSize(curSize);
			notifyDlstateChange(model);
			sendDlListState();
		}
	}

	/**
	 * 启动下载
	 * 
	 * @param model
	 */
	public void startTask(VideoDlModel model) {
		isNeedAutoDownloadNext = true;
		DlTask dlTask ;
		if (map.containsKey(model.getId())) {			
			// For a known id, the queued instance replaces the argument, so the state changes
			// below hit the object the queue tracks.
			model = models.get(model.getId());
			if(model.getState() == DlState.DOWNLOADING){
				return;
			}
			dlTask = map.get(model.getId());
		} else {
			dlTask = new DlTask(this, model, this);
			// A new id enters the queue as WAITING and starts below only if nothing else is
			// active.
			addTask(model, dlTask, DlState.WAITING);
		}
		if(!hasTaskRunning()){
			// Before a failed download is retried, its URL is compared with the application's
			// network copy. If the URL differs, the old .tmp file is deleted (state is ERROR) and
			// the new URL is stored in memory and in the database.
			if(model.getState() == DlState.ERROR){
				VideoDlModel netModel = ((CheyoohdriveApp)getApplication()).getNetVideoModel(model.getId());
				if(netModel != null ){
					if(!netModel.getVideoUrl().equals(model.getVideoUrl())){
						model.setVideoUrl(netModel.getVideoUrl());
						deleteModelFile(model);
						VideoDlModel.updateDlUrl(this, model.getId(), model.getVideoUrl());	
					}
				}				
			}
			// Setting URL_LINKING before startDownload makes hasTaskRunning count this task at
			// once. taskStateChange then saves DOWNLOADING, for which handlerState does nothing.
			model.setState(DlState.URL_LINKING);
			dlTask.startDownload();			
			taskStateChange(model.getId(), DlState.DOWNLOADING);
		} else {
			taskStateChange(model.getId(), DlState.WAITING);
		}
	}

	/**
	 * 停止下载
	 * 
	 * @param model
	 * @param closeReason
	 */
	public void stopTask(VideoDlModel model, int closeReason) {
		isNeedAutoDownloadNext = true;
		if (map.containsKey(model.getId())) {
			DlTask dlTask = map.get(model.getId());
			Log.e("stop", model.getTitle() + "  state:" + model.getState());
			// A waiting or linking task only has the new state recorded, while any other is closed
			// first. With a pause or error reason and auto-advance on, taskStateChange then starts
			// the next WAITING entry.
			if (model.getState() == DlState.WAITING || model.getState() == DlState.URL_LINKING) {
				taskStateChange(model.getId(), closeReason);//state == wait or ready 只存储状态
			} else if (dlTask != null) {
				dlTask.close(closeReason);
				taskStateChange(model.getId(), closeReason);
			}
		} else {
			// taskStateChange ignores an id that has no entry in models.
			taskStateChange(model.getId(), closeReason);
		}
	}

	public void stopAllDownloadTask(int closeReason) {
		// Auto-advance is turned off first, so that stopping one task does not start a WAITING
		// entry that the loop would close next. It stays off until startTask, stopTask,
		// restartAllDownloadTask or startAllDownloadTask turns it back on.
		isNeedAutoDownloadNext = false;
		if (map != null && map.size() > 0) {
			Set<Map.Entry<Integer, DlTask>> set = map.entrySet();
			Iterator<Map.Entry<Integer, DlTask>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, DlTask> entry = it.next();
				DlTask dlTask = entry.getValue();
				VideoDlModel model = models.get(entry.getKey());
				if (model != null) {
					// Only active tasks (URL_LINKING, DOWNLOADING) need closing; every task ends in state
					// closeReason either way.
					if (model.getState() == DlState.DOWNLOADING || model.getState() == DlState.URL_LINKING) {
						if (dlTask != null) {
							dlTask.close(closeReason);
						}
						model.setState(closeReason);
						notifyDlstateChange(model);
					}
					taskStateChange(model.getId(), closeReason);
				}
			}
		}
	}

	/**
	 * 下载失败，没有打开网络，手动点击全部下载重新下载
	 */
	public synchronized void restartAllDownloadTask() {
		// Only tasks in PAUSE_BY_NET are retried. The first one starts if nothing is active, and the
		// rest become waiting.
		isNeedAutoDownloadNext = true;
		if (map != null && map.size() > 0) {
			Set<Map.Entry<Integer, DlTask>> set = map.entrySet();
			Iterator<Map.Entry<Integer, DlTask>> it = set.iterator();
			int i = 0;
			while (it.hasNext()) {
				Map.Entry<Integer, DlTask> entry = it.next();
				DlTask dlTask = entry.getValue();
				VideoDlModel model = models.get(entry.getKey());
				if (model != null && model.getState() == DlState.PAUSE_BY_NET) {
					i++;
					// i counts only PAUSE_BY_NET entries. For example, A(PAUSE_BY_NET),
					// B(PAUSE_BY_MANUAL), C(PAUSE_BY_NET) starts A if nothing is active, leaves B
					// alone and sets C to WAITING. A's DOWNLOADING state is reported but not
					// written to the database here.
					if (i == 1 && !hasTaskRunning()) {
						dlTask.startDownload();
						model.setState(DlState.DOWNLOADING);
						notifyDlstateChange(model);
					} else {
						taskStateChange(model.getId(), DlState.WAITING);
					}
				}
			}
		}
	}

	/**
	 * 启动所有下载（只开始第一个，其余进入等待）
	 */
	public void startAllDownloadTask() {
		if (map != null && map.size() > 0) {
			Set<Map.Entry<Integer, DlTask>> set = map.entrySet();
			Iterator<Map.Entry<Integer, DlTask>> it = set.iterator();
			int i = 0;
			while (it.hasNext()) {
				Map.Entry<Integer, DlTask> entry = it.next();
				DlTask dlTask = entry.getValue();
				VideoDlModel model = models.get(entry.getKey());
				// Here i counts every entry, active ones too, and each map key needs a model
				// because its state is read without a null check. For example, A(DOWNLOADING),
				// B(PAUSE_BY_MANUAL) leaves A running and sets B to WAITING. A(PAUSE_BY_NET),
				// B(ERROR) starts A and sets B to WAITING.
				if (model.getState() == DlState.DOWNLOADING || model.getState() == DlState.URL_LINKING) {
					i++;
				} else {
					i++;
					if (i == 1 && !hasTaskRunning()) {
						dlTask.startDownload();
						model.setState(DlState.DOWNLOADING);
						notifyDlstateChange(model);
					} else {
						taskStateChange(model.getId(), DlState.WAITING);
					}
				}
			}
		}
		isNeedAutoDownloadNext = true;
	}

	/**
	 * This caps how many running services isServiceRunning asks ActivityManager for.
	 */
	private static final int MAX_SERVICE_INQUERY_NUM = 256;

	/**
	 * Errors, UNDOWNLOAD, both pauses and DOWNLOADED free the active slot, so the next
	 * waiting task is started unless auto-advance is off.
	 */
	private void handlerState(VideoDlModel model) {
		switch (model.getState()) {
		case DlState.ERROR_LEN:
		case DlState.ERROR_URL:
		case DlState.ERROR:
		case DlState.UNDOWNLOAD:
		case DlState.PAUSE_BY_MANUAL:
		case DlState.PAUSE_BY_NET:
			if(isNeedAutoDownloadNext){
				Log.e("download", "pause: next:" + model.getTitle() + "  " + model.getState());
				downloadNext(model);
			}
			break;
		case DlState.DOWNLOADED:
			// Once the entry is out of models, hasTaskRunning and sendDlListState no longer count
			// it.
			models.remove(model.getId());
			map.remove(model.getId());// 从hash表中删除已完成的下载model,防止截取到下一个model为已完成；
			if (isNeedAutoDownloadNext) {
				downloadNext(model);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts only the first WAITING entry in map order other than currentModel, and only while
	 * no task is URL_LINKING or DOWNLOADING; the started one is DOWNLOADING from then on.
	 */
	private void downloadNext(VideoDlModel currentModel) {
		Set<Map.Entry<Integer, DlTask>> set = map.entrySet();
		Iterator<Map.Entry<Integer, DlTask>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, DlTask> entry = it.next();
			DlTask dlTask = entry.getValue();
			VideoDlModel  model = models.get(entry.getKey());
			if (model != null && dlTask != null) {
				// The entry with currentModel's id is never picked, and hasTaskRunning is checked
				// for each candidate. The chosen task becomes DOWNLOADING in memory only, with no
				// database write or callback here.
				if (model.getId() != currentModel.getId()
						&& model.getState() == DlState.WAITING) {
					if(!hasTaskRunning()){
						dlTask.startDownload();
						model.setState(DlState.DOWNLOADING);
						break;
					}
				}
			}
		}
	}
	/**
	 * Active means URL_LINKING or DOWNLOADING; an empty list gives false.
	 */
	public boolean hasTaskRunning(){
		boolean hasTaskRunning = false;
		for(int i = 0 ; i < models.size() ; i++){
			VideoDlModel model = models.valueAt(i);
			if(model.getState() == DlState.DOWNLOADING || model.getState() == DlState.URL_LINKING){
				hasTaskRunning = true;
				break;
			}else{
				hasTaskRunning = false;
			}
		}
		return hasTaskRunning;
	}

	private void notifyDlstateChange(VideoDlModel model) {
		mDlStateCallback.stateChange(model);
	}

	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager
				.getRunningServices(MAX_SERVICE_INQUERY_NUM);
		// An empty list gives false without a scan. Otherwise only a match on this service's fully
		// qualified class name counts.
		if (serviceList.size() == 0) {
			return false;
		}
		boolean isRunning = false;
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(
					DownloadService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("dlServer ", "onDestroy");
		for( int i =0 ; i < models.size() ; i++){
			VideoDlModel model = models.valueAt(i);
			// Tasks still ready, running or waiting are saved as PAUSE_BY_MANUAL, so they are not restored as
			// active.
			if(model.getState() == DlState.DOWNLOADING || model.getState() == DlState.WAITING || model.getState() == DlState.URL_LINKING){
				model.setState(DlState.PAUSE_BY_MANUAL);
				updateDlModel(model);
			}
		}
		// Only map is cleared here, and models keeps the entries just marked PAUSE_BY_MANUAL.
		map.clear();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		// Returning true makes Android call onRebind rather than onBind when a client binds again.
		return true;
	}

	public void clearDownloadList() {
		// Each task is stopped and saved as PAUSE_BY_MANUAL, and auto-advance stays off. Both
		// in-memory structures are emptied 2000 ms later on myHandler, and the database rows are
		// not removed here.
		stopAllDownloadTask(DlState.PAUSE_BY_MANUAL);
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				map.clear();
				models.clear();
			}
		}, 2000L);
	}
	
	private void sendDlListState() {
		int type ;
		if(models.size() == 0){
			type = DownloadService.HAS_NO_TASK;
		}else if(hasTaskRunning()){
			type = DownloadService.HAS_RUNNING_TASK;
		}else{
			type = DownloadService.HAS_NO_RUNNING_TASK;
		}
		mDlStateCallback.dlListState(type);
	}
}
