/*
 * Runs one engine request on the thread that calls run and reports the outcome on the main thread.
 * Before the request it makes sure the device is auto-registered through the shared
 * AutoRegisterTask, and stops early if that fails. The outcome is kept in mStatus, and
 * mCallbackRunnable, posted to a main-looper Handler, picks which listener method to call, with
 * cancellation checked first. A listener must be set before the callback runs, or the result is
 * dropped.
 */
package com.android.cheyoohdriver.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;

public class NetTask implements Runnable {
	private static final String TAG = "NetTask";
	private BaseNetEngine mEngine = null;
	private int mTag = 0;
	private Context mContext = null;
	/**
	 * 0 after a successful request, -1 after a failure or before any run.
	 */
	private int mStatus = -1;
	private AutoRegisterTask mAutoRegisterTask = null;
	private NetTaskListener mListener = null;
	private boolean mIsCancel = false;
	private boolean mIsTaskRunning = false;
	
	/**
	 * Static, so every task shares one handler bound to the main looper and every posted callback
	 * runs on the UI thread.
	 */
	private static Handler mHandler = new Handler(
			Looper.getMainLooper());

	public void setListener(NetTaskListener listener) {
		mListener = listener;
	}
	
	/**
	 * run clears this flag when it starts, so only a cancel made during a run is reported as a
	 * cancellation, even if the engine still returns success.
	 */
	public void cancel() {
		mIsCancel = true;
		mEngine.cancelGetNetData();
	}

	public boolean isTaskRunning() {
		return mIsTaskRunning;
	}
	
	private Runnable mCallbackRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted through mHandler this always runs on the main thread; a direct call from any
			// other thread does nothing.
			if(Looper.myLooper() == Looper.getMainLooper()) {
				mIsTaskRunning = false;
				if(mListener != null) {
					if (mIsCancel) {
						mListener.onTaskRunCanceled(mTag);
					} else if (mStatus == 0) {
						mListener.onTaskRunSuccessful(mTag, mEngine);
					} else if (mStatus == -1) {
						mListener.onTaskRunError(mTag);
					}
				}
			}
		}
	};

	public NetTask(Context c, BaseNetEngine engine, int tag) {
		mContext = c;
		mEngine = engine;
		mTag = tag;
	}

	@Override
	public void run() {
		mIsTaskRunning = true;
		mIsCancel = false;
		boolean ret = false;
		// Registration must succeed before the engine request; on failure the error callback is
		// posted and getNetData is never called.
		if (!Prefs.hasAutoRegister(mContext)) {
			LogUtil.i(TAG, "has not auto reg, do it first");
			mAutoRegisterTask = AutoRegisterTask
					.getInstance();
			if (!mAutoRegisterTask
					.doAutoRegisterAction(mContext)) {
				LogUtil.e(TAG, "auto reg failed..");
				mStatus = -1;
				mAutoRegisterTask = null;
				mHandler.post(mCallbackRunnable);
				return;
			}
			mAutoRegisterTask = null;
			LogUtil.i(TAG, "auto reg ok..");
		} else {
			LogUtil.i(TAG, "has auto reg before..");
		}
		ret = mEngine.getNetData(mContext);
		if (ret) {
			mStatus = 0;
		} else {
			mStatus = -1;
		}
		LogUtil.i(TAG, "engine work doing over.." + mStatus);
		mHandler.post(mCallbackRunnable);
	}

	public static interface NetTaskListener {
		public void onTaskRunSuccessful(int tag, BaseNetEngine engine);

		public void onTaskRunError(int tag);
		
		public void onTaskRunCanceled(int tag);
	}
}
