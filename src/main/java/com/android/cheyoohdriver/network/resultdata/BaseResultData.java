/*
 * Shared base for the XML reply parsers. Subclasses set the expected page type, walk the tags in
 * parseData, and pass the info tag's attributes to parseInfoTag, which records page type, error
 * code and detail. Static helpers turn a tag's attributes into a map and parse numbers with a
 * fallback. fillChild copies such a map into same-named fields of an object by reflection.
 */
package com.android.cheyoohdriver.network.resultdata;

import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BaseResultData
{
	private static final String TAG = "BaseResultData";
	
	private String mErrorTip = null;
	/**
	 * Stays -1 until an info tag with an error attribute is accepted.
	 */
	private int mErrorCode = -1;
	private String mPageType = null;
	protected String mExpectPageType = null;
	
	protected boolean isParseDataCanceled = false;
	
	public BaseResultData()
	{
	}
	
	public BaseResultData(String type)
	{
		mExpectPageType = type;
	}
	
	public String getErrorTip()
	{
		return mErrorTip;
	}
	
	public String getPageType()
	{
		return mPageType;
	}
	
	public int getErrorCode()
	{
		return mErrorCode;
	}
	
	public String getExpectPageType()
	{
		return mExpectPageType;
	}
	
	public void setParseCanceled(boolean isCanceled)
	{
		isParseDataCanceled = isCanceled;
	}
	
	protected boolean parseInfoTag(Map<String, String> xmlMap)
	{
		if (xmlMap == null)
		{
			return false;
		}
		
		//解析XML的type属性
		mPageType = xmlMap.get("type");
		// A missing type, or one that differs from mExpectPageType, rejects the reply, but
		// mPageType still keeps the received value for getPageType.
		if (mPageType == null || !mPageType.equals(mExpectPageType))
		{
			LogUtil.w(TAG, "xml type error:" + mPageType);
			return false;
		}
		
		//解析XML的error属性
		String errStr = xmlMap.get("error");
		if (errStr == null)
		{
			LogUtil.w(TAG, "xml error code wrong");
			return false;
		}
		// A non-numeric error attribute throws NumberFormatException here; it is not caught, so it
		// reaches the caller's handler.
		mErrorCode = Integer.valueOf(errStr);
		mErrorTip = xmlMap.get("detail");

		return true;
	}
	
	public static Map<String, String> getXmlAttributes(XmlPullParser parser)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++)
		{
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * Only the shared preconditions: a null stream gives false, and a missing expected type
	 * throws. AutoRegisterResultData and SimpleResultData call this before parsing.
	 */
	public boolean parseData(InputStream dataInput)
	{
		if (dataInput == null)
		{
			return false;
		}
		if (mExpectPageType == null)
		{
			throw new RuntimeException("mExpectPageType is not initialized, you should init it first");
		}
		
		return true;
	}

	/**
	 * Returns defaultValue for null or unparsable text, e.g. parseFloat("abc", 3) gives 3, and
	 * parseFloat("2.5", 3) gives 2.5.
	 */
	protected static float parseFloat(String numberStr, float defaultValue)
	{
		if (numberStr != null)
		{
			try
			{
				defaultValue = Float.parseFloat(numberStr);
			} catch (NumberFormatException e)
			{
			}
		}
		return defaultValue;
	}

	protected static double parseDouble(String numberStr, double defaultValue)
	{
		if (numberStr != null)
		{
			try
			{
				defaultValue = Double.parseDouble(numberStr);
			} catch (NumberFormatException e)
			{
			}
		}
		return defaultValue;
	}
	
	protected static int parseInt(String numberStr, int defaultValue)
	{
		if (numberStr != null)
		{
			try
			{
				defaultValue = Integer.parseInt(numberStr);
			} catch (NumberFormatException e)
			{
			}
		}
		return defaultValue;
	}
	
	protected String getTimeStamp(Map<String, String> xmlMap)
	{		
		//解析XML的timestamp属性
		String timestamp = xmlMap.get("timestamp");
		return timestamp;
	}
	
	protected boolean hasUpdate(Map<String, String> xmlMap)
	{
		if (xmlMap == null)
		{
			return false;
		}
		
		boolean hasUpdate = false;
		
		//解析XML的hasUpdate属性
		String hasUpdateStr = xmlMap.get("hasUpdate");
		if (hasUpdateStr == null)
		{
			return hasUpdate;
		}
		// Any nonzero number, e.g. "2", counts as an update, and a non-numeric value throws
		// NumberFormatException.
		int update = Integer.valueOf(hasUpdateStr);
		hasUpdate = update == 0 ? false : true;
		
		return hasUpdate;
	}
	
	/**
	 * For each entry it looks up a field of that name declared on the object's own class, not on
	 * its superclasses. It sets String, int/Integer, float/Float and double/Double fields and
	 * skips fields of any other type. Unknown keys are logged, and numbers that fail to parse
	 * become 0.
	 */
	static <T> T fillChild(Map<String, String> map, T childInstance)
	{
		if (childInstance == null)
		{
			return null;
		}
		
		for (java.util.Map.Entry<String, String> entry : map.entrySet())  
		{
			String key = entry.getKey();
			String value = entry.getValue();
			
			try 
			{
				Field field = childInstance.getClass().getDeclaredField(key);

				field.setAccessible(true);
				Class<?> fieldType = field.getType();
				
				if (fieldType == String.class)
				{
					field.set(childInstance, value);
				}
				else if (fieldType == int.class || fieldType == Integer.class)
				{
					field.set(childInstance, BaseResultData.parseInt(value, 0));
				}
				else if (fieldType == float.class || fieldType == Float.class)
				{
					field.set(childInstance, BaseResultData.parseFloat(value, 0));
				}
				else if (fieldType == double.class || fieldType == Double.class)
				{
					field.set(childInstance, BaseResultData.parseDouble(value, 0));
				}
			} 
			catch (NoSuchFieldException e) 
			{
				LogUtil.w(TAG, "field " + key + " not found");
			} 
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		
		return childInstance;
	}
}
