/*
 * Keeps decoded bitmaps in an in-memory LRU cache keyed by path, shared through a singleton.
 * getBitmapFromCacheAuto returns a cached bitmap, or decodes one from a file or the assets and
 * caches it; getBitmapFromCache only looks up. Removal recycles the bitmap before dropping it,
 * which is why lookups check isRecycled and decode again. clearCache drops both the static cache
 * and the instance, so the next getLruCacheImageUtil call builds fresh ones.
 */
package com.android.cheyoohdriver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 利用LruCache实现图片的内存缓存
 */
public class ImageCacheUtil {
	/**
	 * Heap limit in kilobytes; the cache is sized in the same unit. For a 64 MB heap this is
	 * 65536, giving a cacheSize of 8192 KB.
	 */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	private static ImageCacheUtil lruCacheImageUtil;
	private static LruCache<String, Bitmap> mMemoryCache;
	private final int cacheSize = maxMemory / 8;
	private Context context;
	private final Object mCacheLock = new Object();
	protected ImageCacheUtil(Context context) {
		this.context = context;
		// 初始化LruCache
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				// Entry cost in whole kilobytes, rounded down but at least 1. A 100x100 ARGB_8888
				// bitmap of 40000 bytes costs 39, and a 500-byte one costs 1 instead of 0.
				return getBitmapSize(bitmap) / 1024 == 0 ? 1 : getBitmapSize(bitmap) / 1024;
			}
			@SuppressLint("NewApi")
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
			{
				Log.e(tag, "移除图片：" + key + "  " + mMemoryCache.get(key));
			    // Every removal, whether an eviction or an explicit one, is passed on to
			    // removeBitmapToMemoryCache.
			    removeBitmapToMemoryCache(key);
			}

		};
	}

	/**
	 * 获得类的单例实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized ImageCacheUtil getLruCacheImageUtil(Context context) {
		if (lruCacheImageUtil == null)
			lruCacheImageUtil = new ImageCacheUtil(context);
		return lruCacheImageUtil;
	}

	/**
	 * 新增加内存缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {

		// A key that is already cached is left untouched, so the first bitmap for a path wins, and
		// a failed null decode is not stored.
		if ((mMemoryCache.get(key) == null) && (bitmap != null)) {
			Log.i(tag, "addBitmapToMemoryCache:" + key);
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓存中获得位图
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap getBitmapFromCacheAuto(String path, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		if (path != null && !path.equals("")) {
			// 根据path在缓存中获取bitmap
			bitmap = mMemoryCache.get(path);
			if (bitmap == null) {
				// 重新读取生成bitmap 过程
				bitmap = createBitmapFromPath(path,options);
				// 将重新生成的Bitmap放入到缓存中
				addBitmapToMemoryCache(path, bitmap);
			}
			else{
 				Log.i(tag, "getBitmapFromMemCacheByPath:" + path + "  bitmap:" + bitmap + "   isrecyle:" + bitmap.isRecycled());
 				// A bitmap recycled elsewhere is still in the map but can't be used, so it is
 				// removed and decoded again.
 				if(bitmap.isRecycled())
 				{
 					removeBitmapToMemoryCache(path);
 					// 重新读取生成bitmap 过程
 					bitmap = createBitmapFromPath(path,options);
 					// 将重新生成的Bitmap放入到缓存中
 					addBitmapToMemoryCache(path, bitmap);
 				}
			}
		}
		// 返回获得到的Bitmap对象
		return bitmap;
	}

	/**
	 * 从内存缓存中获得位图 不会自动生成
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap getBitmapFromCache(String path) {
		Bitmap bitmap = null;
		if (path != null && !path.equals("")) {
			// 根据path在缓存中获取bitmap
			bitmap = mMemoryCache.get(path);
		}
		// 返回获得到的Bitmap对象
		return bitmap;
	}
	// 有options时从文件解码，否则从assets读取
	private Bitmap createBitmapFromPath(String path,BitmapFactory.Options options) {
		Bitmap bitmap = null;
		// Passing options treats path as a filesystem path; null options treats it as an assets
		// path. A failed asset read returns null.
		if(options!=null){
			bitmap = BitmapFactory.decodeFile(path, options);
		}else{
			try (InputStream is = context.getAssets().open(path)) {
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 从内存缓存中移除bitmap
	 * 
	 * @param key
	 */
	public void removeBitmapToMemoryCache(String key) {
		synchronized (mCacheLock) {
			// 增加位图是否存在的判断避免移除不存在的位图报异常
			Bitmap tmp = mMemoryCache.get(key);
			if(tmp != null){
				tmp.recycle();
				System.gc();
				mMemoryCache.remove(key);
				Log.i(tag, "removeBitmapToMemoryCache:" + key);
			}
		}
	}

	private String tag = "LruCacheImageUtil";

	public void clearCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			mMemoryCache = null;
			lruCacheImageUtil = null;
		}
	}

	/** 
	* 判断当前系统版本 
	* @return 
	*/  
	@SuppressLint("NewApi")
	private boolean hasHoneycombMR1() {  
	  return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;  
	}  
  
	/** 
	* 获取当前图片占用多大内存信息 
	* @param bitmap 
	* @return 
	*/  
	@SuppressLint("NewApi")
	private int getBitmapSize(Bitmap bitmap) {  
	  if (hasHoneycombMR1()) {  
	      return bitmap.getByteCount();  
	  }  
	  return bitmap.getRowBytes() * bitmap.getHeight();  
	}
}
