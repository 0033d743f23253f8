/*
 * Builds one question-page fragment per question in a list, choosing the fragment class from the
 * list type code. Each fragment gets an arguments Bundle carrying its question, its position, the
 * list type, the subject and the ad flag, plus an optional shared callback. setQuestionList must
 * be called before createFragmentList, which reads the list directly.
 */
package com.android.cheyoohdriver.utils;

import android.os.Bundle;

import com.android.cheyoohdriver.activity.SubjectIndexActivity;
import com.android.cheyoohdriver.fragment.BaseQuestionFragment;
import com.android.cheyoohdriver.fragment.ErrorQuestionFragment;
import com.android.cheyoohdriver.fragment.GuessQuestionFragment;
import com.android.cheyoohdriver.fragment.OrderPracticeQuestionFragment;
import com.android.cheyoohdriver.fragment.PracticeQuestionFragment;
import com.android.cheyoohdriver.fragment.SimulationExamFragment;
import com.android.cheyoohdriver.fragment.WeekFinaleQuestionFragment;
import com.android.cheyoohdriver.fragment.ZhenTiStudyFragment;
import com.android.cheyoohdriver.inteface.IQuestionFragment;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragmentFactory {

    /**
     * Must be set before createFragmentList; a null list makes its size() call throw
     * NullPointerException.
     */
    private List<Question> mQuestionList;

    /**
     * Optional callback handed to every created fragment; left null by the one- and two-argument
     * constructors.
     */
    private IQuestionFragment quesitonFragmentImpl;

    private int subject;

    /**
     * Set by createFragmentList and then read by builderBundle for each fragment.
     */
    private int questionListType;

    /**
     * Written into each fragment's Bundle under "analysis_ad".
     */
    private boolean showAnalysisAdView;

    /**
     * The ad flag defaults to true here, and the three-argument constructor keeps that default
     * because it chains to this one.
     */
    public QuestionFragmentFactory(int subject) {
        this.showAnalysisAdView = true;
        this.subject = subject;
    }

    public QuestionFragmentFactory(int subject, boolean ad){
        this.showAnalysisAdView = ad;
        this.subject = subject;
    }

    public QuestionFragmentFactory(int subject, IQuestionFragment
        quesitonFragmentImpl) {
        this(subject);
        this.quesitonFragmentImpl = quesitonFragmentImpl;
    }

    /**
     * Chains to the one-argument constructor, which sets the flag to true, then overwrites it with
     * ad.
     */
    public QuestionFragmentFactory(int subject, IQuestionFragment
        quesitonFragmentImpl, boolean ad) {
        this(subject);
        this.quesitonFragmentImpl = quesitonFragmentImpl;
        this.showAnalysisAdView = ad;
    }

    /**
     * 获取试题集合
     * 
     * @return
     */
    public List<Question> getQuestionList() {
        return mQuestionList;
    }

    /**
     * 设置试题集合
     * 
     * @param mQuestionList
     */
    public void setQuestionList(List<Question> mQuestionList) {
        this.mQuestionList = mQuestionList;
    }

    /**
     * 创建练习和错误的试题页面
     * 
     * @param question
     * @return
     */
    private BaseQuestionFragment cratePracticeAndErrorFragment(
        Question question, int index) {
        BaseQuestionFragment practiceAndErrorFragment = new
            PracticeQuestionFragment();
        builderBundle(practiceAndErrorFragment, question, index);
        return practiceAndErrorFragment;
    }

    /**
     * 创建顺序练习和错误的试题页面
     */
    private BaseQuestionFragment crateOrderPracticeFragment(Question question,
        int index) {
        BaseQuestionFragment orderPracticeFragment = new
            OrderPracticeQuestionFragment();
        builderBundle(orderPracticeFragment, question, index);
        return orderPracticeFragment;
    }

    /**
     * 创建模拟考试的页面
     * 
     * @param question
     * @return
     */
    private BaseQuestionFragment createSimulationExamFragment(Question
        question, int index) {
        BaseQuestionFragment simulationExamFragment = new
            SimulationExamFragment();
        builderBundle(simulationExamFragment, question, index);
        return simulationExamFragment;
    }

    /**
     * 创建真题学习试题页面
     * 
     * @param question
     * @return
     */
    private BaseQuestionFragment crateZhentiStueyFragment(Question question,
        int index) {
        BaseQuestionFragment zhentiStudyFragment = new
            ZhenTiStudyFragment();
        builderBundle(zhentiStudyFragment, question, index);
        return zhentiStudyFragment;
    }

    /**
     * 创建猜题试题页面
     * 
     * @param question
     * @return
     */
    private BaseQuestionFragment crateGuessQuestionFragment(Question
        question, int index) {
        BaseQuestionFragment guessQuestionFragment = new
            GuessQuestionFragment();
        builderBundle(guessQuestionFragment, question, index);
        return guessQuestionFragment;
    }

    /**
     * 周周驾试题
     * 
     * @param question
     * @param index
     * @return
     */
    private BaseQuestionFragment createWeekFinaleFragment(Question question,
        int index) {
        BaseQuestionFragment weekFinaleFragment = new
            WeekFinaleQuestionFragment();
        builderBundle(weekFinaleFragment, question, index);
        return weekFinaleFragment;
    }

    /**
     * 创建错题页面
     */
    private BaseQuestionFragment createErrorQuestionFragment(Question
        question, int index) {
        BaseQuestionFragment errorQuestionFragment = new
            ErrorQuestionFragment();
        builderBundle(errorQuestionFragment, question, index);
        return errorQuestionFragment;
    }

    /**
     * 填充bundle
     * 
     * @param baseQuestionFragment
     * @param question
     */
    private void builderBundle(BaseQuestionFragment baseQuestionFragment,
        Question question, int index) {
        // The fragment reads these five values from its arguments. The index is the question's
        // position in mQuestionList.
        Bundle bundle = new Bundle();
        bundle.putSerializable(BaseQesPagerActivity.QUESTION, question);
        bundle.putInt("questionListType", questionListType);
        bundle.putInt("subject", subject);
        bundle.putInt(BaseQesPagerActivity.INDEX, index);
        bundle.putBoolean("analysis_ad", showAnalysisAdView);
        baseQuestionFragment.setArguments(bundle);
        // Fragments created without a callback keep whatever they hold by default.
        if (quesitonFragmentImpl != null) {
            baseQuestionFragment.setQuestionFragmentImpl(quesitonFragmentImpl);
        }
    }

    /**
     * 创建试题页面的集合
     * 
     * @param questionListType ：试题类型
     * @return
     */
    public List<BaseQuestionFragment> createFragmentList(int questionListType) {
        // Stored before the loop because builderBundle reads this field, not the method argument.
        this.questionListType = questionListType;
        List<BaseQuestionFragment> list = new ArrayList<BaseQuestionFragment>();
        // The type code is the same on every pass, so a code that matches no branch leaves the
        // returned list empty.
        for (int i = 0; i < mQuestionList.size(); i++) {
            Question question = mQuestionList.get(i);
            if (questionListType == SubjectIndexActivity.ZHENTI_STUDY) { // 真题学习
                list.add(crateZhentiStueyFragment(question, i));
            } else if (questionListType == SubjectIndexActivity.PRACTICE) { // 顺序练习
                list.add(crateOrderPracticeFragment(question, i));
            } else if (questionListType == SubjectIndexActivity.RANDOM_PRACTICE) { // 练习
                list.add(cratePracticeAndErrorFragment(question, i));
            } else if (questionListType == SubjectIndexActivity.SIMULATION_TEST
                || questionListType == SubjectIndexActivity.SIMULATION_EXAM_UNDOWN) { // 模拟考试
                list.add(createSimulationExamFragment(question, i));
            } else if (questionListType == SubjectIndexActivity.WEEK_TEST) { // 周周驾
                list.add(createWeekFinaleFragment(question, i));
            } else if (questionListType == SubjectIndexActivity.GURESS_QES) { // 猜题
                list.add(crateGuessQuestionFragment(question, i));
            } else if (questionListType == SubjectIndexActivity.ERROR_QES) { // 错题
                list.add(createErrorQuestionFragment(question, i));
            }

        }
        return list;
    }
}
