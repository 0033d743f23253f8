/*
 * Bottom bar showing right and wrong answer counts beside an expand icon and a clear-all icon.
 * initView looks up the views, picks the open or closed icon from the flag given at construction,
 * and sends both icons' clicks to onClick, which calls extendPager or clearRecord on the listener.
 * updateView reads both counts from AnswerResultObserver and writes them as plain numbers.
 */
package com.android.cheyoohdriver.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.utils.AnswerResultObserver;

/**
 * Description:整个界面下方的布局类
 */
public class OrderQuestionFragmentBottomBar extends
		BaseQuestionFragmentBottomBar implements View.OnClickListener {
	private ImageView mOpenResultIndex; // 是否开启浮动指示器的控件
	private TextView mErrorSizeTv; // 错误题数页面
	private TextView mRightSizeTv; // 正确题数页面
	/**
	 * Only chooses the icon in initView; clicks do not change it.
	 */
	private boolean mOpen;
	private IQesBottomClickListener clickListener;
	private ImageView mClearAll; // 删除所有答题记录

	public OrderQuestionFragmentBottomBar(Activity context, boolean open,
			IQesBottomClickListener listnere) {
		super(context, R.layout.order_question_bottom_bar);
		mOpen = open;
		clickListener = listnere;
	}

	@Override
	public void initView() {
		mOpenResultIndex = (ImageView) view.findViewById(R.id.iv_result_index);
		mOpenResultIndex.setOnClickListener(this);
		mErrorSizeTv = (TextView) view.findViewById(R.id.tv_error_size);
		mRightSizeTv = (TextView) view.findViewById(R.id.tv_right_size);
		if (mOpen) {
			mOpenResultIndex
					.setBackgroundResource(R.drawable.question_answer_open);
		} else {
			mOpenResultIndex
					.setBackgroundResource(R.drawable.question_answer_close);
		}

		mClearAll = (ImageView) view.findViewById(R.id.iv_clear_all);
		mClearAll.setOnClickListener(this);
	}

	@Override
	public void updateView() {
		// Counts are read afresh on each call, so the bar shows the observer's values at that
		// moment.
		int right_size = AnswerResultObserver
				.newInstance(mContext).getRightSize();
		int error_size = AnswerResultObserver
				.newInstance(mContext).getErrorSize();
		updateErrorSizeTv(error_size);
		updateRightSizeTv(right_size);
	}

	private void updateErrorSizeTv(int size) {
		// Concatenating with "" makes a string; passing the int itself to setText would be taken
		// as a string resource id.
		mErrorSizeTv.setText("" + size);
	}

	private void updateRightSizeTv(int size) {
		mRightSizeTv.setText("" + size);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_result_index:
			clickListener.extendPager(); // 只要点击了，都算是点击了扩展图标
			break;
		case R.id.iv_clear_all: // 清除所有记录
			clickListener.clearRecord();
			break;
		default:
			break;
		}
	}
}
