/*
 * Parses the downloadable-video list of type "videos" for one car type. The info tag must pass the
 * base checks, report a nonzero hasUpdate and carry a timestamp; the timestamp is then saved to
 * Prefs under the car type. Each video tag becomes a VideoDlModel in the list. Parsing returns
 * false as soon as the info tag reports no update.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class VideoDlListResultData extends BaseResultData
{
	/**
	 * Null until the first video tag, and stays null when the reply has none.
	 */
	private ArrayList<VideoDlModel> mVideoInfoList = null;
	private int mCarType = 0;
	private Context mContext;
	
	public VideoDlListResultData(Context c, int carType)
	{
		this.mContext = c;
		this.mCarType = carType;
		this.mExpectPageType = "videos";
	}
	
	public ArrayList<VideoDlModel> getVideoDlList()
	{
		return mVideoInfoList;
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
                        	if (mVideoInfoList == null)
                        	{
                    			mVideoInfoList = new ArrayList<VideoDlModel>();
                        	}
                        	VideoDlModel model = VideoDlModel.buildFromXmlMap(getXmlAttributes(parser));
                        	mVideoInfoList.add(model);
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
			return false;
        }
		return true;
	}

	@Override
	protected boolean parseInfoTag(Map<String, String> xmlMap)
	{
		if (super.parseInfoTag(xmlMap))
		{
			String hasUpdate = xmlMap.get("hasUpdate");
			if (hasUpdate == null)
        	{
        		return false;
        	}
            // A non-numeric value throws here, and parseData reports failure; any nonzero value,
            // e.g. 2, counts as an update.
            int update = Integer.valueOf(hasUpdate);
            if (update == 0)
            {
            	//不需要更新
            	return false;
            }
            
            //需要更新则保存最新的时间戳
            String timeStamp = xmlMap.get("timestamp");
            if (timeStamp == null)
        	{
        		return false;
        	}
            // Saved only after every info check passes, so a reply without updates leaves the
            // stored timestamp for this car type unchanged.
            Prefs.saveTimestamp(mContext, mCarType, timeStamp);
            return true;
        }
		return false;
	}
}
