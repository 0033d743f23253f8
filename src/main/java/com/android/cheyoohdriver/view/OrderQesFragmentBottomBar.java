/*
 * Bottom bar inflated from order_qes_bottom that holds only the expand icon; a click on it calls
 * extendPager on the listener passed to the constructor. updateView leaves the bar unchanged.
 */
package com.android.cheyoohdriver.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;

/**
 * Description:整个界面下方的布局类
 */
public class OrderQesFragmentBottomBar extends
		BaseQuestionFragmentBottomBar {
	private ImageView mOpenResultIndex; // 是否开启浮动指示器的控件
	private IQesBottomClickListener clickListener;

	public OrderQesFragmentBottomBar(Activity context,
			IQesBottomClickListener listnere) {
		super(context, R.layout.order_qes_bottom);
		clickListener = listnere;
	}

	@Override
	public void initView() {
		mOpenResultIndex = (ImageView) view.findViewById(R.id.iv_result_index);
		mOpenResultIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it is the one the constructor stored.
				clickListener.extendPager(); // 只要点击了，都算是点击了扩展图标
			}
		});
	}

	@Override
	public void updateView() {

	}
}
