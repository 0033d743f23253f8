/*
 * Shows one button per answered question, styled by whether the answer was left undone, wrong or
 * right. Tapping a button opens no screen itself. Instead it returns the question's index to
 * whoever started the hosting activity, through setResult, and then finishes that activity. The
 * index can therefore only be read if the host was started for a result.
 */
package com.android.cheyoohdriver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;

import java.util.List;

public class ManagerAnswerAdapter extends SimpleBaseAdapter<AnswerResultIndexModel> {

    private LayoutInflater mInflater;

    /**
     * Kept as an Activity so the click handler can call setResult and finish on it.
     */
    private Activity activity;

    public ManagerAnswerAdapter(Activity context, List<AnswerResultIndexModel> list) {
        super(context, list);
        this.activity = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnswerResultIndexModel model = mList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_answer_result, null);
            holder.index = (Button) convertView.findViewById(R.id.btn_index);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The model index is zero-based and the button shows it plus one, so index 0 reads "1".
        // The integer addition happens before the string concatenation because evaluation runs
        // left to right.
        holder.index.setText(model.getIndex() + 1 + "");
        initBG(holder, model);
        // A new listener is attached on every bind, so a recycled button always reports the model
        // at its current position.
        holder.index.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent only carries the index back to the caller; the named class is not
                // started here.
                Intent intent = new Intent(activity, BaseQesPagerActivity.class);
                intent.putExtra(BaseQesPagerActivity.ANSWER_INDEX, model.getIndex());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    // answer_index_miss answer_index_right answer_index_error
    private void initBG(ViewHolder holder, AnswerResultIndexModel model) {
        // Each state sets both background and text colour: black text on the missed background,
        // and white text on the error and right backgrounds.
        if (model.getResult() == AnswerResultIndexModel.Result.UNDO) {
            holder.index.setBackgroundResource(R.drawable.answer_index_miss);
            holder.index.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (model.getResult() == AnswerResultIndexModel.Result.ERROR) {
            holder.index.setBackgroundResource(R.drawable.answer_index_error);
            holder.index.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (model.getResult() == AnswerResultIndexModel.Result.RIGHT) {
            holder.index.setBackgroundResource(R.drawable.answer_index_right);
            holder.index.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private static class ViewHolder {

        Button index;
    }

}
