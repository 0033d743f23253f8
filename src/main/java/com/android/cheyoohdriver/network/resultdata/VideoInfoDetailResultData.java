/*
 * Parses the detail reply for a single video, of type "videos_detail". The base class validates
 * the info tag, and the attributes of the video tag are turned into a VideoInfoDetailModel.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.util.Xml;

import com.android.cheyoohdriver.model.VideoInfoDetailModel;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class VideoInfoDetailResultData extends BaseResultData
{
	/**
	 * Null until a video tag is parsed.
	 */
	private VideoInfoDetailModel mVideoDetail = null;
	
	public VideoInfoDetailResultData()
	{
		mExpectPageType = "videos_detail";
	}
	
	public VideoInfoDetailModel getVideoInfoDatas()
	{
		return mVideoDetail;
	}
	
	@Override
	public boolean parseData(InputStream dataInput)
	{
        try 
        {
        	XmlPullParser parser = Xml.newPullParser();
        	parser.setInput(dataInput, "UTF-8");

        	for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) 
        	{
                switch (event) 
                {
                    case XmlPullParser.START_TAG:
                    	String name = parser.getName();
                        if (name.equals("info"))
                        {
                        	Map<String, String> map = getXmlAttributes(parser);
                        	if (!parseInfoTag(map))
                        	{
                        		return false;
                        	}
                        }
                        else if (name.equals("video"))
                        {
                    		// Each video tag replaces the previous model, so only the last one is
                    		// kept.
                    		mVideoDetail = VideoInfoDetailModel.buildFromXmlMap(getXmlAttributes(parser));
                    	}
                        break;
                    default:
                        break;
                }
            }

        } 
        catch (Exception e) 
        {
        	// Any exception ends parsing with false, including a non-numeric error attribute
        	// thrown from parseInfoTag; a model built before that stays set.
        	e.printStackTrace();
			return false;
        }
		// Also true when no video tag was found; getVideoInfoDatas then returns null.
		return true;
	}
}
