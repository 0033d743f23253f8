/*
 * Practice screen for questions saved as answered wrong, with the current one deletable.
 * getQuestionsData loads the records for the subject and car type on the loader thread and copies
 * each record's question into mQuestionList. onPostGetQesList then builds fragments, refreshes the
 * adapter and adds the delete action. A delete comes from the title action, after a confirm dialog
 * unless a pref skips it, or from a fragment via deleteCurrentFragment. It removes the database
 * row, then the same index from both mErrorQuestions and mList.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 
 * 错题练习页面
 */
public class ErrorQesPagerActivity extends BaseQesPagerActivity implements
		TitleBarLayout.ActionListener,IDialogBtnClickListener {


	/**
	 * Kept index-aligned with mList, so one position addresses both.
	 */
	private List<ErrorQuestion> mErrorQuestions;
	private AppDialog dialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
	
	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);
		mTitle.setActionListener(this);
		
	}
	

	@Override
	protected void getQuestionsData() {
		
		mErrorQuestions=ErrorQuestion.getErrorQuestionList(this, mSubject, mCarType);
		// A null result counts as zero questions, which makes the base class show its error view.
		mSize=mErrorQuestions==null?0:mErrorQuestions.size();
		getQesListFromErrorQes();
		
	}
	
	@Override
	protected void onPostGetQesList() {
		
		createQesFragments();
		updataAdapter();
		addTitleAction();
		
	}
	
	private void getQesListFromErrorQes(){
		if(mErrorQuestions==null||mSize==0)return;
		for(int i=0;i<mErrorQuestions.size();i++){
			mQuestionList.add(mErrorQuestions.get(i).getQuestion());
		}
	}

	@Override
	protected void updateTitleTextAndAction() {
		// Page index 2 of 7 questions shows "3/7".
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
		
	}



	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void addTitleAction() {
		// The pager starts on page 0, so the first title is "1/" plus the count.
		mTitle.setTitleText("1/" + mSize);
		mTitle.addAction("", R.drawable.title_delete_icon, ACTION_ERROR, false);
		
	}

	@Override
	public void deleteCurrentFragment() {
		// Same delete path with a different toast than the manual delete.
		deleteCurrentErrorQuestionItem(R.string.delete_auto);
		
	}

	@Override
	public void onActionPerformed(int id) {
	    
		/**判断是否显示提示框*/
		if(!Prefs.getErrorShowDialog(this)){
			// The confirm dialog is shown only while the pref returns false; otherwise the item is
			// deleted at once.
			dialog=new AppDialog(this);
			dialog.setMessageText(getString(R.string.dialog_error_delete_item));
			dialog.setDialogBtnClickListener(this);
			dialog.show();
		}else{
			deleteCurrentErrorQuestionItem(R.string.delete_guess_success);
		}
		
	}
	
	

	@Override
	public void clickSureBtn() {
		deleteCurrentErrorQuestionItem(R.string.delete_guess_success);
		dialog.cancel();
		
	}

	@Override
	public void clickCancelBtn() {
		dialog.cancel();
		
	}
	
	private void deleteCurrentErrorQuestionItem(int tipResoueceId){
		// Both lists drop the same index only after the database delete returns true; otherwise
		// nothing changes.
		int questionId=mErrorQuestions.get(mCurrentItemId).getErrorQuestionId();
		if(ErrorQuestion.deleteById(this, questionId)){
			mErrorQuestions.remove(mCurrentItemId);
			mList.remove(mCurrentItemId);
			mSize=mErrorQuestions.size();
			// With the last item gone the adapter is refreshed and the screen closes.
			if(mSize==0){
				updataAdapter();
				finish();
			}else{
				updataAdapter();
				updateTitleTextAndAction();
			}
			Toast.makeText(this, tipResoueceId, Toast.LENGTH_SHORT).show();
			// Shares the new count through the observer: a count of 5 becomes 4.
			mDChangeObserver.setErrorQesSize(mDChangeObserver.getErrorQesSize()-1);
			mDChangeObserver.notifyDataChange();
		}
	}
	public void onResume() {
		super.onResume();
		// Subject 1 logs as subject one; any other value logs as subject four.
		MobclickAgent.onPageStart(mSubject==1?"ErrorSubjectOnePractice":"ErrorSubjectFourPractice");
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mSubject==1?"ErrorSubjectOnePractice":"ErrorSubjectFourPractice");
		MobclickAgent.onPause(this);
	}
}
