/*
 * Bitmap helpers. One scales a bitmap so its shorter side is 320 px, saves it as a JPEG at quality
 * 20, and recycles both bitmaps afterwards. The other downloads and decodes an image from a URL.
 */
package com.android.cheyoohdriver.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {
	private static final String TAG = "BitmapUtil";
	
	@SuppressWarnings("deprecation")
	public static void createCompressedBitmap(Bitmap oriBitmap, String filePath) {
		// An empty path or a null bitmap does nothing.
		if (filePath.equals("") || oriBitmap == null) {
			return;
		}

		float width = oriBitmap.getWidth();
		float height = oriBitmap.getHeight();
		Bitmap bitmap;
		int newWidth, newHeight;

		// The shorter side becomes 320 and the other keeps the aspect ratio, truncated; 640x480
		// gives 426x320, and smaller images are enlarged, e.g. 160x200 gives 320x400.
		if (width < height) {
			newWidth = 320;
			newHeight = (int) (height * 320 / width);
		} else {
			newHeight = 320;
			newWidth = (int) (width * 320 / height);
		}

		bitmap = Bitmap.createScaledBitmap(oriBitmap, newWidth, newHeight, true);

		File cprsdFile = new File(filePath);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(cprsdFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
			bos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The caller's bitmap is recycled too, so it cannot be drawn after this call.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (!oriBitmap.isRecycled()) {
			oriBitmap.recycle();
		}
	}
	
	/**
	 * Returns null on any failure, including data that BitmapFactory cannot decode; only the
	 * connect timeout is set.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			// 设置超时间为30秒
			conn.setConnectTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 得到图片的流
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "Kestrel_ getHttpBitmap error !!");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

}
