/*
 * Callbacks for a dialog's confirm and cancel buttons.
 */
package com.android.cheyoohdriver.inteface;

public interface IDialogBtnClickListener {

	void clickSureBtn();
	
	void clickCancelBtn();
}
