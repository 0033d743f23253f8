/*
 * Untimed practice variant of the question pager: the title shows the current position as
 * "n/size", its one icon action moves to the next question, and back simply closes the screen.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.view.TitleBarLayout;

public class BasePracticeQesPagerActivity extends BaseQesPagerActivity implements
		TitleBarLayout.ActionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);
		mTitle.setActionListener(this);

	}

	@Override
	public void onActionPerformed(int id) {
		nextFragment();
	}

	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void getQuestionsData() {

	}

	@Override
	protected void onPostGetQesList() {

	}

	@Override
	protected void updateTitleTextAndAction() {
		// mCurrentItemId is zero-based, so the first of 20 questions shows "1/20".
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// Left blank until addTitleAction writes the counter.
		mTitle.setTitleText("");
	}

	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void addTitleAction() {
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
		mTitle.addIconAction(R.drawable.next_qes, ACTION_NEXT_QES, true);
	}
}
