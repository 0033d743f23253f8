/*
 * Shows the score of a finished mock exam and lets the user share it. onCreate reads the subject
 * index, score and time from the launching Intent, then fills two sets of score, time and comment
 * views: the visible ones and a copy inside the share layout, which goes to the share sheet as the
 * view to share. Sharing runs through OnekeyShare, whose callback logs a Umeng event and reshapes
 * the text for WeChat, Moments and QQ. onResume and onPause report page start and end under a name
 * picked from the subject.
 */
package com.android.cheyoohdriver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 模拟考试结果
 */
public class SimluationExamResultActicity extends BaseActivity implements
		TitleBarLayout.TitleBackListener {

	/**
	 * Intent extra keys the caller uses for the score (an int) and the elapsed-time text (a
	 * String).
	 */
	public static final String TIME = "time";
	public static final String SCORE = "score";

	/**
	 * Character formatted into the comment string; it stays "一" only when the subject extra is 1,
	 * and any other value switches it to "四".
	 */
	private String mSubject = "一";
	private TextView mTvScore;
	private TextView mTvTime;
	private TextView mTvComment;

	private String mTime;
	private int mScore;
	
	private int mSubjectIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simulation_result);
		
		// initData must run first, because initView formats the score, time and subject that
		// initData reads.
		initData();
		initView();
	}

	private void initData() {
		mSubjectIndex = getIntent().getIntExtra("subject", 1);
		if (mSubjectIndex != 1) {
			mSubject = "四";
		}
		// A missing score extra reads as 0, which falls in the lowest band below.
		mScore = getIntent().getIntExtra(SCORE, 0);
		mTime = getIntent().getStringExtra(TIME);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Layout that mirrors the on-screen result and is handed to OnekeyShare as the view to share,
	 * so its texts must be set together with the visible ones.
	 */
	private View mShareLayoutView;

	private void initView() {

		initTitleView(
				getResources().getString(R.string.simulation_exam_result_title),
				true, false);

		title.setTitleBackListener(this);

		findViewById(R.id.ll_share)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showShare(
								getString(R.string.app_name),
								null,
								Config.WEBSITE_URL);
					}
				});

		mShareLayoutView = findViewById(R.id.layout_share);
		mTvScore = (TextView) findViewById(R.id.tv_score);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvComment = (TextView) findViewById(R.id.tv_comment);
		
		int commentId = R.string.simulation_exam_result_content3;
		// Score bands: below 90 uses content1 and hides both "good" images, 90 to 98 uses
		// content2, and 99 and up uses content3. For example, 95 gives content2 with the images
		// shown.
		if (mScore < 90) {
			commentId = R.string.simulation_exam_result_content1;
			findViewById(R.id.iv_good).setVisibility(View.GONE);
			mShareLayoutView.findViewById(R.id.iv_share_good).setVisibility(View.GONE);
		} else if (mScore < 99) {
			commentId = R.string.simulation_exam_result_content2;
		}
		
		String score =  String.format(getString(R.string.simulation_exam_score), mScore);
		String time = String.format(getString(R.string.simulation_exam_time), mTime);
		String comment = String.format(getString(commentId), mSubject);
		
		mTvScore.setText(score);
		mTvTime.setText(time);
		mTvComment.setText(comment);
		
		((TextView) mShareLayoutView.findViewById(R.id.tv_share_score)).setText(score);
		((TextView) mShareLayoutView.findViewById(R.id.tv_share_time)).setText(time);
		((TextView) mShareLayoutView.findViewById(R.id.tv_share_comment)).setText(comment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	private void showShare(final String title, String imgUrl, String url) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(url);
		
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getString(R.string.share_content));
		oks.setViewToShare(mShareLayoutView);

		// Runs once the user picks a platform: every share logs an event, and for WeChat, Moments
		// and QQ the text is replaced with the title; WeChat-family params are also switched to
		// the web-page share type.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				uploadUmeng();
				String name = platform.getName();
				if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME) || name.equals(QQ.NAME)) {
					paramsToShare.text = title;
					if (paramsToShare instanceof WechatHelper.ShareParams){
						((WechatHelper.ShareParams) paramsToShare).shareType = Platform.SHARE_WEBPAGE;
						((WechatHelper.ShareParams) paramsToShare).text = title;
					}
				}
			}
		});
		oks.show(this);
	}
	
	private void uploadUmeng() {
		String resultShare = "kemu_1_chengjifenxiang";
		// Only subject index 4 selects the second event name; every other index, including ones
		// that show "四", logs the first.
		if (mSubjectIndex == 4) {
			resultShare = "kemu_4_chengjifenxiang";
		}
		MobclickAgent.onEvent(this, resultShare);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name follows mSubject, so it matches whatever initData set; onPause uses the
		// same expression so the start and end calls pair up.
		MobclickAgent.onPageStart(mSubject.equals("一") ? "SubjectOneExamResult" : "SubjectFourExamResult");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mSubject.equals("一") ? "SubjectOneExamResult" : "SubjectFourExamResult");
		MobclickAgent.onPause(this);
	}
}
