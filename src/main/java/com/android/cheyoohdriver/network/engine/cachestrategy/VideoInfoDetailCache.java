/*
 * Cache strategy for video detail requests: it keeps the URL exactly as given, names the cache
 * file in Config.CACHE_DIR by the URL's hashCode, and returns null while no URL is set.
 */
package com.android.cheyoohdriver.network.engine.cachestrategy;

import com.android.cheyoohdriver.utils.Config;

import java.io.File;

public class VideoInfoDetailCache extends CacheStrategy
{
	private String mUrl = null;
	
	public VideoInfoDetailCache(boolean cacheAble)
	{
		super(cacheAble);
	}

	@Override
	public String getUrl()
	{
		return mUrl;
	}

	@Override
	public void setUrl(String url)
	{
		mUrl = url;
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
