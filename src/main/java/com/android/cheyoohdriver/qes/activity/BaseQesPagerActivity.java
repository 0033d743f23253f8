/*
 * Pages through a list of driving-test questions as fragments in a ViewPager, with a title bar, an
 * optional bottom bar and a scrolling text ad on top. onCreate reads the intent extras, binds the
 * views, then getQuestionsTask runs the subclass's getQuestionsData on a new thread and posts
 * onPostGetQesList to myHandler. After that callback, mSize decides between the error view and
 * showing the pager. Subclasses build mList through createQesFragments and must then call
 * updataAdapter. Each page change stores mCurrentItemId and calls updateTitleTextAndAction.
 */
package com.android.cheyoohdriver.qes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.activity.ManagerAnswerResultActivity;
import com.android.cheyoohdriver.adapter.QusetionListPagerAdapter;
import com.android.cheyoohdriver.fragment.BaseQuestionFragment;
import com.android.cheyoohdriver.inteface.IQuestionFragment;
import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.view.BaseQuestionFragmentBottomBar;
import com.android.cheyoohdriver.view.FixedSpeedScroller;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.ScrollTextView;
import com.android.cheyoohdriver.view.TitleBarLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** 
 * 答题页面基类，使用ViewPager
 */
public abstract class BaseQesPagerActivity extends FragmentActivity implements
		TitleBarLayout.TitleBackListener, IQuestionFragment {

	/**
	 * Set to this in onCreate and passed to the ad helper calls.
	 */
	public Context context;
	// viewPager
	private ViewPager mViewPager;

	// viewpager适配器
	private QusetionListPagerAdapter mAdapter;

	// 题目列表类型
	protected int mQuestionListType;

	/**
	 * Intent extra keys shared with other screens; ANSWER_INDEX is read from the result intent in
	 * OrderPracticeQesPagerActivity.
	 */
	public static String QUESTION = "question";

	public static String INDEX = "index";

	public static String ANSWER_INDEX = "answerIndex";

	/**
	 * Request code used by gotoQesResultManagerActivity; subclasses match it in onActivityResult.
	 */
	public static int ANSWER = 0x0001;

	// 题目列表大小
	protected int mSize;

	protected int mAllQuestionSize;

	/**
	 * Read from the "subject" extra, default 1; subclasses pass it to their loaders and pick
	 * analytics page names by comparing it with 1.
	 */
	protected int mSubject;

	/**
	 * Replaced wholesale by createQesFragments, so the adapter holds a stale list until
	 * updataAdapter hands it the new one.
	 */
	protected List<BaseQuestionFragment> mList = new ArrayList<BaseQuestionFragment>();

	/**
	 * Zero-based page index set in onPageSelected; subclasses use it to index their record lists
	 * when deleting.
	 */
	protected int mCurrentItemId = 0;

	// 标题
	protected TitleBarLayout mTitle;

	/** 放置bottombar的容器 */
	private FrameLayout contentView;

	/**
	 * Assigned after getQuestionsTask starts; subclass deletions decrement its counts and notify
	 * it.
	 */
	protected QesSizeChangeObserver mDChangeObserver;

	/** 放置题目 数据集 */
	protected List<Question> mQuestionList = new ArrayList<Question>();

	/**
	 * Ids passed to the title bar's addAction and handed back through onActionPerformed.
	 */
	protected static int ACTION_GUESS = 1;
	protected static int ACTION_ERROR = 2;
	protected static int ACTION_SIMULATION = 3;
	protected static int ACTION_QUIT = 4;
	protected static int ACTION_NEXT_QES = 5;

	/** bottombar */
	protected BaseQuestionFragmentBottomBar questionFragmentBottomBar;

	/** 带有bottombar的view */
	private View bottomView;

	private ScrollTextView mScrollingTextView;
	private RelativeLayout mFirstOpenLayout;

	/**
	 * Read from Prefs in initView, which runs before getQuestionsTask, so the loader thread sees
	 * it.
	 */
	protected String mCarType;

	protected LoadingView mLoadingView;

	/**
	 * Static, so every instance shares it; it runs both the load-finished callback and the delayed
	 * page advance.
	 */
	protected static Handler myHandler = new Handler();

	/**
	 * Read in onResume; a subclass clears it before super.onCreate to hide the top ad.
	 */
	public boolean showAdView = true;

	RelativeLayout textTopAdViewLayout;

	ImageView textTopAdViewNext;

	private CheyoohdriveApp app;
	/**
	 * Ad data cached by the last onResume; onTextAdClick reads the item at the scroller's current
	 * step from it.
	 */
	BottomADViewBaseResultData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qeuestion_list);
		context = this;
		// Extras must be read before getQuestionsTask, whose loader uses mSubject.
		getIntentData();
		initView();
		getQuestionsTask();
		// The load callback runs later through myHandler, so this field is set before
		// onPostGetQesList can use it.
		mDChangeObserver = QesSizeChangeObserver.newInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched before showTextAdViewTop, which dereferences app when showAdView is true.
		app = (CheyoohdriveApp) getApplication();
		showTextAdViewTop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 初始化数据 */
	protected void getIntentData() {
		// Defaults: list type 1, size 0, subject 1 when the extras are missing.
		mQuestionListType = getIntent().getIntExtra("questionListType", 1);
		mAllQuestionSize = getIntent().getIntExtra("size", 0);
		mSubject = getIntent().getIntExtra("subject", 1);
	}

	protected abstract void getQuestionsData();

	/**
	 * Posted to myHandler after getQuestionsData returns, and skipped when the screen was left
	 * meanwhile. It runs before the mSize check, so it also runs when nothing was loaded.
	 */
	protected abstract void onPostGetQesList();

	/** 初始化viewpager */
	private void initView() {
		initTitleView();

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mAdapter = new QusetionListPagerAdapter(getSupportFragmentManager(),
				mList);

		mViewPager.setAdapter(mAdapter);

		contentView = (FrameLayout) findViewById(R.id.layout_content);
		// Needs mViewPager already bound, since the new scroller is built from its context.
		setViewPageScroll();
		mScrollingTextView = (ScrollTextView) findViewById(R.id.question_top_ad_view);
		textTopAdViewLayout = (RelativeLayout) findViewById(R.id.ad_text_top_view);
		textTopAdViewNext = (ImageView) findViewById(R.id.ad_text_top_next);
		mFirstOpenLayout = (RelativeLayout) findViewById(R.id.layout_first_open);
		mFirstOpenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first-open guide is hidden on any tap on it.
				mFirstOpenLayout.setVisibility(View.GONE);
			}
		});
		mCarType = Prefs.getCarType(this);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentItemId = position;
				updateTitleTextAndAction();

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		textTopAdViewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTextAdClick();
			}
		});

		// Bound before onCreate calls getQuestionsTask, whose first step shows this view.
		mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);

	}

	/** 初始化title */
	protected void initTitleView() {

		mTitle = (TitleBarLayout) findViewById(R.id.title_layout);
		mTitle.showBackIndicator(true);
		mTitle.showNavigation(false);
		setTitleListener();

	}

	/**
	 * 设置viewpager滑动速度
	 */
	private void setViewPageScroll() {

		try {
			// Replaces ViewPager's private mScroller field with a FixedSpeedScroller to control
			// page animation speed; on any of the caught failures the default scroller stays.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");

			scrollerField.setAccessible(true);

			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext());
			scrollerField.set(mViewPager, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
			
		}
	}

	protected void initBottomBar() {

	}

	/**
	 * initBottomBar lets a subclass assign questionFragmentBottomBar; if it stays null nothing is
	 * added. The bar spans the width at the bottom of the content frame.
	 */
	protected void addBottomBar() {
		initBottomBar();
		if (questionFragmentBottomBar != null) {
			bottomView = questionFragmentBottomBar.getBottomBarView();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			contentView.addView(bottomView,
					params);
			questionFragmentBottomBar.updateView();
		}

	}

	private void showLoadingLayout() {
		mLoadingView.showWaitView();
		mViewPager.setVisibility(View.GONE);
	}

	private void hideLoadingLayout() {
		mLoadingView.hideWaitView();
		mViewPager.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the pager behind the loading view, loads on a new thread, then hands the result to the
	 * handler.
	 */
	protected void getQuestionsTask() {
		showLoadingLayout();
		new Thread(new Runnable() {

			@Override
			public void run() {
				getQuestionsData();

				myHandler.post(new Runnable() {

					@Override
					public void run() {
						// Skips the update when the screen was left while loading, so views of a
						// finishing activity are not touched.
						if (isFinishing()) return;
						onPostGetQesList();
						// With nothing loaded the error view is shown and the pager stays hidden.
						if (mSize == 0) {

							mLoadingView
									.showErrorView(getResources().getString(
											R.string.ptr1_loading_error));

						} else {
							hideLoadingLayout();
							// The first-open guide is shown once; the flag is cleared right away.
							if (Prefs.isFristOpenQesPager(BaseQesPagerActivity.this)) {
								mFirstOpenLayout.setVisibility(View.VISIBLE);
								Prefs.setFristOpenQesPager(BaseQesPagerActivity.this,
										false);
							}
						}
					}
				});
			}

		}).start();

	}

	/**
	 * 设置页面跳转
	 * 
	 * @param id
	 *            跳转的页面id从0开始
	 */
	protected void setItemPager(int id) {
		mViewPager.setCurrentItem(id);
	}

	/** 刷新适配器 */
	protected void updataAdapter() {
		// setList is needed because createQesFragments assigns a new list object to mList.
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	protected void nextFragment(final int currentItemId, int size) {

		// Advances only when a later page exists: with size 5, current 3 moves to page 4 after 200
		// ms; current 4 does nothing.
		if (currentItemId < size - 1) {

			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Uses the index captured at call time, not the page current when the delay
					// expires.
					mViewPager.setCurrentItem(currentItemId + 1);
				}
			}, 200);

		}
	}

	/** 创建fragmen集合 */
	protected void createQesFragments() {

		QuestionFragmentFactory questionFragmentFactory = new QuestionFragmentFactory(
				mSubject, this);
		questionFragmentFactory.setQuestionList(mQuestionList);
		mList = questionFragmentFactory.createFragmentList(mQuestionListType);
	}

	/**
	 * 创建QuestionFragment集合
	 */
	protected void createQesFragments(boolean ad) {

		QuestionFragmentFactory questionFragmentFactory = new QuestionFragmentFactory(
				mSubject, this, ad);
		questionFragmentFactory.setQuestionList(mQuestionList);
		// Same as the no-argument form but forwards the boolean flag to the factory.
		mList = questionFragmentFactory.createFragmentList(mQuestionListType);
	}

	protected abstract void setTitleListener();

	protected abstract void onBack();

	protected abstract void addTitleAction();

	protected abstract void updateTitleTextAndAction();

	protected void gotoQesResultManagerActivity(int bottomType) {
		// Sends the bottom type, the current page index and the subject; the ANSWER request code
		// routes the result to onActivityResult.
		Intent intent = new Intent(this, ManagerAnswerResultActivity.class);
		intent.putExtra(QesFragmenBottomBarFactory.BOTTOM_TYPE, bottomType);
		/** 传递当前页所在题目的index */
		intent.putExtra(QesFragmenBottomBarFactory.INDEX, mCurrentItemId);
		intent.putExtra("subject", mSubject);
		startActivityForResult(intent, ANSWER);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	public void nextFragment() {
		// Advances from the current page within mSize loaded questions.
		nextFragment(mCurrentItemId, mSize);
	}

	/**
	 * Default does nothing; subclasses that support deletion override it.
	 */
	@Override
	public void deleteCurrentFragment() {

	}

	private void showTextAdViewTop() {
		if (showAdView) {
			data = app.getQuestionTopAd();
			// With no cached data or zero items, the ad row is hidden instead.
			if (data != null && data.getBottomAdCount() > 0) {
				ADEventUtil.showTextAdScoll(context, mScrollingTextView, data,
						BaseQesPagerActivity.class.getSimpleName());
			} else {
				textTopAdViewLayout.setVisibility(View.GONE);
			}
		} else {
			textTopAdViewLayout.setVisibility(View.GONE);

		}

	}

	private void onTextAdClick() {
		try {
			// Opens the ad item at the scroller's current step; exceptions from the lookup or the
			// click handler are printed and ignored.
			if (data != null && data.getBottomAdCount() > 0) {
				BottomAdItemModel model = data
						.getBottomAdItemAtPosition(mScrollingTextView.getNowStep());
				ADEventUtil.gotoClickListenter(context, model,
						BaseQesPagerActivity.class.getSimpleName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
