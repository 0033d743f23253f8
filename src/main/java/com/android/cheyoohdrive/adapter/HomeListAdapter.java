package com.android.cheyoohdrive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.model.HomeListItemMode;
import com.android.cheyoohdrive.utils.Config;
import com.android.cheyoohdrive.utils.LogUtil;
import com.android.cheyoohdrive.volley.VolleyManager;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

@SuppressLint("NewApi")
public class HomeListAdapter extends SimpleBaseAdapter<HomeListItemMode> {
	private ImageLoader mImageLoader;
	private OnAdsItemClickListener mAdsClickListener;
	private List<HomeListItemMode> mList;

	public void setOnAdsClickListener(OnAdsItemClickListener mAdsClickListener) {
		this.mAdsClickListener = mAdsClickListener;
	}

	public HomeListAdapter(Context context, List<HomeListItemMode> list) {
		super(context, list);
		mList = list;
		mImageLoader = VolleyManager.getInstance(mContext).getImageLoader();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call inflates a new row with new listeners.
		convertView = getInflater().inflate(R.layout.item_home_list, null);
		final HomeListItemMode model = mList.get(position);
		final NetworkImageView iv = (NetworkImageView) convertView
				.findViewById(R.id.iv);

		// A negative resId means a remote image with a touch handler. Otherwise a local drawable
		// is set and the row gets no touch handler.
		if (model.getResId() < 0) {
			iv.setImageUrl(model.getNormalUrl(), mImageLoader);
			iv.setPicLoadErrorListener(new NetworkImageView.OnLoadErrorListener() {

				@Override
				public void picLoadError(VolleyError error) {
					LogUtil.e("tag :", error + "");
					// fall back to the locally cached copy of the image
					String path = model.getNormalUrl();
					// Keeps the leading '/', so "a/b.png" becomes "/b.png", which is appended to
					// CACHE_DIR. A URL with no '/' makes substring throw.
					path = path.substring(path.lastIndexOf("/"), path.length());
					Bitmap b = BitmapFactory.decodeFile(Config.CACHE_DIR + path);
					if (b != null) {
						iv.setImageBitmap(b);
					}
				}

			});
			iv.setOnTouchListener(new TouchListenerImpl(position));
		} else {
			iv.setBackgroundResource(model.getResId());
		}
		return convertView;
	}

	private class TouchListenerImpl implements View.OnTouchListener {

		private int pos;

		public TouchListenerImpl(int pos) {
			this.pos = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			NetworkImageView iv = (NetworkImageView) v;
			// Press dims the image to half alpha. Release restores it and reports the click.
			// Cancel restores it without a click.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				iv.setAlpha(0.5f);
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				iv.setAlpha(1.0f);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mAdsClickListener != null) {
						mAdsClickListener.onAdsItemClick(pos);
					}
				}
			}

			// Every touch event is consumed, so the image gets no other click or long-press
			// handling.
			return true;
		}

	}

	public interface OnAdsItemClickListener {
		void onAdsItemClick(int po);
	}
}
