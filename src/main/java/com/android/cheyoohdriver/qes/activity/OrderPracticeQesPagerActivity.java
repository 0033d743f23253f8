/*
 * Runs sequential practice over all questions for the subject and car type. It resumes at the last
 * viewed position saved in Prefs, or at the first page when the stored value is 0 or 10000. After
 * loading, each question gets an UNDO, RIGHT or ERROR status from its stored answer. That status
 * list is shared with AnswerResultObserver, whose changes refresh the bottom bar. The bottom bar's
 * extend action opens the result manager, and on its successful return the pager jumps to the
 * index it sent back. If the saved value is 10000 at that point, all answers and statuses are
 * reset first.
 */
package com.android.cheyoohdriver.qes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺序练习页面
 */
public class OrderPracticeQesPagerActivity extends BasePracticeQesPagerActivity
        implements IAnswerResultChange, IQesBottomClickListener {
    /**
     * 记录每个题目的状态：未答，正确，错误
     */
    private List<AnswerResultIndexModel> answerResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void getQuestionsData() {
        mQuestionList = Question.getAllQuestion(this, mSubject, mCarType, 0);
        // A null list counts as zero, which shows the base error view.
        mSize = mQuestionList != null ? mQuestionList.size() : 0;
    }

    protected void onPostGetQesList() {
        createQesFragments();
        updataAdapter();
        int index = Prefs.getLastSkimIndex(this, mSubject, mCarType,
                "orderPractice");
        /**开始练习*/
        if (index == 0 || index == 10000) {
            // Stored values 0 and 10000 both start at the first page.
            setItemPager(0);
            /**继续完成练习*/
        } else {
            // Otherwise resumes one past the saved index: saved 4 opens page 5.
            setItemPager(index + 1);
        }
        addBottomBar();
        addTitleAction();
        // Needs mQuestionList loaded; the statuses must exist before they are handed to the
        // observer.
        initQesIndexState();
        addAnswerResultObsver();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mSubject == 1 ? "SubjectOneSequencePractice"
                : "SubjectFourSqeuencePractice");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mSubject == 1 ? "SubjectOneSequencePractice"
                : "SubjectFourSqeuencePractice");
        MobclickAgent.onPause(this);
    }

    /**
     * 注销AnswerResultObsver
     */
    private void removeAnswerResultObsver() {
        // Clears every observer on the shared instance, not only this activity.
        AnswerResultObserver.newInstance(this).removeAllObserver();
    }

    /**
     * 注册AnswerResultObsver
     */
    private void addAnswerResultObsver() {
        AnswerResultObserver.newInstance(this).addObserver(this);
        AnswerResultObserver.newInstance(this).setAnswerList(answerResults);
    }

    @Override
    public void notifyAnswerChange() {
        // Redraws the bottom bar so its counts follow the shared status list.
        questionFragmentBottomBar.updateView();

    }

    @Override
    public void submitExamAuto() {

    }

    /**
     * 初始化question类的答题状态
     */
    private void initQesIndexState() {
        for (int i = 0; i < mQuestionList.size(); i++) {
            Question question = mQuestionList.get(i);

            AnswerResultIndexModel.Result result;

            // An empty answer is UNDO, one equal to the right option is RIGHT, any other is ERROR.
            if (TextUtils.isEmpty(question.getYourAnswer())) {
                result = AnswerResultIndexModel.Result.UNDO;
            } else if (question.getYourAnswer().equals(question.getRightOption())) {
                result = AnswerResultIndexModel.Result.RIGHT;
            } else {
                result = AnswerResultIndexModel.Result.ERROR;
            }
            // Stores the list position with the question id, so statuses line up with pages.
            AnswerResultIndexModel model = new AnswerResultIndexModel(i,
                    question.getId(), result);

            answerResults.add(model);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeAnswerResultObsver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent intent) {
        if (resultCode == RESULT_OK && requestCode == ANSWER) {
            // 10000 is checked again here; only then are all answers cleared before jumping.
            if (Prefs.getLastSkimIndex(this, mSubject, mCarType,
                    "orderPractice") == 10000) {
                /**重置题目和fragment状态*/
                for (Question question : mQuestionList) {
                    question.setYourAnswer("");
                }
                // Fragments are rebuilt so pages show the cleared answers, then handed to the
                // adapter.
                mList.clear();
                createQesFragments();
                updataAdapter();

                for (AnswerResultIndexModel answerResultIndexModel : answerResults) {
                    answerResultIndexModel.setResult(AnswerResultIndexModel.Result.UNDO);
                }
                // Sets the list again after the statuses have been reset to UNDO.
                AnswerResultObserver.newInstance(this).setAnswerList(
                        answerResults);

            }

            // Defaults to page 1 when the result carries no index.
            int index = intent.getIntExtra(ANSWER_INDEX, 1);
            setItemPager(index);
        }

    }

    protected void initBottomBar() {
        super.initBottomBar();
        // Creates the sequential-mode bar with this activity as its click listener; addBottomBar
        // then attaches it.
        questionFragmentBottomBar = QesFragmenBottomBarFactory.createBottomBar(
                this, true, QesFragmenBottomBarFactory.BOTTOM_ORDER, this);

    }

    @Override
    public void clearRecord() {

    }

    @Override
    public void extendPager() {
        // Opens the result manager with the clear bottom type and the current page index.
        gotoQesResultManagerActivity(QesFragmenBottomBarFactory.BOTTOM_CLEAR);
    }

}
