/*
 * Binds exam result records to rows showing date, score and elapsed time, recycling rows through a
 * ViewHolder kept in the view tag.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.ExamResultRecordModel;

import java.util.List;

public class ExamResultRecordAdapter extends SimpleBaseAdapter<ExamResultRecordModel> {

    public ExamResultRecordAdapter(Context context, List<ExamResultRecordModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamResultRecordModel model = mList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_exam_result_record, null);
            holder = new ViewHolder();

            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.date.setText(model.getDate());
        // The score is shown with a unit suffix appended.
        holder.score.setText(model.getScore() + "分");
        // The time must contain a colon. For example, "12:30" splits into "12" and "30" and is
        // shown as minutes, then seconds, each with its unit suffix. Without a colon, times[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] times = model.getTime().split(":");
        holder.time.setText(times[0] + "分" + times[1] + "秒");
        return convertView;
    }

    private class ViewHolder {

        private TextView date;
        private TextView score;
        private TextView time;
    }
}
