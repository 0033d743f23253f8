/*
 * Shared base for question screens: initBaseView looks up the option rows, icons, analysis, guess
 * and media widgets in the given view and wires the guess toggles, and initBaseData fills the
 * options and analysis from a Question. Subclasses must call initBaseView before initBaseData or
 * any show, hide or option-background method, because those use fields that stay null until then.
 * Options are keyed by the characters '1' to '4' for A to D; setOptionBg and setMultipleOptionBg
 * recolour the icons from such strings. setBgMedia shows a picture through the image loader or an
 * animation read from the app assets.
 */
package com.android.cheyoohdriver.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.inteface.IAnswerListener;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.MediaType;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.Config;
import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseQuestionView {

	protected Context mContext;

	/**
	 * Whether the guess panel is shown; it starts false and only the guess button flips it.
	 */
	protected boolean isGuess = false;

	protected View mView;

	protected InnerView mQuestionTextView; // 题目内容

	// 选项A 内容
	protected TextView mOptionA;

	// 选项B 内容
	protected TextView mOptionB;

	// 选项C 内容
	protected TextView mOptionC;

	// 选项D 内容
	protected TextView mOptionD;
	
	// 选项A icon
	protected TextView mOptionAIcon;
	
	// 选项B icon
	protected TextView mOptionBIcon;
	// 选项C icon
	protected TextView mOptionCIcon;
	
	// 选项D icon
	protected TextView mOptionDIcon;
	
	// 选项A layout
	protected LinearLayout mOptionALayout;

	// 选项B layout
	protected LinearLayout mOptionBLayout;

	// 选项C layout
	protected LinearLayout mOptionCLayout;

	// 选项D layout
	protected LinearLayout mOptionDLayout;

	// 猜你所想
	protected TextView mGuess;

	protected TextView mTip; // 提示

	protected ImageView mGuessBtn; // 猜你所想按钮

	// 扩展猜你所想
	protected ImageView mGuessExtendsBtn;
	protected ImageView mGuessContractBtn;// 收缩猜你所想

	protected RelativeLayout mGuessLayout; // 猜你所想布局

	protected RelativeLayout mGuessContractLayout; // 猜你所想布局

	protected RelativeLayout mGuessExrendsOrContractLayout; // 猜你所想扩展和收缩按钮

	protected LinearLayout mQuestionAnalysisLayout;

	protected TextView mQuestionAnalysisTexeView;

	protected Button mSubmitBtn;

	protected GifView mGifView;

	protected ImageView mImageView;

	protected IAnswerListener answerListener;

	/**
	 * Only stores the arguments; no widget field is set until initBaseView runs.
	 */
	protected BaseQuestionView(Context context, View view) {
		this.mView = view;
		this.mContext = context;
	}

	protected void initBaseView() {
		// findViewById returns null for an id the view lacks, so the setOnClickListener calls
		// below would then throw.
		mQuestionTextView = (InnerView) mView.findViewById(R.id.tv_question);
		mQuestionAnalysisTexeView = (TextView) mView
				.findViewById(R.id.tv_analysis);
		mQuestionAnalysisLayout = (LinearLayout) mView
				.findViewById(R.id.layout_analysis);
		
		mOptionA = (TextView) mView.findViewById(R.id.tv_optionA_content);
		mOptionB = (TextView) mView.findViewById(R.id.tv_optionB_content);
		mOptionC = (TextView) mView.findViewById(R.id.tv_optionC_content);
		mOptionD = (TextView) mView.findViewById(R.id.tv_optionD_content);

		mOptionAIcon = (TextView) mView.findViewById(R.id.tv_optiona_icon);
		mOptionBIcon = (TextView) mView.findViewById(R.id.tv_optionb_icon);
		mOptionCIcon = (TextView) mView.findViewById(R.id.tv_optionc_icon);
		mOptionDIcon = (TextView) mView.findViewById(R.id.tv_optiond_icon);
		

		mOptionALayout = (LinearLayout) mView.findViewById(R.id.layout_optiona);
		mOptionBLayout = (LinearLayout) mView.findViewById(R.id.layout_optionb);
		mOptionCLayout = (LinearLayout) mView.findViewById(R.id.layout_optionc);
		mOptionDLayout = (LinearLayout) mView.findViewById(R.id.layout_optiond);

		mGuessBtn = (ImageView) mView.findViewById(R.id.btn_guess);
		mGuessBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click flips isGuess and sets both the panel visibility and the button icon
				// from it, so the two stay in step.
				isGuess = !isGuess;
				mGuessLayout.setVisibility(isGuess ? View.VISIBLE : View.GONE);
				mGuessBtn.setImageResource(isGuess ? R.drawable.guess_cancel_btn
						: R.drawable.guess);

			}
		});

		mSubmitBtn = (Button) mView.findViewById(R.id.btn_submit);
		mGifView = (GifView) mView.findViewById(R.id.gf_gif);
		mImageView = (ImageView) mView.findViewById(R.id.iv_image);
		mGuessLayout = (RelativeLayout) mView.findViewById(R.id.layout_guess);

		mTip = ((TextView) mView.findViewById(R.id.tv_tip));
		mGuess = (TextView) mView.findViewById(R.id.tv_guess);
		mGuessExrendsOrContractLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_guess_extends_or_contract);
		mGuessContractLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_guess_excontract);

		// mGuessExtendsBtn takes the btn_guess_contract view and mGuessContractBtn takes the
		// btn_guess_extend view; the listeners below are attached by field.
		mGuessExtendsBtn = (ImageView) mView
				.findViewById(R.id.btn_guess_contract);
		mGuessContractBtn = (ImageView) mView
				.findViewById(R.id.btn_guess_extend);

		// 收缩猜你所想
		mGuessContractBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showContractGuessLayout();
			}
		});

		// 扩展猜你所想
		mGuessExtendsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExtendsGuessLayout();
			}
		});
	}

	/**
	 * Call only after initBaseView.
	 */
	protected void initBaseData(Question question) {
		mOptionA.setText(question.getOptionA());
		mOptionB.setText(question.getOptionB());
		
		mOptionC.setText(question.getOptionC());
		mOptionD.setText(question.getOptionD());
		// If C or D is empty the question is shown with two options: the A and B icons are blanked
		// and rows C and D are hidden. Otherwise all four letters are shown.
		if(TextUtils.isEmpty(question.getOptionC())||TextUtils.isEmpty(question.getOptionD())){
			mOptionAIcon.setText("");
			mOptionBIcon.setText("");
			mOptionCLayout.setVisibility(View.GONE);
			mOptionDLayout.setVisibility(View.GONE);
		}else{
			mOptionAIcon.setText("A");
			mOptionBIcon.setText("B");
			mOptionCIcon.setText("C");
			mOptionDIcon.setText("D");
			mOptionCLayout.setVisibility(View.VISIBLE);
			mOptionDLayout.setVisibility(View.VISIBLE);
		}
		
		if(!TextUtils.isEmpty(question.getAnalysis())){
			// The localized analysis label is wrapped in a green font tag and the whole string,
			// including the analysis text, is parsed by Html.fromHtml.
			String content = "<font color=\"#5daf45\">"+ mContext.getString(R.string.question_ananysis)+"</font>" + question.getAnalysis();
			mQuestionAnalysisTexeView.setText(Html.fromHtml(content));
		}else{
			// Cleared so that text from an earlier call does not remain.
			mQuestionAnalysisTexeView.setText("");
		}

	}

	public void setAnswerListener(IAnswerListener answerListener) {
		this.answerListener = answerListener;
	}

	

	public void showQuestionAnalysis() {
		mQuestionAnalysisLayout.setVisibility(View.VISIBLE);
	}

	public void hideQuestionAnalysis() {
		mQuestionAnalysisLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets whether all four rows are clickable at once; visibility is not changed.
	 */
	public void setOptionClickable(boolean b) {
		mOptionALayout.setClickable(b);
		mOptionBLayout.setClickable(b);
		mOptionCLayout.setClickable(b);
		mOptionDLayout.setClickable(b);
	}

	/**
	 * Each character of option selects an icon: '1' is A, '2' is B, '3' is C, '4' is D. Other
	 * characters are ignored, and a repeated character only repeats the work. With isShowText an
	 * icon keeps its current text, or gets its letter if it is empty; without it the text is
	 * cleared. Example: option "13" recolours A and C.
	 */
	public void setOptionBg(String option, int optionResource,boolean isShowText) {
		char[] options = option.toCharArray();
		for (int i = 0; i < options.length; i++) {
			if (options[i] == '1') {
				mOptionAIcon.setBackgroundResource(optionResource);
				mOptionAIcon.setText(isShowText?TextUtils.isEmpty(mOptionAIcon.getText())?"A":mOptionAIcon.getText():"");
			}

			if (options[i] == '2') {
				mOptionBIcon.setBackgroundResource(optionResource);
				mOptionBIcon.setText(isShowText?TextUtils.isEmpty(mOptionBIcon.getText())?"B":mOptionBIcon.getText():"");
			}

			if (options[i] == '3') {
				mOptionCIcon.setBackgroundResource(optionResource);
				mOptionCIcon.setText(isShowText?TextUtils.isEmpty(mOptionCIcon.getText())?"C":mOptionCIcon.getText():"");
			}

			if (options[i] == '4') {
				mOptionDIcon.setBackgroundResource(optionResource);
				mOptionDIcon.setText(isShowText?TextUtils.isEmpty(mOptionDIcon.getText())?"D":mOptionDIcon.getText():"");
			}
		}
	}

	/**
	 * Marks an answer against the key. Each chosen option gets rightOptionResource if it is in
	 * rightOption, else errorOptionResource. Each correct option that was not chosen then gets
	 * zhenti_select with its letter shown. Example: chosen "12" and right "23" give A the error
	 * resource, B the right resource and C zhenti_select, and leave D untouched.
	 */
	public void setMultipleOptionBg(String yourOption, String rightOption,
			int rightOptionResource,int errorOptionResource,boolean isShowText) {
		char[] rightOptions = rightOption.toCharArray();
		char[] yourOptions = yourOption.toCharArray();
		// Both maps act as sets of option characters, with key and value the same.
		Map<String, String> rightOptionMap = new HashMap<String, String>();
		Map<String, String> yourOptionMap = new HashMap<String, String>();
		int i = 0;
		for (i = 0; i < rightOptions.length; i++) {
			rightOptionMap.put(String.valueOf(rightOptions[i]),
					String.valueOf(rightOptions[i]));
		}

		
		
		for (int j = 0; j < yourOptions.length; j++) {
			String key = String.valueOf(yourOptions[j]);
			yourOptionMap.put(key, key);
			if (!rightOptionMap.containsKey(key)) {
				setOptionBg(key, errorOptionResource,isShowText);
			} else {
				setOptionBg(key, rightOptionResource,isShowText);
			}
		}
		
		// Correct options missing from yourOption always show their letter here, whatever
		// isShowText says.
		for (i = 0; i < rightOptions.length; i++) {
			String key = String.valueOf(rightOptions[i]);
			if (!yourOptionMap.containsKey(key)) {
				setOptionBg(key, R.drawable.zhenti_select,true);
			}
		}
	}
	
	

	public void hideGuessBtnLayout() {
		mGuessExrendsOrContractLayout.setVisibility(View.GONE);
	}

	public void showGuessBtnLayout() {
		mGuessExrendsOrContractLayout.setVisibility(View.VISIBLE);
	}

	public void hideSubmitBtn() {
		mSubmitBtn.setVisibility(View.GONE);
	}

	public void showSubmitBtn() {
		mSubmitBtn.setVisibility(View.VISIBLE);
	}

	public void showGuessLayout() {
		mGuessLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the expanded guess area and hides the extend button; showContractGuessLayout reverses
	 * both.
	 */
	private void showExtendsGuessLayout() {
		mGuessContractLayout.setVisibility(View.VISIBLE);
		mGuessExtendsBtn.setVisibility(View.GONE);
	}

	private void showContractGuessLayout() {
		mGuessContractLayout.setVisibility(View.GONE);
		mGuessExtendsBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Both factories key the record by the question id and keep the question itself.
	 */
	protected GuessQuestion createGuessQuestion(Question question) {
		GuessQuestion guessQuestion = new GuessQuestion();
		guessQuestion.setGuessQuestionId(question.getId());
		guessQuestion.setQuestion(question);
		return guessQuestion;
	}

	protected ErrorQuestion createErrorQuestion(Question question) {
		ErrorQuestion errorQuestion = new ErrorQuestion();
		errorQuestion.setErrorQuestionId(question.getId());
		errorQuestion.setQuestion(question);
		return errorQuestion;
	}

	private void setGifInputStream(InputStream is) {
		mGifView.setVisibility(View.VISIBLE);
		mGifView.setGifImage(is);
	}

	private void setImageBg(Bitmap bm) {
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setImageBitmap(bm);
	}

	/**
	 * An empty path does nothing, so the view's visibility is left as it was.
	 */
	private void setImageBg(String imgPath) {
		if (!TextUtils.isEmpty(imgPath)) {
			mImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgPath, mImageView);
		}
	}

	/**
	 * O_NULL shows nothing. A picture is loaded through ImageLoader with the Config.ASSETS_DIR
	 * prefix, and an animation is opened from assets by name on the UI thread and fed to the GIF
	 * view. mContext must be an Activity, or the cast throws before any check.
	 */
	protected void setBgMedia(final Question question) {
		final Activity activity = (Activity) mContext;
		if (question.getMediaType() != MediaType.O_NULL) {
			try {
				if (question.getMediaType() == MediaType.O_PIC) {
					setImageBg(Config.ASSETS_DIR + question.getMediaContent());
				} else if (question.getMediaType() == MediaType.O_ANIMATION) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// If opening the asset throws, setGifInputStream is never reached,
								// so the GIF view stays as it was and the IOException is only
								// printed.
								setGifInputStream(mContext.getAssets().open(
										question.getMediaContent()));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public abstract void initView();

	public abstract void initData();

	/**
	 * 显示提示
	 */
	public void setTipText(String tip){
		// The tip is made visible on every call; this class never hides it again.
		mTip.setText(tip);
		mTip.setVisibility(View.VISIBLE);
	}
}
