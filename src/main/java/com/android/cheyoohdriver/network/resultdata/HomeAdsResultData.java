/*
 * Parses home-list ads of type "driver_ad_home_expand_item". The info tag must pass the base
 * checks and report a nonzero hasUpdate and a timestamp; the timestamp is then saved to Prefs.
 * Each ad tag becomes a HomeListItemMode. After the whole document is read, every ad's picture is
 * queued with DownloadManager under a name cut from its URL.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.utils.DownloadManager;
import com.android.cheyoohdriver.utils.Prefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class HomeAdsResultData extends BaseResultData {

	/**
	 * Null until the first ad tag, so getAdsInfoDatas can return null.
	 */
	private ArrayList<HomeListItemMode> mAdsList = null;
	private Context mContext;
	private int isUpdate;

	public HomeAdsResultData(Context c) {
		this.mContext = c;
		this.mExpectPageType = "driver_ad_home_expand_item";
	}

	public ArrayList<HomeListItemMode> getAdsInfoDatas() {
		return mAdsList;
	}

	@Override
	public boolean parseData(InputStream dataInput) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(dataInput, "UTF-8");

			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("info")) {
						Map<String, String> map = getXmlAttributes(parser);
						if (!parseInfoTag(map)) {
							return false;
						}
					} else if (name.equals("ad")) {
						if (mAdsList == null) {
							mAdsList = new ArrayList<HomeListItemMode>();
						}
						HomeListItemMode model = HomeListItemMode.buildFromXmlMap(getXmlAttributes(parser));
						mAdsList.add(model);
					}
					break;
				default:
					break;
				}
			}
			// parseInfoTag has already rejected a value of 0, but pictures are queued only when
			// hasUpdate is exactly 1.
			if (isUpdate == 1 && mAdsList != null) {
				downloadPic(mAdsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void downloadPic(ArrayList<HomeListItemMode> models) {
		DownloadManager dm = DownloadManager.getInstance(mContext);
		for (HomeListItemMode m : models) {
			String url = m.getPicUrl();
			int pos = url.lastIndexOf("/");
			// The name keeps the last slash, e.g. "a/b.png" gives "/b.png". A URL without a slash
			// gives pos -1, substring throws, and parseData returns false.
			String name = url.substring(pos, url.length());
			dm.addTask(m.getPicUrl(), name);
		}
	}

	@Override
	protected boolean parseInfoTag(Map<String, String> xmlMap) {
		if (super.parseInfoTag(xmlMap)) {
			String hasUpdate = xmlMap.get("hasUpdate");
			if (hasUpdate == null) {
				return false;
			}
			// A non-numeric hasUpdate throws, which parseData reports as a failed parse; 0 means
			// no new ads and also rejects the reply.
			isUpdate = Integer.valueOf(hasUpdate);
			if (isUpdate == 0)
			{
				return false;
			}

			String timeStamp = xmlMap.get("timestamp");
			if (timeStamp == null) {
				return false;
			}

			// 保存timeStamp
			Prefs.saveAdTimestamp(mContext, timeStamp);
			return true;
		}
		return false;
	}

}
