/*
 * Loads the city picker list from the city.xml asset into one flat list of rows. Each row is
 * either a letter header (TYPE_INITIALS) or a city (TYPE_CITY). getCityList opens the asset and
 * hands it to parseCityRule. That method first adds a GPS header and a placeholder "locating" row,
 * then appends headers and cities in document order. Every row's belongTo holds the list index of
 * the header it falls under. getCityRule then matches a located city name against the city rows
 * only.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyoohdriver.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityRule {

	private static final String TAG = "CityRule";

	public static final int TYPE_INITIALS = 0;
	public static final int TYPE_CITY = 1;

	public static final String CITY_CODE = "city_code";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_FILE = "city.xml";

	private String name;
	private String cityCode;
	/**
	 * List index of the header row that this row is grouped under. It is 0 for the GPS group.
	 */
	private int belongTo;
	private String py;
	/**
	 * Row kind, set only by the constructor. getCityRule skips every row that is not TYPE_CITY.
	 */
	private int type = 0;

	public CityRule(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getBelongTo() {
		return belongTo;
	}

	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public int getType() {
		return type;
	}

	/**
	 * 获取城市列表
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<CityRule> getCityList(Context context) {
		InputStream is = null;
		// Stays null when the asset cannot be opened or parsed, so callers of getCityList must
		// handle a null list.
		ArrayList<CityRule> ruleList = null;

		try {
			is = context.getAssets().open(CITY_FILE);
			ruleList = parseCityRule(is);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ruleList;
	}

	/**
	 * 解析城市的规则
	 * 
	 * @param is
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static ArrayList<CityRule> parseCityRule(InputStream is)
			throws XmlPullParserException, IOException {
		if (is == null) {
			LogUtil.d(TAG, "file is not found!");
			return null;
		}

		XmlPullParser pullParse = Xml.newPullParser();
		pullParse.setInput(is, "UTF-8");
		int event = pullParse.getEventType();
		String nodeName = null;

		ArrayList<CityRule> strList = new ArrayList<CityRule>();

		// 定位时的城市
		int belongTo = 0;
		CityRule gpsHeader = new CityRule(TYPE_INITIALS);
		gpsHeader.setName("GPS定位城市");
		gpsHeader.setBelongTo(0);

		// 正在定位的城市
		CityRule locatingCity = new CityRule(TYPE_CITY);
		locatingCity.setName("正在定位城市...");
		locatingCity.setCityCode("-1");
		locatingCity.setBelongTo(0);

		strList.add(gpsHeader);
		strList.add(locatingCity);

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				nodeName = pullParse.getName();
				if ("initials".equals(nodeName)) {
					// Read before the header is added, so it equals the new header's own index.
					// For example, with the two GPS rows already present, the first header gets
					// index 2, and the cities after it inherit 2.
					belongTo = strList.size();
					Map<String, String> map = getXmlAttributes(pullParse);
					CityRule cityRule = new CityRule(TYPE_INITIALS);
					cityRule.setName(map.get("name"));
					cityRule.setBelongTo(belongTo);
					strList.add(cityRule);

				} else if ("city".equals(nodeName)) {
					Map<String, String> map = getXmlAttributes(pullParse);
					CityRule cityRule = new CityRule(TYPE_CITY);
					cityRule.setName(map.get("name"));
					cityRule.setCityCode(map.get("code"));
					cityRule.setPy(map.get("py"));
					cityRule.setBelongTo(belongTo);
					strList.add(cityRule);
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = pullParse.getName();
				break;
			}
			event = pullParse.next();
		}

		return strList;

	}

	/**
	 * 获取当前结点的属性
	 * 
	 * @param mPullParse
	 * @return
	 */
	private static Map<String, String> getXmlAttributes(XmlPullParser mPullParse) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < mPullParse.getAttributeCount(); i++) {
			map.put(mPullParse.getAttributeName(i), mPullParse.getAttributeValue(i));
		}
		return map;
	}
	
	/**
	 * 通过城市的名字找到列表中对应的城市并返回
	 * @param cityName，通过定位获取到的城市名，可以带"市"字
	 * @param cityRuleList，完整的城市列表
	 * @return
	 */
	public static CityRule getCityRule(String cityName, ArrayList<CityRule> cityRuleList){
		// A null or empty name, or a null or empty list, returns null without searching.
		if(TextUtils.isEmpty(cityName) || cityRuleList == null || cityRuleList.size() == 0){
			return null;
		}
		
		CityRule listCity;
		for(CityRule rule : cityRuleList){
			if(TYPE_CITY != rule.getType()){
				continue;
			}
			
			listCity = rule;
			
			// Names match by prefix in either direction, and only exact equality counts when the
			// lengths are equal. For example, "北京市" matches a listed "北京", and "北京" matches a
			// listed "北京市". The first city row in list order that matches is returned, and null is
			// returned if none matches.
			int rLength = cityName.length();
			int dLength = listCity.getName().length();
			if(rLength == dLength){//长度相等
				if(cityName.equals(listCity.getName())){
					return listCity;
				}
			}else if(rLength > dLength){//长度不等，传进来的字符串较长
				if(cityName.contains(listCity.getName()) && cityName.startsWith(listCity.getName())){
					return listCity;
				}
			}else if(rLength < dLength){//长度不等，传进来的字符串较短
				if(listCity.getName().contains(cityName) && listCity.getName().startsWith(cityName)){
					return listCity;
				}
			}
		}
		
		return null;
	}

}
