/*
 * Used as the image getter of Html.fromHtml. Each img src is looked up as a drawable resource in
 * the app's own package and returned at its intrinsic width and height.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Supplies the pictures of an HTML text: the src of an img tag is a drawable name (for example
 * "ic_launcher").
 */
public class HtmlImageGetterUtil implements Html.ImageGetter {

	private Context mContext;

	public HtmlImageGetterUtil(Context context) {
		this.mContext = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		int id = mContext.getResources().getIdentifier(source, "drawable", mContext.getPackageName());
		Drawable drawable = mContext.getResources().getDrawable(id);
		// Without bounds the drawable has an empty size and draws nothing.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
