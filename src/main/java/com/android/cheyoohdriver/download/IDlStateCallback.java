/*
 * Receives one model's state changes and the whole list's state code.
 */
package com.android.cheyoohdriver.download;

public interface IDlStateCallback {
	public void stateChange(VideoDlModel model);
	public void dlListState(int type); 
}
