/*
 * Holds page-entry parameter keys and values, plus two URL checks used when deciding how to open a
 * link.
 */
package com.android.cheyoohdriver.utils;

import android.text.TextUtils;

/**
 * 用于启动参数页面之间跳转的顶在类，所有的启动页面的参数均在此定义
 */
public class PageEnterUtil
{
	
	//启动页面之间的传递值标识
	/**
	 * 标识参数
	 */
	public static final String PAGE_ENTER = "pageEnter";
	
	/**
	 * 最新报价 选择车型
	 */
	public static final String P_QUOTES_SELECT_CAR_TYPE = "1";
	/**
	 * 最新报价 自动报价
	 */
	public static final String P_QUOTES_AUTO = "2";
	/**
	 * 最新报价 省钱达人
	 */
	public static final String P_QUOTES_REDUCE_PRCE = "3";
	/**
	 * 最新报价 自动报价 我的车型
	 */
	public static final String P_QUOTES_MY_CAR = "4";
	
	/**
	 * Looks only at the text after the last slash, and trims a query that starts after .apk. So
	 * app.apk?v=2 becomes app.apk and returns true, while app.apkx returns false.
	 */
	public static boolean isUrlForAPK(String url)
	{
		boolean ret = false;
		if (!TextUtils.isEmpty(url))
		{
			int index = url.lastIndexOf("/");
			String substr = url.substring(index + 1);
			int apkIndex = substr.indexOf(".apk");
			if(apkIndex != -1)
			{
				int question = substr.indexOf("?");
				if(question != -1 && question >= apkIndex)
				{
					substr = substr.substring(0, question);
				}
				if(substr.endsWith(".apk"))
				{
					ret = true;
				}
			}
		}
		return ret;
	
	}
	//判断进入书否是报价界面
	public static boolean isEnterActivity(String url)
	{
		// url must not be null; a null url throws.
		return url.contains("activity_target=car_quotes");
	}
}
