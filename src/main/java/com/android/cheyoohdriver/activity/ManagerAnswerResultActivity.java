/*
 * Shows a grid of answer indexes for a question subject, with a bottom bar built by
 * QesFragmenBottomBarFactory from intent extras. The list comes from the shared
 * AnswerResultObserver: it is first read in a background task and reread whenever the observer
 * calls notifyAnswerChange. The activity registers with the observer in initView and unregisters
 * in onDestroy. Clearing records asks for confirmation in an AppDialog; on confirm it wipes the
 * saved answers, marks the order-practice position as reset, and returns RESULT_OK with answer
 * index 0 to the caller.
 */
package com.android.cheyoohdriver.activity;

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
import com.android.cheyoohdriver.adapter.ManagerAnswerAdapter;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.android.cheyoohdriver.view.BaseQuestionFragmentBottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题管理界面
 * 
 */
public class ManagerAnswerResultActivity extends BaseActivity implements
		IAnswerResultChange, View.OnClickListener, IQesBottomClickListener,
		IDialogBtnClickListener {
	
	private GridView mGridView;
	private ManagerAnswerAdapter mAdapter;
	private List<AnswerResultIndexModel> mList = new ArrayList<AnswerResultIndexModel>();
	private BaseQuestionFragmentBottomBar questionFragmentBottomBar;
	/**
	 * 底部操作栏
	 */
	private View bottomBar;
	/**
	 * 页面的布局容器
	 */
	private LinearLayout mLayoutContainer;
	/**
	 * bottom按钮的类型
	 */
	private int bottomBarType;
	private int subject;
	private int index;
	private AppDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manager_question);
		initView();
		getData();
	}

	private void getData() {
		new GetDataTask().execute();
	}

	private void initView() {
		bottomBarType = getIntent().getIntExtra(
				QesFragmenBottomBarFactory.BOTTOM_TYPE,
				QesFragmenBottomBarFactory.BOTTOM_CLEAR);
		// Defaults are subject 1 and index 1 when the extras are missing.
		subject = getIntent().getIntExtra("subject", 1);
		index = getIntent().getIntExtra(QesFragmenBottomBarFactory.INDEX, 1);

		mGridView = (GridView) findViewById(R.id.gv_answer_index);
		mAdapter = new ManagerAnswerAdapter(this, mList);
		mGridView.setAdapter(mAdapter);

		questionFragmentBottomBar = QesFragmenBottomBarFactory.createBottomBar(
				this, false, bottomBarType, this);
		bottomBar = questionFragmentBottomBar.getBottomBarView();
		AnswerResultObserver.newInstance(this).addObserver(this);
		findViewById(R.id.layout_manager_result).setOnClickListener(this);
		mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
		// Index 0 places the bottom bar at the top of the container, above the views from the
		// layout.
		mLayoutContainer.addView(bottomBar, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnswerResultObserver.newInstance(this).removeObserver(this);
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
		// This replaces the list reference; updatView passes the new list to the adapter.
		mList = AnswerResultObserver.newInstance(this).getAnswerList();
		updatView();
	}

	private void updatView() {
		mAdapter.setList(mList);
		mAdapter.notifyDataSetInvalidated();
		questionFragmentBottomBar.updateView();
		// Index 0 is moved to 1, for example an incoming index of 0 selects grid position 1.
		mGridView.setSelection(index==0?1:index);
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the UI thread; the adapter only gets the list in onPostExecute, which
			// runs on the UI thread.
			mList = AnswerResultObserver.newInstance(
					ManagerAnswerResultActivity.this).getAnswerList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			updatView();
		}

	}

	@Override
	public void submitExamAuto() {

	}

	@Override
	public void onClick(View v) {
		// Any click on the result layout closes the screen with the same transition as back.
		finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 删除答题记录
	 */
	@Override
	public void clearRecord() {
		int index = Prefs.getLastSkimIndex(this, subject,
				Prefs.getCarType(this), "orderPractice");
		// A stored index of 0 or 10000 means there is no record; clickSureBtn stores 10000, so a
		// second clear right after a reset only shows the toast.
		if(index==0||index==10000){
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
		Question.clearQesAnswer(this, Prefs.getCarType(this), subject);
		// 10000 is the value clearRecord treats as no record.
		Prefs.saveSkimIndex(this, subject, 10000,
				Prefs.getCarType(this), "orderPractice");
		mDialog.cancel();
		Intent i = new Intent(this, BaseQesPagerActivity.class);
		// The caller receives answer index 0 through RESULT_OK, so it can restart from the first
		// question.
		i.putExtra(BaseQesPagerActivity.ANSWER_INDEX, 0);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}

}
