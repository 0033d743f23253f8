/*
 * Bottom bar showing answered, wrong and right counts, with an expand icon whose clicks call
 * extendPager on the listener passed to the constructor. initView looks up the views and picks the
 * open or closed icon from the flag given at construction. updateView reads right and error counts
 * from AnswerResultObserver, shows each as a plain number and shows their sum through the
 * resut_index format string.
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
public class QuestionFragmentBottomBar extends BaseQuestionFragmentBottomBar {
	private ImageView mOpenResultIndex; // 是否开启浮动指示器的控件
	private TextView mDownSizeTv; // 已答题数页面
	private TextView mErrorSizeTv; // 错误题数页面
	private TextView mRightSizeTv; // 正确题数页面
	private boolean mOpen;
	private IQesBottomClickListener clickListener;

	public QuestionFragmentBottomBar(Activity context, boolean open, IQesBottomClickListener listnere) {
		super(context, R.layout.question_bottom_bar);
		mOpen = open;
        clickListener = listnere;
	}

	@Override
	public void initView() {

		mOpenResultIndex = (ImageView) view.findViewById(R.id.iv_result_index);
		mOpenResultIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                clickListener.extendPager(); //只要点击了，都算是点击了扩展图标
			}
		});

		mDownSizeTv = (TextView) view.findViewById(R.id.tv_down_size);
		mErrorSizeTv = (TextView) view.findViewById(R.id.tv_error_size);
		mRightSizeTv = (TextView) view.findViewById(R.id.tv_right_size);
		if (mOpen) {
			mOpenResultIndex
					.setBackgroundResource(R.drawable.question_answer_open);
		} else {
			mOpenResultIndex
					.setBackgroundResource(R.drawable.question_answer_close);
		}
	}

	private void updateDownSizeTv(int size) {
		 // The count is passed as a string argument to the resut_index format resource.
		 mDownSizeTv.setText(mContext.getResources().getString(R.string.resut_index,""+size));
	}

	private void updateErrorSizeTv(int size) {
		// The int becomes a string first, since setText with an int would be read as a resource
		// id.
		mErrorSizeTv.setText("" + size);
	}

	private void updateRightSizeTv(int size) {
		mRightSizeTv.setText("" + size);
	}

	@Override
	public void updateView() {
		int right_size = AnswerResultObserver
				.newInstance(mContext).getRightSize();
		int error_size = AnswerResultObserver
				.newInstance(mContext).getErrorSize();

		// Answered is right plus error, so 7 right and 3 wrong show 10.
		updateDownSizeTv(right_size + error_size);
		updateErrorSizeTv(error_size);
		updateRightSizeTv(right_size);
	}
}
