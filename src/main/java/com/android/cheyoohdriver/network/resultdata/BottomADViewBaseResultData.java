/*
 * Parses ad XML replies for the page type set by the constructor or a subclass. The info tag is
 * validated, and its timestamp, update flag, display time and show type are stored. The timestamp
 * is also saved to Prefs under the page type. Each ad tag becomes a BottomAdItemModel appended to
 * the list.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BottomADViewBaseResultData extends BaseResultData
{
	private ArrayList<BottomAdItemModel> bottomModels = null;
	private boolean hasUpdate;
	private String timestamp;
	private int showType;
	private float displayTime;
	private Context mContext;

	public BottomADViewBaseResultData()
	{
		bottomModels = new ArrayList<BottomAdItemModel>();
	}

	public BottomADViewBaseResultData(Context context,String cmd)
	{
		this.mExpectPageType = cmd;
		this.mContext = context;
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
					else if (name.equals("ad"))
					{
						// The context constructor leaves the list null, so it is created on the
						// first ad tag.
						if (bottomModels == null)
						{
							bottomModels = new ArrayList<BottomAdItemModel>();
						}
						BottomAdItemModel model = BottomAdItemModel.buildFromXmlMap(getXmlAttributes(parser));
						bottomModels.add(model);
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
		// A failed base check rejects the reply. After that, any exception while reading the extra
		// attributes is only printed, and the tag still counts as valid.
		if (!super.parseInfoTag(xmlMap))
			return false;
		try
		{
			// 得到广告的时间戳以及是否有更新
			String timestamp = getTimeStamp(xmlMap);
			boolean hasUpdate = hasUpdate(xmlMap);

			// 得到显示时长
			setDisplayTime(parseFloat(xmlMap.get("display_time"), 3));
			// 得到显示样式
			setShowType(parseInt(xmlMap.get("show_type"), 1));

			// 设置时间戳
			this.timestamp = timestamp;
			Prefs.saveAdTimestamp(mContext, timestamp, this.mExpectPageType);
            
			// 设置是否有更新
			this.hasUpdate = hasUpdate;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

	public BottomAdItemModel getBottomAdItemAtPosition(int position)
	{
		// Returns null for a missing or empty list, or for a position at or past its end.
		if(bottomModels != null && bottomModels.size() > 0 && position < bottomModels.size()){
			return  bottomModels.get(position);
		}
		return null;
	}

	public int getBottomAdCount()
	{
		// Zero when the list was never created.
		return bottomModels == null ? 0 : bottomModels.size();
	}

	public ArrayList<BottomAdItemModel> getBottomModels()
	{
		return bottomModels;
	}

	public void setBottomModels(ArrayList<BottomAdItemModel> bottomModels)
	{
		this.bottomModels = bottomModels;
	}

	public boolean getHasUpdate()
	{
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate)
	{
		this.hasUpdate = hasUpdate;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public int getShowType()
	{
		return showType;
	}

	public void setShowType(int showType)
	{
		this.showType = showType;
	}

	public float getDisplayTime()
	{
		return displayTime;
	}

	public void setDisplayTime(float displayTime)
	{
		this.displayTime = displayTime;
	}
}
