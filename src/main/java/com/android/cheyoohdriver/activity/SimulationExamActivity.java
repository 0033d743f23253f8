/*
 * Entry screen for a mock exam in one subject: it shows the exam size, time limit, rule and tip,
 * lists past results, and offers two buttons that start question pager screens. The subject comes
 * from the "subject" Intent extra and defaults to 1; subject 1 gets one set of figures and any
 * other value gets another. initView finds the views and loads the record list before initData
 * writes the figures into those views. Each button passes the subject on and finishes this screen.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.adapter.ExamResultRecordAdapter;
import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.qes.activity.SimulationExamQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.SimulationExamUndoQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.TitleBarLayout;

import java.util.List;

/**
 * 模拟考试
 */
public class SimulationExamActivity extends BaseActivity implements
		TitleBarLayout.TitleBackListener, View.OnClickListener {

	private Button mSimulationExamBtn;
	private Button mSimulationUndownBtn;

	private int mSubject;

	private ListView mListView;
	private TextView mNoExamRecord;
	private TextView mQuestionSize;
	private TextView mQuestionTime;
	private TextView mQuestionRule;
	private TextView mQuestionTip;

	private ExamResultRecordAdapter mAdapter;
	private List<ExamResultRecordModel> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simulation_exam);
		
		// Any value other than 1 is treated as the second subject by both the title and the
		// figures.
		mSubject = getIntent().getIntExtra("subject", 1);

		initView();
		initData();
	}

	private void initView() {
		mQuestionSize = (TextView) findViewById(R.id.tv_simulation_exam_size);
		mQuestionTime = (TextView) findViewById(R.id.tv_simulation_exam_time);
		mQuestionRule = (TextView) findViewById(R.id.tv_simulation_exam_rule);
		mQuestionTip = (TextView) findViewById(R.id.tv_simulation_exam_tip);

		if (mSubject == 1) {
			initTitleView(
					getResources().getString(R.string.simulation_exam_subject_one),
					true, false);
		} else {
			initTitleView(
					getResources().getString(R.string.simulation_exam_subject_four),
					true, false);
		}

		title.setTitleBackListener(this);

		mSimulationExamBtn = (Button) findViewById(R.id.btn_simulation_exam);
		mSimulationUndownBtn = (Button) findViewById(R.id.btn_simulation_undown);

		mSimulationExamBtn.setOnClickListener(this);
		mSimulationUndownBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.lv_exam_result_record);
		mNoExamRecord = (TextView) findViewById(R.id.tv_no_exam_record);

		// Past records are looked up by subject and the car type stored in Prefs, so changing the
		// car type changes which list is shown.
		mList = ExamResultRecordModel.getAllRecordBySubject(SimulationExamActivity.this,
				mSubject, Prefs.getCarType(SimulationExamActivity.this));

		// An empty list hides the ListView and shows the no-record text instead; the adapter is
		// still attached either way.
		if (mList.size() == 0) {
			mListView.setVisibility(View.GONE);
			mNoExamRecord.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mNoExamRecord.setVisibility(View.GONE);
		}

		mAdapter = new ExamResultRecordAdapter(SimulationExamActivity.this,
				mList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Subject 1 uses 100 questions, 45 for the time and 11 for the tip; other subjects use 50, 30
	 * and 6. Each number fills a format argument of its string resource.
	 */
	private void initData() {
		if (mSubject == 1) {
			mQuestionSize.setText(getResources().getString(
					R.string.simulation_exam_size, 100));
			mQuestionTime.setText(getResources().getString(
					R.string.simulation_exam_time, 45));
			mQuestionRule.setText(getResources().getString(
					R.string.simulation_exam_rule));
			mQuestionTip.setText(getResources().getString(
					R.string.simulation_exam_tip, 11));
		} else {
			mQuestionSize.setText(getResources().getString(
					R.string.simulation_exam_size, 50));
			mQuestionTime.setText(getResources().getString(
					R.string.simulation_exam_time, 30));
			mQuestionRule.setText(getResources().getString(
					R.string.simulation_exam_rule));
			mQuestionTip.setText(getResources().getString(
					R.string.simulation_exam_tip, 6));
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Both buttons pass the list type constant from SubjectIndexActivity and the subject, then
		// finish this screen, so leaving the exam does not land back here.
		switch (v.getId()) {
		case R.id.btn_simulation_exam:
			Intent simulationIntent = new Intent(SimulationExamActivity.this,
					SimulationExamQesPagerActivity.class);
			simulationIntent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.SIMULATION_TEST);
			simulationIntent.putExtra("subject", mSubject);
			startActivity(simulationIntent);
			finish();
			break;
		case R.id.btn_simulation_undown:
			Intent intent = new Intent(SimulationExamActivity.this,
					SimulationExamUndoQesPagerActivity.class);
			intent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.SIMULATION_EXAM_UNDOWN);
			intent.putExtra("subject", mSubject);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
