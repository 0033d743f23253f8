/*
 * Displays a grid of question indexes with their answer results, next to a bottom bar whose type
 * the launching intent chooses. The list comes from AnswerResultObserver. It is read once on a
 * background AsyncTask and again whenever the observer reports a change, and each read replaces
 * mList and refreshes the grid. The bottom bar can close the screen or clear the recorded answers
 * for the current subject. Clearing needs a confirmation dialog and returns RESULT_OK to the
 * question pager.
 */
package com.android.cheyoohdrive.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.adapter.ManagerAnswerAdapter;
import com.android.cheyoohdrive.dialog.AppDialog;
import com.android.cheyoohdrive.inteface.IAnswerResultChange;
import com.android.cheyoohdrive.inteface.IDialogBtnClickListener;
import com.android.cheyoohdrive.inteface.IQesBottomClickListener;
import com.android.cheyoohdrive.model.AnswerResultIndexModel;
import com.android.cheyoohdrive.model.Question;
import com.android.cheyoohdrive.qes.activity.BaseQesPagerActivity;
import com.android.cheyoohdrive.utils.AnswerResultObserver;
import com.android.cheyoohdrive.utils.Prefs;
import com.android.cheyoohdrive.utils.QesFragmenBottomBarFactory;
import com.android.cheyoohdriver.view.BaseQuestionFragmentBottomBar;

import java.util.ArrayList;
import java.util.List;

public class ManagerAnswerResultActivity extends BaseActivity implements
		IAnswerResultChange,View.OnClickListener,IQesBottomClickListener,IDialogBtnClickListener {
	private LinearLayout mLayoutContainer;
	private View bottomBar;
	private ManagerAnswerAdapter mAdapter;
	/**
	 * Starts empty so that the adapter has a list before the first load finishes.
	 */
	private List<AnswerResultIndexModel> mList = new ArrayList<AnswerResultIndexModel>();
	private int bottomBarType;//底部条的类型
	private int subject;
	private BaseQuestionFragmentBottomBar questionFragmentBottomBar;
	private GridView mGridView;
	/**
	 * Grid position to scroll to, taken from the intent; it defaults to 1.
	 */
	private int index;
	private AppDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manager_question);
		// initView must run first, because it creates the adapter and bottom bar that updatView
		// uses in onPostExecute.
		initView();
		getData();
	}
	
	private void getData(){
		new GetDataTask().execute();
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; the new list reaches the adapter only in onPostExecute, on
			// the main thread.
			mList = AnswerResultObserver.newInstance(ManagerAnswerResultActivity.this).getAnswerList();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			updatView();
		}
		
	}

	private void initView() {
		bottomBarType = getIntent().getIntExtra(QesFragmenBottomBarFactory.BOTTOM_TYPE, QesFragmenBottomBarFactory.BOTTOM_CLEAR);
		subject = getIntent().getIntExtra("subject", 1);
		index = getIntent().getIntExtra(QesFragmenBottomBarFactory.INDEX, 1);
		mGridView = (GridView) findViewById(R.id.gv_answer_index);
		mAdapter = new ManagerAnswerAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		questionFragmentBottomBar = QesFragmenBottomBarFactory.createBottomBar(this, false, bottomBarType, this);
		bottomBar = questionFragmentBottomBar.getBottomBarView();
		// Registers for answer changes, which arrive in notifyAnswerChange.
		AnswerResultObserver.newInstance(this).addObserver(this);
		findViewById(R.id.layout_manager_result).setOnClickListener(this);
		mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
		// The bar is inserted as the container's first child.
		mLayoutContainer.addView(bottomBar,0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void notifyAnswerChange() {
		mList = AnswerResultObserver.newInstance(this).getAnswerList();
		updatView();
	}
	
	private void updatView(){
		// update adapter
		mAdapter.setList(mList);
		// Invalidating makes the grid rebuild its views from the new list.
		mAdapter.notifyDataSetInvalidated();
		questionFragmentBottomBar.updateView();
		// An index of 0 is moved to 1, so a passed 0 and the default both select position 1; any
		// other value, such as 5, selects itself.
		mGridView.setSelection(index == 0?1:index);
	}

	@Override
	public void submitExamAuto() {
		
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void clearRecord() {
		//需要清空保存的题目答案,同时更新题目的答案
		// 10000 marks a cleared record
		int index = Prefs.getLastSkimIndex(this, subject, Prefs.getCarType(this), "orderPractice");
		// A value of 0 also counts as no record, so the confirm dialog appears only for a saved
		// position such as 12.
		if(index == 0 || index == 10000){
			Toast.makeText(this, R.string.has_no_record, Toast.LENGTH_SHORT).show();
		}else{
			mDialog = new AppDialog(this);
			mDialog.setMessageText(getString(R.string.dialog_error_delete_all));
			mDialog.setDialogBtnClickListener(this);
			mDialog.show();
		}
		
	}

	@Override
	public void extendPager() {
		finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		
	}

	@Override
	public void clickSureBtn() {
		// Clears the stored answers for this car type and subject, then writes the 10000 marker so
		// that clearRecord reports no record next time.
		Question.clearQesAnswer(this, Prefs.getCarType(this), subject);
		Prefs.saveSkimIndex(this, subject, 10000, Prefs.getCarType(this), "orderPractice");
		//需要dismiss对话框
		mDialog.cancel();
		// The result intent carries ANSWER_INDEX 0 and goes back to the launching pager with
		// RESULT_OK.
		Intent intent = new Intent(this, BaseQesPagerActivity.class);
		intent.putExtra(BaseQesPagerActivity.ANSWER_INDEX,0);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}

}
