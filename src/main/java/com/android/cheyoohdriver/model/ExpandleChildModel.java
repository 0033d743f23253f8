/*
 * Holds one article's title and text; only the text has a getter, and the expandable adapter shows
 * it.
 */
package com.android.cheyoohdriver.model;

/**
 * The child row of a group in the expandable article lists: the article title and text.
 */
public class ExpandleChildModel {

	private String title;
	private String content;

	public ExpandleChildModel(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
