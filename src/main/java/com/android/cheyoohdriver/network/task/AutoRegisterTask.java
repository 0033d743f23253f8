/*
 * Runs device auto-registration through a lazily created singleton whose one-permit semaphore lets
 * concurrent callers through one at a time. A caller that finds Prefs already marked as registered
 * releases the permit and returns true. Otherwise the engine fetches data, and an error code of 0
 * stores the returned id as the device id.
 */
package com.android.cheyoohdriver.network.task;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.AutoRegisterNetEngine;
import com.android.cheyoohdriver.network.resultdata.AutoRegisterResultData;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;

import java.util.concurrent.Semaphore;

public class AutoRegisterTask {
	
	private static final String TAG = AutoRegisterTask.class.getSimpleName();
	
	/**
	 * Holder class: the instance is created on the first getInstance call, and JVM class
	 * initialisation makes that creation happen once across threads.
	 */
	private static class AutoRegisterTaskSingleInstance {
		private static AutoRegisterTask sInstance = new AutoRegisterTask();
	}

	public static AutoRegisterTask getInstance() {
		return AutoRegisterTaskSingleInstance.sInstance;
	}	
	/**
	 * Kept in a field so cancelAutoRegister, called from another thread, can reach the request
	 * that is running.
	 */
	private AutoRegisterNetEngine mNetEngine = null;

	private Semaphore mSemaphore = new Semaphore(1);
	
	private AutoRegisterTask() {

	}

	public void cancelAutoRegister() {
		if(mNetEngine != null) {
			mNetEngine.cancelGetNetData();
		}
	}

	public boolean doAutoRegisterAction(Context ctx) {
		LogUtil.e(TAG, Thread.currentThread().getName() + ":want to auto reg..");
		try {
			// If interrupted, the exception is only printed and the method carries on, reaching
			// the same release calls below.
			mSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		boolean ret = false;
		if (!Prefs.hasAutoRegister(ctx)) {
			mNetEngine = new AutoRegisterNetEngine();
			LogUtil.e(TAG, Thread.currentThread().getName() + ":start to auto reg..");
			if (mNetEngine.getNetData(ctx)) {
				AutoRegisterResultData result = (AutoRegisterResultData) mNetEngine
						.getResultData();
				// A reply with a non-zero error code leaves ret false and saves nothing.
				if (result.getErrorCode() == 0) {
					Prefs.saveDeviceId(ctx, result.getUserAutoRegisterId());
					ret = true;
				}
			} else {
				ret = false;
			}
			mSemaphore.release();
		} else {
			mSemaphore.release();
			ret = true;
			LogUtil.e(TAG, Thread.currentThread().getName() + ":no need to auto reg..");
		}

		return ret;
	}
}
