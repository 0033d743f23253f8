/*
 * Lists traffic signs with an image loaded by picture name and a title. Tapping a row opens
 * TraficSignAndMarkListActivity with the whole list and the tapped position, so that screen can
 * show the chosen sign among the others.
 */
package com.android.cheyoohdrive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.activity.TraficSignAndMarkListActivity;
import com.android.cheyoohdrive.model.TraficSignAndMarkModel;
import com.android.cheyoohdrive.utils.TraficSignImageLoader;

import java.io.Serializable;
import java.util.List;

public class TraficSignAndMarkAdapter extends
		SimpleBaseAdapter<TraficSignAndMarkModel> {
	public TraficSignAndMarkAdapter(Context context,
			List<TraficSignAndMarkModel> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TraficSignAndMarkModel model = getList().get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_trafic_sign, null);
			holder.iv = (ImageView)convertView.findViewById(R.id.iv);
			holder.titleTv = (TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is requested on every bind, including recycled rows, so each row shows the
		// picture for its current position.
		TraficSignImageLoader.newInstance(mContext).displayImage(holder.iv, model.getPicName());
		holder.titleTv.setText(model.getName());
		// The listener is reset on each bind because a recycled row would otherwise keep the
		// position captured when it was first bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TraficSignAndMarkListActivity.class);
				// The cast needs the list returned by getList() to be Serializable at runtime, and
				// its TraficSignAndMarkModel elements must be too for the extra to be written.
				intent.putExtra("list", (Serializable)getList());
				// An index into the same list passed under "list", so the two extras must come
				// from the same getList() call.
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
