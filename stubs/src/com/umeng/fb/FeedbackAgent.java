// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent). The feedback service is not
// rebuilt: there are no replies to sync, and the feedback screen is a Toast saying "反馈".
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "反馈", Toast.LENGTH_SHORT).show();
	}
}
