/*
 * Base for the question pages. It reads one question and its list settings from the fragment
 * arguments, builds the question view through QuestionViewFactory, and gives subclasses thin
 * protected wrappers around that view. onCreate must run before onCreateView. onCreateView
 * inflates the layout, sets the submit button's visibility, calls the subclass's initViewState and
 * then shows or hides the middle text ad. Answers are written through Question's static methods,
 * two of them on new threads. Moving to the next page or deleting one goes through the host's
 * IQuestionFragment.
 */
package com.android.cheyoohdriver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.inteface.IAnswerListener;
import com.android.cheyoohdriver.inteface.IQuestionFragment;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.QuestionViewFactory;
import com.android.cheyoohdriver.view.BaseQuestionView;
import com.android.cheyoohdriver.view.ScrollTextView;

public abstract class BaseQuestionFragment extends Fragment {

	protected Question mQuestion;

	protected BaseQuestionView mQuestionView;

	protected QesSizeChangeObserver mDChangeObserver;

	protected ScrollTextView mMiddleScrollingTextView;

	protected int mQuestionListType;

	protected int mSubject;

	protected int mIndex;

	protected View mView;

	/**
	 * Stays null until setQuestionFragmentImpl is called; the navigation wrappers below skip the
	 * call while it is null.
	 */
	protected IQuestionFragment mQuestionFragmentImpl;

	RelativeLayout textAdMiddleLayout;

	/**
	 * onCreate overwrites this from the analysis_ad argument, and a missing key reads as false,
	 * which hides the ad.
	 */
	private boolean showAnalysisAd = true;

	public void setQuestionFragmentImpl(IQuestionFragment impl) {
		this.mQuestionFragmentImpl = impl;
	}

	public Context context;

	public CheyoohdriveApp app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		app = (CheyoohdriveApp) getActivity().getApplication();
		Bundle b = getArguments();
		// getArguments must be non-null here. Missing int keys read as 0.
		mQuestion = (Question) b.getSerializable(BaseQesPagerActivity.QUESTION);
		mQuestionListType = b.getInt("questionListType");
		mSubject = b.getInt("subject");
		mIndex = b.getInt(BaseQesPagerActivity.INDEX);

		mDChangeObserver = QesSizeChangeObserver.newInstance();
		showAnalysisAd = b.getBoolean("analysis_ad");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaches a view kept from an earlier creation from its parent; createView then replaces
		// mView with a fresh inflation.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}

		// createView must finish first, because showMiddleAdTextView uses the ad views it finds.
		createView(inflater, container, R.layout.fragment_multiple_question);

		showMiddleAdTextView();

		return mView;
	}

	private void createView(LayoutInflater inflater, ViewGroup container,
			int layoutId) {

		mView = inflater.inflate(layoutId, container, false);
		mQuestionView = QuestionViewFactory.createQuestionView(getActivity(),
				mView, mQuestion, mIndex + 1);
		mQuestionView.initView();
		// 单选题或列表类型 7 时不显示提交按钮
		if (mQuestion.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION
				|| mQuestionListType == SubjectIndexActivity.ZHENTI_STUDY) {
			hideSubmitBtn();
		} else {
			showSubmitBtn();
		}

		mMiddleScrollingTextView = (ScrollTextView) mView
				.findViewById(R.id.question_middle_ad_view);
		textAdMiddleLayout = (RelativeLayout) mView
				.findViewById(R.id.text_ad_mid_layout);
		// Runs last, so the subclass finds the question view and the ad views already set up.
		initViewState();
	}

	/**
	 * 更新view
	 */
	public abstract void initViewState();

	/**
	 * 单选题设置答案背景
	 */
	protected void setSignleOptionBg(String yourAnswer, int rightOrError,
			boolean sound) {
		mQuestionView.setOptionBg(yourAnswer, rightOrError, sound);
	}

	/**
	 * 显示题目解析
	 */
	protected void showQuestionAnalysis() {
		mQuestionView.showQuestionAnalysis();
	}

	/**
	 * 隐藏题目解析
	 */
	protected void hideQuestionAnalysis() {
		mQuestionView.hideQuestionAnalysis();
	}

	/**
	 * 设置答题监听
	 * 
	 * @param answerListener
	 */
	protected void setAnswerQuestionListener(IAnswerListener answerListener) {
		mQuestionView.setAnswerListener(answerListener);
	}

	/**
	 * 显示下一题
	 */
	protected void showNextQuestionPager() {
		if (mQuestionFragmentImpl != null) {
			mQuestionFragmentImpl.nextFragment();
		}
	}

	/**
	 * 设置答案是否能够点击
	 * 
	 * @param clickable
	 */
	protected void setAnswerOptionClickable(boolean clickable) {
		mQuestionView.setOptionClickable(clickable);
	}

	/**
	 * 显示猜一猜的界面按钮
	 */
	protected void showGuessBtnLayout() {
		mQuestionView.showGuessBtnLayout();
	}

	/**
	 * 隐藏猜一猜的界面按钮
	 */
	protected void hideGuessBtnLayout() {
		mQuestionView.hideGuessBtnLayout();
	}

	/**
	 * 显示提交按钮
	 */
	private void showSubmitBtn() {
		mQuestionView.showSubmitBtn();
	}

	/**
	 * 隐藏提交按钮
	 */
	private void hideSubmitBtn() {
		mQuestionView.hideSubmitBtn();
	}

	/**
	 * 在后台线程更新题目状态
	 * 
	 * @param id
	 */
	protected void updateDownQuestion(final int id) {
		// The database write runs off the UI thread. It takes the application, so it still saves
		// when the fragment has been detached by then.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Question.updateQuestionDown(app, id);
			}
		}).start();

	}

	/**
	 * 更新下答题结果
	 * 
	 * @param id
	 * @param yourAnswer
	 */
	protected void updateYouAnswerQuestion(final int id, final String yourAnswer) {
		// Same background pattern as updateDownQuestion.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Question.updateQuestionAnswer(app, id, yourAnswer);
			}
		}).start();

	}

	/**
	 * 模考更新答案
	 */
	protected void updateWeekExam(String yourAnswer) {

		// Unlike the two updates above, this runs on the calling thread and takes getActivity(),
		// so the fragment must be attached.
		Question.updateWeekFinaleQes(getActivity(), mQuestion.getId(),
				yourAnswer);
	}

	/**
	 * 显示猜一猜的答题界面
	 */
	protected void showGuessLayout() {
		mQuestionView.showGuessLayout();
	}

	/**
	 * 设置多选题答案选项背景
	 * 
	 * @param yourAnswer
	 * @param rightOption
	 */
	protected void setMultipleOptionBg(String yourAnswer, String rightOption,
			int rightResourceId, int errResourceId, boolean sound) {
		mQuestionView.setMultipleOptionBg(yourAnswer, rightOption,
				rightResourceId, errResourceId, sound);
	}

	/**
	 * 设置提示文本
	 * 
	 * @param tip
	 */
	protected void setTipText(String tip) {
		mQuestionView.setTipText(tip);
	}

	/**
	 * 删除当前界面
	 */
	protected void deleteCurrentFragment() {
		if (mQuestionFragmentImpl != null) {
			mQuestionFragmentImpl.deleteCurrentFragment();
		}
	}

	private void showMiddleAdTextView() {
		// The ad row is hidden if the argument turns ads off, or if the app has no middle text ad
		// data or its count is 0. Otherwise the scrolling text view shows the ad, tagged with the
		// pager activity's simple name.
		if (!showAnalysisAd) {
			textAdMiddleLayout.setVisibility(View.GONE);
		} else {
			BottomADViewBaseResultData middleAdData = app.getQuestionMiddleTextAdData();
			if (middleAdData != null
					&& middleAdData.getBottomAdCount() > 0) {
				ADEventUtil.showTextAdScoll(context, mMiddleScrollingTextView,
						middleAdData,
						BaseQesPagerActivity.class.getSimpleName());
			} else {
				textAdMiddleLayout.setVisibility(View.GONE);
			}
		}

	}
}
