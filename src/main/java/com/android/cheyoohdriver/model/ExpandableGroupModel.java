/*
 * Holds the title and icon resource id of one group row; the adapter hides the icon when the id is
 * 0 or less.
 */
package com.android.cheyoohdriver.model;

/**
 * A group row of the expandable article lists: a title and an optional icon (0 = none).
 */
public class ExpandableGroupModel {

	private String title;
	private int iconId;

	public ExpandableGroupModel(String title, int iconId) {
		this.title = title;
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public int getIconId() {
		return iconId;
	}
}
