/*
 * Binds each chapter of the real-exam study to a row showing its category name and question count,
 * reusing rows through a ViewHolder kept in the view tag.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.ZhentiStudyModel;

import java.util.List;

/**
 * Chapter list of the real-exam study: category name and its number of questions.
 */
public class ZhentiListAdapter extends SimpleBaseAdapter<ZhentiStudyModel> {

    public ZhentiListAdapter(Context context, List<ZhentiStudyModel> list) {
        super(context, list);
    }

    /**
     * Replaces the list; the caller refreshes with notifyDataSetChanged.
     */
    public void setDataList(List<ZhentiStudyModel> list) {
        // Unlike setList in SimpleBaseAdapter, this does not call notifyDataSetChanged.
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZhentiStudyModel model = mList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated only when there is no row to reuse; later binds only set the text.
            convertView = getInflater().inflate(R.layout.item_zhenti_list, null);
            holder = new ViewHolder();
            holder.category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.category.setText(model.getQuestionCategoryName());
        // The count is followed by 题, so a size of 12 shows as "12题".
        holder.num.setText(model.getSize() + "题");
        return convertView;
    }

    private static class ViewHolder {

        TextView category;
        TextView num;
    }
}
