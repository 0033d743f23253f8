/*
 * Parses an auto-register XML reply. After the base null-stream and expected-type checks, it steps
 * through pull-parser events. The info tag is checked against the type "auto_register", and the
 * uid attribute of a register tag becomes the user id. Parsing stops with false on cancellation, a
 * rejected info tag or any exception.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.util.Xml;

import com.android.cheyoohdriver.utils.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AutoRegisterResultData extends BaseResultData
{
	private static final String TAG = "AutoRegisterResultData";
	private String mUserId = null;
	
	public AutoRegisterResultData()
	{
		mExpectPageType = "auto_register";
	}
	
	public String getUserAutoRegisterId()
	{
		return mUserId;
	}
	
	@Override
	public boolean parseData(InputStream dataInput)
	{
		// A null stream returns false before any parser is built.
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
        		// The flag is checked once per parser event, so a setParseCanceled(true) call
        		// stops parsing before the next tag is handled.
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
                    	else if (name.equals("register"))
                    	{
                    		Map<String, String> map = getXmlAttributes(parser);
                    		// With several register tags the last uid wins; the id stays null when
                    		// there is no register tag or no uid attribute.
                    		mUserId = map.get("uid");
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
		return true;
	}
}
