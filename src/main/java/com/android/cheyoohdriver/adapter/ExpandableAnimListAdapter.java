/*
 * Backs an ExpandableListView with two parallel lists: group i of mGroupList owns child list i of
 * mChildList. The count and lookup methods index into them. getGroupView and getChildView reuse
 * rows through holders kept in the view tag and bind the title, icon, arrow or text. Children are
 * not selectable, so only group rows react to taps.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.model.ExpandableGroupModel;
import com.android.cheyoohdriver.model.ExpandleChildModel;

import java.util.List;

/**
 * Expandable list of articles: each group header shows a title, an optional icon and an up or down
 * arrow; each child shows the article text.
 */
public class ExpandableAnimListAdapter extends BaseExpandableListAdapter {

	protected LayoutInflater mInflater;

	private List<ExpandableGroupModel> mGroupList;

	/**
	 * Needs one inner list per group, in the same order as mGroupList, because both are read by
	 * the same group index.
	 */
	private List<List<ExpandleChildModel>> mChildList;

	public ExpandableAnimListAdapter(Context context, List<ExpandableGroupModel> groupList,
			List<List<ExpandleChildModel>> childList) {
		mInflater = LayoutInflater.from(context);
		mGroupList = groupList;
		mChildList = childList;
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The size of the group's child list, possibly 0, is how many rows appear under the group
		// when it is expanded.
		return mChildList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.item_group_exlist, null);
			groupHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_header);
			groupHolder.titleIv = (ImageView) convertView.findViewById(R.id.iv_header);
			groupHolder.updownTv = (ImageView) convertView.findViewById(R.id.iv_up_down);
			// The holder is kept in the tag so a recycled row skips the findViewById calls.
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		ExpandableGroupModel model = (ExpandableGroupModel) getGroup(groupPosition);
		groupHolder.titleTv.setText(model.getTitle());
		int resId = model.getIconId();
		// Resource ids are positive, so 0 or less means the group has no icon. A recycled row may
		// have hidden the icon, so it is shown again here.
		if (resId > 0) {
			groupHolder.titleIv.setImageResource(resId);
			groupHolder.titleIv.setVisibility(View.VISIBLE);
		} else {
			groupHolder.titleIv.setVisibility(View.GONE);
		}
		// The arrow is reset on every bind, because a recycled row may come from a group in the
		// other state: it points up when expanded and down when collapsed.
		if (isExpanded) {
			groupHolder.updownTv.setImageResource(R.drawable.ic_group_up);
		} else {
			groupHolder.updownTv.setImageResource(R.drawable.ic_group_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		TextView contentTv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_child_exlist, null);
			contentTv = (TextView) convertView.findViewById(R.id.tv);
			// The tag holds the TextView itself rather than a holder, since a child row binds only
			// that one view.
			convertView.setTag(contentTv);
		} else {
			contentTv = (TextView) convertView.getTag();
		}
		ExpandleChildModel model = (ExpandleChildModel) getChild(groupPosition, childPosition);
		contentTv.setText(model.getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	static class GroupHolder {
		TextView titleTv;
		ImageView titleIv;
		ImageView updownTv;
	}
}
