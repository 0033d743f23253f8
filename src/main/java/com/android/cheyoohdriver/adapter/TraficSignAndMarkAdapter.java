/*
 * Lists traffic signs, each with an image and a name. Tapping a row opens
 * TraficSignAndMarkListActivity with the whole list and the tapped position in the intent.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.TraficSignAndMarkListActivity;
import com.android.cheyoohdriver.model.TraficSignAndMarkModel;
import com.android.cheyoohdriver.utils.Config;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class TraficSignAndMarkAdapter extends SimpleBaseAdapter<TraficSignAndMarkModel> {

    public TraficSignAndMarkAdapter(Context context, List<TraficSignAndMarkModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TraficSignAndMarkModel model = getList().get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.item_trafic_sign, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image path is the assets directory prefix plus the model's picture name, and
        // ImageLoader's shared instance loads it asynchronously into the view.
        ImageLoader.getInstance().displayImage(Config.ASSETS_DIR + model.getPicName(), holder.iv);
        holder.titleTv.setText(model.getName());
        // The listener is replaced on each bind, so a recycled row opens at its current position
        // rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TraficSignAndMarkListActivity.class);
                // The cast requires getList() to return a Serializable list implementation, such
                // as ArrayList; otherwise a ClassCastException is thrown when the row is tapped.
                intent.putExtra("list", (Serializable) getList());
                intent.putExtra("pos", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {

        ImageView iv;
        TextView titleTv;
    }

}
