/*
 * Decides whether a request's reply must come from the network or from a stored file, and writes
 * or drops that file. A caller must set the url first, because every file method goes through
 * getCacheFile, which gives null without one. mCacheable is only reported; none of these methods
 * checks it.
 */
package com.android.cheyoohdriver.network.engine.cachestrategy;

import com.android.cheyoohdriver.utils.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the last good reply of a request in a file, keyed on the url given to setUrl. The file
 * is CACHE_DIR/<String hashCode of the key>. Subclasses change the key and the file; the read,
 * save and delete methods go through getCacheFile().
 */
public class CacheStrategy
{
	private boolean mCacheable = false;
	private String mUrl = null;

	public CacheStrategy(boolean cacheable)
	{
		mCacheable = cacheable;
	}

	public boolean isCacheable()
	{
		return mCacheable;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String url)
	{
		mUrl = url;
	}

	/**
	 * Null until a url is set.
	 */
	public File getCacheFile()
	{
		if (mUrl != null)
		{
			new File(Config.CACHE_DIR).mkdirs();
			// The file name is the String hashCode of the URL, which may be negative.
			return new File(Config.CACHE_DIR + File.separator + mUrl.hashCode());
		}
		return null;
	}

	/**
	 * True when there is no cache file to read, so the data must come from the network.
	 */
	public boolean isNeedToDoNetWork()
	{
		File f = getCacheFile();
		return f == null || !f.exists();
	}

	/**
	 * Throws FileNotFoundException when the file is missing. With no url set, getCacheFile gives
	 * null and the FileInputStream constructor throws NullPointerException instead.
	 */
	public InputStream getInputStreamFromCahceFile() throws FileNotFoundException
	{
		return new FileInputStream(getCacheFile());
	}

	/**
	 * Writes the whole stream to the cache file and closes it. A null stream (failed download)
	 * leaves the old file as it is.
	 */
	public void saveContentToCacheFile(InputStream in) throws IOException
	{
		if (in == null)
		{
			return;
		}
		// With no url there is no file, but the stream is still closed, so the caller never has to
		// close it.
		File f = getCacheFile();
		if (f == null)
		{
			in.close();
			return;
		}
		FileOutputStream out = null;
		try
		{
			// Opening the file truncates any older copy, so a reply shorter than the last one
			// leaves no stale tail.
			out = new FileOutputStream(f);
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			out.flush();
		}
		finally
		{
			// Both streams are closed even when a read or write throws. The exception then reaches
			// the caller, and the file may be left partly written.
			in.close();
			if (out != null)
			{
				out.close();
			}
		}
	}

	public void deleteCahceFile()
	{
		File f = getCacheFile();
		if (f != null && f.exists())
		{
			f.delete();
		}
	}
}
