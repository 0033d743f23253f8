/*
 * Cache strategy for video list requests. The stored URL gets the car type and subject appended,
 * and the cache file in Config.CACHE_DIR is named by that combined string's hashCode.
 */
package com.android.cheyoohdriver.network.engine.cachestrategy;

import com.android.cheyoohdriver.utils.Config;

import java.io.File;

public class VideoInfoCache extends CacheStrategy
{
	private int mCarType = 0;
	private int mSubject = 2;
	private String mUrl = null;
	
	public VideoInfoCache(boolean cacheAble, int carType, int subject)
	{
		super(cacheAble);
		mCarType = carType;
		mSubject = subject;
	}

	@Override
	public String getUrl()
	{
		return mUrl;
	}

	@Override
	public void setUrl(String url)
	{
		// For example, url "list" with car type 1 and subject 2 becomes "list12", so each pair
		// gets its own cache file.
		mUrl = url + mCarType + mSubject;
	}

	@Override
	public File getCacheFile()
	{
		if (mUrl != null && !new File(Config.CACHE_DIR).mkdirs())
		{
			return new File(Config.CACHE_DIR + File.separator + mUrl.hashCode());
		}
		return null;
	}

}
