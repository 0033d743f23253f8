/*
 * Creates the bottom bar for a question page from an int type code and passes on the click
 * listener. The open flag reaches the BOTTOM_CLEAR and BOTTOM_OTHER bars but not the BOTTOM_ORDER
 * bar.
 */
package com.android.cheyoohdriver.utils;

import android.app.Activity;

import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.view.BaseQuestionFragmentBottomBar;
import com.android.cheyoohdriver.view.OrderQesFragmentBottomBar;
import com.android.cheyoohdriver.view.OrderQuestionFragmentBottomBar;
import com.android.cheyoohdriver.view.QuestionFragmentBottomBar;

public class QesFragmenBottomBarFactory {

	public static String BOTTOM_TYPE = "type";

	public static String INDEX = "index";

	/**
	 * These type codes are public and not final, so code elsewhere can reassign them, which
	 * changes what createBottomBar matches.
	 */
	public static int BOTTOM_ORDER = 1;

	public static int BOTTOM_CLEAR = 2;

	public static int  BOTTOM_OTHER = 3;


	public static BaseQuestionFragmentBottomBar createBottomBar(Activity
																    activity, boolean open, int type, IQesBottomClickListener listener) {
		// Stays null when type matches none of the three codes, so callers must handle a null bar.
		BaseQuestionFragmentBottomBar baseQuestionFragmentBottomBar = null;
		if (type == BOTTOM_CLEAR) {
			baseQuestionFragmentBottomBar = new
				OrderQuestionFragmentBottomBar
				(activity, open, listener);
		} else if (type == BOTTOM_ORDER) {
			baseQuestionFragmentBottomBar = new
				OrderQesFragmentBottomBar
				(activity,listener);
		} else if (type == BOTTOM_OTHER){
			baseQuestionFragmentBottomBar = new QuestionFragmentBottomBar
				(activity, open, listener);
		}
		return baseQuestionFragmentBottomBar;
	}
}
