/*
 * Shows traffic-sign images from the app's assets in an ImageView and keeps decoded bitmaps in a
 * shared memory cache keyed by asset path. displayImage checks the cache first and on a hit sets
 * the bitmap at once. On a miss it hands an ImagesLoader to a five-thread pool. That task opens
 * the asset, decodes it, shrinks it with zoomImg, stores it in the cache and posts a SetBitmap
 * back to the view's Activity so the view is changed on the UI thread.
 */
package com.android.cheyoohdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 此类作用是为了加载交通标志的图片,
 * 用时查询下内存中的缓存，
 * 没有的话就去assets文件夹中读取
 */
public class TraficSignImageLoader {
	/**
	 * Single shared instance, created by the first call to newInstance.
	 */
	private static TraficSignImageLoader traficSignImageLoader;
	private ThreadPoolExecutor executorService;
	private Context context;
	private TraficSignImageLoader(Context ctx){
		context=ctx;
		// Five fixed worker threads; further loads queue until a thread is free.
		executorService=(ThreadPoolExecutor)Executors.newFixedThreadPool(5);
	}
	/**
	 * Synchronized so that concurrent first calls create one instance; later calls ignore c and
	 * keep the first context.
	 */
	public synchronized static TraficSignImageLoader newInstance(Context c){
		if(traficSignImageLoader==null){
			traficSignImageLoader=new TraficSignImageLoader(c);
		}
		return traficSignImageLoader;
	}
	public void displayImage(ImageView iv,String path){
		// The same path string must be used to add and to look up, because it is the cache key.
		Bitmap bm=ImageCacheUtil.getLruCacheImageUtil(context).getBitmapFromCache(path);
		if(bm==null){
			// The view keeps its current image until the background task posts the result.
			loadIamge(iv,path);
		}else{
			iv.setImageBitmap(bm);
		}
	}
	/**
	 * 图片不存在于缓存中，应从assets文件夹读取
	 * @param path
	 */
	private void loadIamge(ImageView iv,String path){
		executorService.submit(new ImagesLoader(iv, path));
	}
	private class ImagesLoader implements Runnable{
		private ImageView iv;
		private String path;
		public ImagesLoader(ImageView iv,String path) {
			this.iv=iv;
			this.path=path;
		}
		@Override
		public void run() {
			Bitmap bm=null;
			// try-with-resources closes the asset stream after decoding; on an IOException bm
			// stays null and that null is still posted to the view.
			try (InputStream is=context.getAssets().open(path)) {
				bm=BitmapFactory.decodeStream(is);
				bm=zoomImg(bm);
				// The bitmap is cached before it is shown, so later calls for the same path are
				// served from memory.
				ImageCacheUtil.getLruCacheImageUtil(context).addBitmapToMemoryCache(path, bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The ImageView's context must be an Activity, because views may only be changed on
			// its UI thread.
			Activity activity=(Activity) iv.getContext();
			activity.runOnUiThread(new SetBitmap(iv, bm));
		}
	}
	
	private class SetBitmap implements Runnable{
		private ImageView iv;
		private Bitmap bm;
		public SetBitmap(ImageView iv,Bitmap bm){
			this.iv=iv;
			this.bm=bm;
		}
		@Override
		public void run() {
			iv.setImageBitmap(bm);
		}
	}
	/*
	 * 放大缩小图片
	 * @param bm
	 * @return
	 */
	private Bitmap zoomImg(Bitmap bm) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 设置想要的大小
		if(width<=300&&height<=400)return bm;
		float newWidth,newHeight;
		// A tall image is fitted to height 400 with its aspect kept, e.g. 600x800 gives scale 0.5
		// and 300x400.
		if(height>400){
			newHeight=400;
			float scale=newHeight/height;
			newWidth=width*scale;
		}else{
			// Here only the width exceeds 300, so both sides shrink by a quarter, e.g. 400x300
			// becomes 300x225.
			newWidth=(float) (0.75*width);
			newHeight=(float) (0.75*height);
		}
		// 计算缩放比例
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;

	}
}
