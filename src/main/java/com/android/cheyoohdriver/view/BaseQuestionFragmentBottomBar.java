/*
 * Base for a bottom bar: the constructor stores the activity and layout id and builds an inflater,
 * and getBottomBarView inflates a fresh view and then calls the subclass initView so it can fill
 * that view.
 */
package com.android.cheyoohdriver.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseQuestionFragmentBottomBar {

	protected LayoutInflater mInflater;

	protected Activity mContext;

	private int viewId;

	protected View view;

	public BaseQuestionFragmentBottomBar(Activity context, int viewId) {
		this.mContext = context;
		this.viewId = viewId;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public abstract void initView();

	public abstract void updateView();
	
	public View getBottomBarView() {
		view = getInflater().inflate(viewId, null);
		initView();
		return view;
	}
	
	public LayoutInflater getInflater() {
		return mInflater;
	}

}
