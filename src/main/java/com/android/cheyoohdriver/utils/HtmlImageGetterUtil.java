package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies the pictures of an HTML text: the src of an img tag is a drawable name (for example
 * "ic_launcher") or, failing that, a path under assets.
 */
public class HtmlImageGetterUtil implements Html.ImageGetter {

	private Context mContext;

	public HtmlImageGetterUtil(Context context) {
		this.mContext = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		int id = mContext.getResources().getIdentifier(source, "drawable", mContext.getPackageName());
		if (id != 0) {
			drawable = mContext.getResources().getDrawable(id);
		} else {
			InputStream is = null;
			try {
				is = mContext.getAssets().open(source);
				drawable = Drawable.createFromStream(is, source);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Html shows a missing picture as a small placeholder when null is returned.
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		return drawable;
	}
}
