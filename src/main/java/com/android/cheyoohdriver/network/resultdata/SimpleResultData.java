/*
 * Parses replies that carry only an info tag. After the base checks it validates the type against
 * the one given to the constructor, records the error code and detail, and ignores every other
 * tag. It returns false on cancellation, a rejected info tag or any exception.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.util.Xml;

import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SimpleResultData extends BaseResultData
{
	private static final String TAG = "SimpleResultData";
	
	public SimpleResultData(String expectType)
	{
		mExpectPageType = expectType;
	}
	
	@Override
	public boolean parseData(InputStream dataInput)
	{
		if (!super.parseData(dataInput))
		{
			return false;
		}
		
        try 
        {
        	XmlPullParser parser = Xml.newPullParser();
        	parser.setInput(dataInput, "UTF-8");
        	for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        	{
        		// Checked before each event, so cancelling stops parsing before the next tag is
        		// handled.
        		if (isParseDataCanceled == true)
        		{
        			return false;
        		}
        		
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                    	String name = parser.getName();
                    	
                    	if (name.equals("info"))
                    	{
                    		Map<String, String> map = getXmlAttributes(parser);
                    		if (!parseInfoTag(map))
                    		{
                    			LogUtil.w(TAG, "parseInfoTag error...");
                    			return false;
                    		}
                    	}
                        break;
                    default:
                        break;
                }
            }
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
			LogUtil.w(TAG, "parseXml error:" + e.toString());
			return false;
        }
		// Also true when no info tag appears, which leaves the error code at -1 and the page type
		// null.
		return true;
	}
}
