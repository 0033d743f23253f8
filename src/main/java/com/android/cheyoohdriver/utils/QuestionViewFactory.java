/*
 * Picks a single-choice or multiple-choice question view from the question's option type and
 * passes the context, parent view, question and index to it.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.view.View;

import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.view.BaseQuestionView;
import com.android.cheyoohdriver.view.MultipleQuestionView;
import com.android.cheyoohdriver.view.SignleSelectQuestionView;

public class QuestionViewFactory {

    public static BaseQuestionView createQuestionView(Context context,
        View parent, Question question,int index) {
        // Any other option type leaves this null, so callers must check the result before using
        // it.
        BaseQuestionView questionView = null;
        if (question.getOptionType() == QuestionOptionType.O_SINGLE_SELECTION) { // 单选
            questionView = new SignleSelectQuestionView(context, parent,
                question, index);
        } else if (question.getOptionType() == QuestionOptionType.O_MULTIPLE) { // 多选
            questionView = new MultipleQuestionView(context, parent, question,
                index);
        }
        return questionView;
    }

}
