/*
 * Builds the group header views for an expandable list whose group and child data live in
 * ExpandableAnimListAdapter. Each header shows a title, an optional icon and an arrow image that
 * depends on position and expanded state.
 */
package com.android.cheyoohdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.model.ExpandableGroupModel;
import com.android.cheyoohdrive.model.ExpandleChildModel;

import java.util.List;

public class NewestDriverAdapter extends ExpandableAnimListAdapter{

	public NewestDriverAdapter(Context context,
			List<ExpandableGroupModel> groupList,
			List<List<ExpandleChildModel>> childList) {
		super(context, groupList, childList);
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.item_group_exlist, null);
			groupHolder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_header);
			groupHolder.titleIv = (ImageView)convertView.findViewById(R.id.iv_header);
			groupHolder.updownTv = (ImageView) convertView
					.findViewById(R.id.iv_up_down);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// Reads the model from the base class's group list by position and casts it, so every
		// group entry must be an ExpandableGroupModel.
		ExpandableGroupModel model = (ExpandableGroupModel) getGroup(groupPosition);
		groupHolder.titleTv.setText(model.getTitle());
		int resId = model.getIconId();
		// A non-positive icon id hides the icon view; a recycled view shows it again for an icon.
		if(resId>0)
		{
			groupHolder.titleIv.setImageResource(resId);
			groupHolder.titleIv.setVisibility(View.VISIBLE);
		}else
		{
			groupHolder.titleIv.setVisibility(View.GONE);
		}
		// Groups 0 and 1 always show the right-pointing arrow whether expanded or not. From
		// position 2 on, the arrow tracks state, so group 2 expanded shows ic_group_up and
		// collapsed shows ic_group_down.
		if (groupPosition > 1) {
			if (isExpanded) {
				groupHolder.updownTv.setImageResource(R.drawable.ic_group_up);
			} else {
				groupHolder.updownTv.setImageResource(R.drawable.ic_group_down);
			}
		} else {
			groupHolder.updownTv
					.setImageResource(R.drawable.ic_group_right);
		}

		return convertView;
	}
}
