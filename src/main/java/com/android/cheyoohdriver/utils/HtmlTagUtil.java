/*
 * Html.fromHtml calls handleTag for each tag it does not handle itself. Both li and ul add a line
 * break unless the text is empty or already ends in one, and an opening li then adds a bullet and
 * a space.
 */
package com.android.cheyoohdriver.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles the list tags that Html.fromHtml does not know on older systems: each li item starts
 * on its own line with a bullet.
 */
public class HtmlTagUtil implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if ("li".equalsIgnoreCase(tag)) {
			startNewLine(output);
			if (opening) {
				output.append("\u2022 ");
			}
		} else if ("ul".equalsIgnoreCase(tag)) {
			startNewLine(output);
		}
	}

	private void startNewLine(Editable output) {
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append('\n');
		}
	}
}
