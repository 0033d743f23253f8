/*
 * Shows the subject one or subject four home screen, loads how many questions each study mode has,
 * and opens the matching mode screen when a tile is tapped. onCreate reads the subject extra,
 * binds the views, reads the car type, registers this activity with a QesSizeChangeObserver and
 * only then starts GetQuestionSizeTask. The task fills the shared num array off the main thread.
 * On the UI thread it writes the practice and random counts straight to their labels and passes
 * the error, weekly and guess counts through the observer. notifyDataChange reads those three
 * counts back from the observer and redraws their labels, and onClick reads num to decide what to
 * launch.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.inteface.IQesSizeChange;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.qes.activity.OrderPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.RadomPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.WeekFinaleQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class SubjectIndexActivity extends BaseActivity implements  TitleBarLayout.TitleBackListener, View.OnClickListener, IQesSizeChange {
	
	/**
	 * Intent extra key for the question count sent to the random practice, error question and
	 * guess question screens.
	 */
	public static final String SIZE = "size";
	/**
	 * Intent extra key whose value is one of the list type codes below; this screen only sends
	 * PRACTICE, RANDOM_PRACTICE and WEEK_TEST.
	 */
	public static final String QUESTION_LIST_TYPE = "questionListType";
	
	public static final int PRACTICE = 1;
	public static final int RANDOM_PRACTICE = 2;
	public static final int ERROR_QES = 3;
	public static final int SIMULATION_TEST = 4;
	public static final int WEEK_TEST = 5;
	public static final int GURESS_QES = 6;
	public static final int ZHENTI_STUDY = 7;
	public static final int SIMULATION_EXAM_UNDOWN = 8;
	
	private RelativeLayout zhentiLayout;
	private RelativeLayout biguomijiLayout;
	private RelativeLayout orderPracticeLayout;
	private RelativeLayout radomPracticeLayout;
	private RelativeLayout errorQesLayout;
	private RelativeLayout simulationTestLayout;
	private RelativeLayout weekExamLayout;
	private RelativeLayout guessQesLayout;
	private RelativeLayout trafficSignLayout;
	
	//取题量
	private TextView practiceSize;
	private TextView randomPracticeSize;
	private TextView errorQesSize;
	private TextView weekExamSize;
	private TextView guessQesSize;
	
	private QesSizeChangeObserver mDataChangeObserver;
	
	private LoadingView mLoadingView;
	private ScrollView mScrollView;
		
	/**
	 * The elements are boxed Integers and stay null until the background task writes them, which
	 * is why the error and guess tap handlers test for null as well as zero.
	 */
	private Integer[] num; //0 练习；1 随机练习；2 错题巩固；3 每周一练；4 猜题汇编
	
	/**
	 * Taken from the "subject" extra with 1 as the default. Any value other than 1 gets the
	 * subject four title, but the analytics event names switch only when the value is exactly 4.
	 */
	private int subject = 1; //考试科目，1：科目1；4：科目4
	private String carType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allocated before the task is started, because doInBackground writes into it.
		num = new Integer[5];
		setContentView(R.layout.activity_subject);
		subject = getIntent().getIntExtra("subject", 1);
		initView();
		initLoadingView();
		// Read before the task runs, since every count query filters by this car type.
		carType = Prefs.getCarType(this);	
		initDataChangeObserver();
		// Runs after the observer is registered, so the counts pushed in setDataChange reach
		// notifyDataChange in this activity.
		new GetQuestionSizeTask().execute();
	}
	
	private void initView() {
		initTitileView();
		zhentiLayout = (RelativeLayout) findViewById(R.id.layout_sub_zhenti);
		biguomijiLayout = (RelativeLayout) findViewById(R.id.layout_sub_biguomiji);
		trafficSignLayout = (RelativeLayout) findViewById(R.id.layout_sub_traffic_sign);
		orderPracticeLayout = (RelativeLayout) findViewById(R.id.layout_order_practice);
		radomPracticeLayout = (RelativeLayout) findViewById(R.id.layout_random_practice);
		errorQesLayout = (RelativeLayout) findViewById(R.id.layout_error_qes);
		simulationTestLayout = (RelativeLayout) findViewById(R.id.layout_simulation_test);
		weekExamLayout = (RelativeLayout) findViewById(R.id.layout_week_exam);
		guessQesLayout = (RelativeLayout) findViewById(R.id.layout_guess_qes);
		
		zhentiLayout.setOnClickListener(this);
		biguomijiLayout.setOnClickListener(this);
		trafficSignLayout.setOnClickListener(this);
		orderPracticeLayout.setOnClickListener(this);
		radomPracticeLayout.setOnClickListener(this);
		errorQesLayout.setOnClickListener(this);
		simulationTestLayout.setOnClickListener(this);
		weekExamLayout.setOnClickListener(this);
		guessQesLayout.setOnClickListener(this);	
		
		practiceSize = (TextView) findViewById(R.id.tv_practice_size);
		randomPracticeSize = (TextView) findViewById(R.id.tv_random_practice_size);
		errorQesSize = (TextView) findViewById(R.id.tv_error_qes_size);
		weekExamSize = (TextView) findViewById(R.id.tv_week_exam_size);
		guessQesSize = (TextView) findViewById(R.id.tv_guess_qes_size);
		
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
	}
	
	private void initTitileView(){
		if(subject == 1){
			initTitleView(getResources().getString(R.string.sub_title_one),true,false);
		}else{
			initTitleView(getResources().getString(R.string.sub_title_four),true,false);
		}
		title.setTitleBackListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// The page name is chosen by subject, and onPause must end the same name so that the start
		// and end analytics calls stay paired.
		MobclickAgent.onPageStart(subject == 1?"SubjectOne":"SubjectFour");	 //统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the observer list of the instance created in initDataChangeObserver, so this
		// finished activity is no longer listed there.
		mDataChangeObserver.clearObservers();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(subject == 1? "SubjectOne":"SubjectFour");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackClick() {	
		finish();
	}
	
	@Override
	public void onClick(View v) {		
		// Each tile records an analytics event named for subject one by default, or for subject
		// four when subject is 4, and then starts its screen with the subject as an extra.
		switch(v.getId()){
		case R.id.layout_sub_zhenti:
			Intent zhentiIntent = new Intent(this,ZhentiStudyActivity.class);
			zhentiIntent.putExtra("subject",subject);
			startActivity(zhentiIntent);
			break;
			
		case R.id.layout_sub_biguomiji:
			Intent i = new Intent(this,ExpandableAnimListActivity.class); 
			i.putExtra(ExpandableAnimListActivity.TYPE_VIEW, ExpandableAnimListActivity.TYPE_PASS_STRATEGY);
			startActivity(i);
			break;
		
		case R.id.layout_sub_traffic_sign:
			Intent intent = new Intent(this, TraficSignAndMarkCategoryActivity.class);
			startActivity(intent);
			break;
		
		case R.id.layout_order_practice:
			String orderStudy = "kemu_1_shunxulianxi";
			if(subject == 4){
				orderStudy = "kemu_4_shunxulianxi";
			}
			MobclickAgent.onEvent(this, orderStudy);		
			Intent practiceIntent = new Intent(this, OrderPracticeQesPagerActivity.class);
			practiceIntent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.PRACTICE);
			practiceIntent.putExtra("subject", subject);
			startActivity(practiceIntent);
			break;
			
		case R.id.layout_random_practice:
			String ramdomStudy = "kemu_1_suijilianxi";
			if(subject == 4){
				ramdomStudy= "kemu_4_suijilianxi";
			}
			MobclickAgent.onEvent(this, ramdomStudy);
			Intent randomPracticeIntent = new Intent(this, RadomPracticeQesPagerActivity.class);
			randomPracticeIntent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.RANDOM_PRACTICE);
			randomPracticeIntent.putExtra("subject", subject);
			// num[1] is a copy of the full practice count, so random practice is told the size of
			// the whole question pool.
			randomPracticeIntent.putExtra(SIZE, num[1]);
			startActivity(randomPracticeIntent);
			break;
			
		case R.id.layout_simulation_test:
			String simulateStudy = "kemu_1_monikaoshi";
			if(subject == 4){
				simulateStudy = "kemu_4_monikaoshi";
			}
			MobclickAgent.onEvent(this, simulateStudy);	
			Intent simulationIntent = new Intent(this, SimulationExamActivity.class);
			simulationIntent.putExtra("subject", subject);
			startActivity(simulationIntent);
			break;
			
		case R.id.layout_week_exam:
			String weekStudy = "kemu_1_benzhouyati";
			if(subject == 4){
				weekStudy = "kemu_4_benzhouyati";
			}
			MobclickAgent.onEvent(this, weekStudy);
			Intent weekTestIntent = new Intent(this, WeekFinaleQesPagerActivity.class);
			weekTestIntent.putExtra(SubjectIndexActivity.QUESTION_LIST_TYPE, SubjectIndexActivity.WEEK_TEST);
			weekTestIntent.putExtra("subject", subject);
			startActivity(weekTestIntent);
			break;
			
		case R.id.layout_error_qes:
			// A count that is still null or is zero shows a toast instead of opening an empty
			// error question list.
			if(num[2] == null || num[2] == 0){
				Utils.showToast(this, R.string.error_setting_null);
			}else{
				String errorStudy = "kemu_1_cuotigonggu";
				if(subject == 4){
					errorStudy = "kemu_4_cuotigonggu";
				}
				MobclickAgent.onEvent(this, errorStudy);
				Intent errorQesIntent = new Intent(this, ErrorQuestionActivity.class);
				errorQesIntent.putExtra("subject", subject);
				errorQesIntent.putExtra(SIZE, num[2]);
				startActivity(errorQesIntent);
			}
			break;
			
		case R.id.layout_guess_qes:
			// The guess questions use the same rule: with no count loaded, or a count of zero,
			// only a toast appears.
			if(num[4] == null || num[4] == 0){
				Utils.showToast(this, R.string.guess_setting_null);
			}else{
				String guessStudy = "kemu_1_mengtihuigu"; 
				if(subject == 4){
					guessStudy = "kemu_4_mengtihuigu";
				}
				MobclickAgent.onEvent(this, guessStudy);
				Intent guessIntent = new Intent(this, GuessQuestionActivity.class);
				guessIntent.putExtra("subject", subject);
				guessIntent.putExtra(SIZE, num[4]);
				startActivity(guessIntent);
			}
			break;
		}
	}
	
	/**
	 * 初次进入界面，初始化LoadingView
	 */
	private void initLoadingView() {
		mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);
	}
	
	@Override
	public void notifyDataChange() {
		// These counts are read back from the observer instead of being queried again, so they
		// match the values it was last given. For example, after setDataChange passes 12 errors,
		// num[2] becomes 12 again here.
		num[2] = mDataChangeObserver.getErrorQesSize();
		num[3] = mDataChangeObserver.getWeeklyQesSize();
		num[4] = mDataChangeObserver.getGuessQesSize();
		updateTextView();
	}

	/**
	 * The weekly label uses its own format string, while the error and guess labels share the
	 * general question size format.
	 */
	private void updateTextView(){
		errorQesSize.setText(getResources().getString(R.string.question_size, num[2]));
		weekExamSize.setText(getResources().getString(R.string.question_week_size, num[3]));
		guessQesSize.setText(getResources().getString(R.string.question_size, num[4]));
	}
	
	/**
	 * Hides the content while the counts are queried in the background, then shows it again and
	 * fills in the labels on the UI thread.
	 */
	private class GetQuestionSizeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The total question count for this car type and subject, used by the ordered practice
			// mode.
			num[0] = Utils.getQesSize(SubjectIndexActivity.this,carType, subject);//练习
			// Random practice draws from the same pool, so it reuses the ordered practice count
			// rather than running a second query.
			num[1] = num[0]; // 随机练习
			num[2] = ErrorQuestion.getErrorQuestionCount(SubjectIndexActivity.this, subject, carType); // 错题巩固
			// The weekly count is queried with the UNDOWN status constant of the question
			// database.
			num[3] = Question.getWeekFinaleQesSize(SubjectIndexActivity.this, subject,ExaminationQuestionsLibDB.UNDOWN,carType); // 每周一练
			num[4] = GuessQuestion.getGuessQuetionCount(SubjectIndexActivity.this, subject, carType); // 猜题汇编
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Only num[0] and num[1] are written to their labels directly here. The other three
			// counts reach their labels through setDataChange and the observer callback.
			mLoadingView.hideWaitView();
			mScrollView.setVisibility(View.VISIBLE);
			practiceSize.setText(getResources().getString(R.string.question_size, num[0]));
			randomPracticeSize.setText(getResources().getString(R.string.question_size ,num[1]));
			setDataChange();
		};
		
		@Override
		protected void onPreExecute() {
			// The tiles are hidden from the moment the task starts until onPostExecute shows them
			// again.
			mLoadingView.showWaitView();
			mScrollView.setVisibility(View.GONE);
		};
		
	}
	
	private void initDataChangeObserver() {
		mDataChangeObserver = QesSizeChangeObserver.newInstance();
		mDataChangeObserver.addObserver(this);
	}

	/**
	 * Pushes the loaded question counts to the observer and notifies it.
	 */
	private void setDataChange() {
		// All three setters run before notifyDataChange, so any observer that reads the sizes
		// during the notification sees the freshly loaded values.
		mDataChangeObserver.setErrorQesSize(num[2]);
		mDataChangeObserver.setGuessQesSize(num[4]);
		mDataChangeObserver.setWeeklyQesSize(num[3]);
		mDataChangeObserver.notifyDataChange();
	}

}
