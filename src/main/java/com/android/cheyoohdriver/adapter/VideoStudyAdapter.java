/*
 * Binds each VideoStudyModel to a grid cell, loading the cover through Universal Image Loader and
 * reusing cells through a ViewHolder kept in the tag.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of study videos: cover picture, title and play time.
 */
public class VideoStudyAdapter extends SimpleBaseAdapter<VideoStudyModel> {

    private DisplayImageOptions mOptions;

    public VideoStudyAdapter(Context context, List<VideoStudyModel> list) {
        super(context, list);
        // Built once from default_video_icon and shared by every cell.
        mOptions = DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(
                R.drawable.default_video_icon);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model comes from the position, while convertView may have shown any earlier
        // position.
        VideoStudyModel model = mList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_video_study, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called on every bind, so a recycled cell's ImageView is pointed at the new URL; the
        // loader fetches the picture and sets it asynchronously.
        ImageLoader.getInstance().displayImage(model.getSmallPicUrl(), holder.iv, mOptions);
        holder.title.setText(model.getTitle());
        holder.time.setText(model.getTime());
        return convertView;
    }

    private static class ViewHolder {

        ImageView iv;
        TextView title;
        TextView time;
    }
}
