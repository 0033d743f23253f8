/*
 * Practice screen for questions the user saved as guessed, with the current one deletable and no
 * top ad. getQuestionsData loads the records for the subject and car type and copies each
 * question, with its saved answer set as yourAnswer, into mQuestionList. onPostGetQesList builds
 * fragments with the factory flag false, refreshes the adapter and adds the delete action. A
 * delete from the title action, confirmed unless a pref skips the dialog, removes the database row
 * and then the same index from both mGuessQuestions and mList.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 猜题库页面 */
public class GuessQesPagerActivity extends BaseQesPagerActivity implements
		TitleBarLayout.ActionListener,IDialogBtnClickListener {


	/**
	 * Kept index-aligned with mList, so mCurrentItemId addresses both.
	 */
	private List<GuessQuestion> mGuessQuestions;
	
	private AppDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate so onResume hides the top text ad.
		showAdView=false;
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
		
		mGuessQuestions=GuessQuestion.getGuessQuestionList(this, mSubject, mCarType);
		// A null result counts as zero questions, and the base class then shows its error view.
		mSize=mGuessQuestions==null?0:mGuessQuestions.size();
		getQesListFromGuessQes();
		
	}
	
	@Override
	protected void onPostGetQesList() {
		
		createQesFragments(false);
		updataAdapter();
		addTitleAction();
		
	}
	
	private void getQesListFromGuessQes(){
		if(mGuessQuestions==null||mSize==0)return;
		for(int i=0;i<mGuessQuestions.size();i++){
			 Question question=mGuessQuestions.get(i).getQuestion();
			 // Restores the stored guess as the question's answer before fragments are built from
			 // the list.
			 question.setYourAnswer(mGuessQuestions.get(i).getGuessQuestionAns());
			mQuestionList.add(question);
		}
	}

	@Override
	protected void updateTitleTextAndAction() {
		// Page index 0 of 4 questions shows "1/4".
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
		
	}



	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void addTitleAction() {
		mTitle.setTitleText("1/" + mSize);
		mTitle.addAction("", R.drawable.title_delete_icon, ACTION_GUESS, false);
		
	}

	@Override
	public void onActionPerformed(int id) {
		/**判断是否显示提示框*/
	    if(!Prefs.getGuessShowDialog(this)){
	    	// The confirm dialog appears only while the pref returns false.
	    	dialog=new AppDialog(this);
			dialog.setMessageText(getString(R.string.dialog_guess_delete_item));
			dialog.setDialogBtnClickListener(this);
			dialog.show();
	    }else{
	    	deleteCurrentGuessQuestionItem();
	    }
		
	}
	
	

	@Override
	public void clickSureBtn() {
		deleteCurrentGuessQuestionItem();
		dialog.cancel();
		
	}

	@Override
	public void clickCancelBtn() {
		dialog.cancel();
		
	}
	
	private void deleteCurrentGuessQuestionItem(){
		// Lists shrink only after the database delete returns true.
		int questionId=mGuessQuestions.get(mCurrentItemId).getGuessQuestionId();
		if(GuessQuestion.deleteById(this, questionId)){
			mGuessQuestions.remove(mCurrentItemId);
			mList.remove(mCurrentItemId);
			mSize=mGuessQuestions.size();
			// With the last item gone the screen closes without refreshing the adapter.
			if(mSize==0){
				finish();
			}else{
				updataAdapter();
				updateTitleTextAndAction();
			}
			Toast.makeText(this, R.string.delete_guess_success, Toast.LENGTH_SHORT).show();
			// Lowers the shared guess count by one and notifies listeners.
			mDChangeObserver.setGuessQesSize(mDChangeObserver.getGuessQesSize()-1);
			mDChangeObserver.notifyDataChange();
		}
	}
	
	public void onResume() {
		super.onResume();
		// Subject 1 logs as subject one; any other value logs as subject four.
		MobclickAgent.onPageStart(mSubject==1?"GuessSubjectOnePractice":"GuessSubjectFourPractice");
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mSubject==1?"GuessSubjectOnePractice":"GuessSubjectFourPractice");
		MobclickAgent.onPause(this);
	}
}
