package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Rows of the home screen: a picture with a title and a subtitle. Fixed rows carry a
 * "drawable://" picture, ad rows a remote one.
 */
public class HomeListAdapter extends SimpleBaseAdapter<HomeListItemMode> {

	public HomeListAdapter(Context context) {
		super(context, new ArrayList<HomeListItemMode>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call inflates a new row.
		convertView = getInflater().inflate(R.layout.item_home_list, parent, false);
		final HomeListItemMode model = mList.get(position);
		final ImageView iv = (ImageView) convertView
				.findViewById(R.id.iv);
		TextView mainTitle = (TextView) convertView.findViewById(R.id.home_list_item_main_title);
		TextView subTitle = (TextView) convertView.findViewById(R.id.home_list_item_sub_title);
		mainTitle.setText(model.getTitle());
		subTitle.setText(model.getSubTitle());

		ImageLoader.getInstance().displayImage(model.getPicUrl(), iv, Config.options,
				new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					LogUtil.e("tag :", failReason.getType() + "");
					// fall back to the locally cached copy of the image
					String path = model.getPicUrl();
					// Keeps the leading '/', so "a/b.png" becomes "/b.png", which is appended to
					// CACHE_DIR. A URL with no '/' makes substring throw.
					path = path.substring(path.lastIndexOf("/"), path.length());
					Bitmap b = BitmapFactory.decodeFile(Config.CACHE_DIR + path);
					if (b != null) {
						iv.setImageBitmap(b);
					}
				}

			});
		return convertView;
	}
}
