/*
 * Model for one home-list entry or advert: id, code, titles, click type, picture URL and link URL.
 * Instances are built either from a local drawable resource through the int constructors, or from
 * an attribute map through buildFromXmlMap, whose keys are the AD_ constants.
 */
package com.android.cheyoohdriver.model;

import java.util.Map;

public class HomeListItemMode {

	/**
	 * Attribute keys read by buildFromXmlMap. Each key fills the field with the matching meaning.
	 */
	public static final String AD_ID = "ad_id";
	public static final String AD_CODE = "ad_code";
	public static final String AD_TITLE = "title";
	public static final String AD_SUB_TITLE = "sub_title";
	public static final String AD_CLICK_TYPT = "click_type";
	public static final String AD_PIC_URL = "pic_url";
	public static final String AD_PRESS_URL = "link_url";

	/**
	 * ID标识
	 */
	private String id;
	/**
	 * 业务代码
	 */
	private String code;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subTitle;
	/**
	 * 跳转方式
	 */
	private int clickType;
	/**
	 * 图片路径
	 */
	private String picUrl;
	/**
	 * url 链接
	 */
	private String linkUrl;
	
	public HomeListItemMode() {
	}
	
	public HomeListItemMode(int res_ID){
		picUrl = "drawable://" + res_ID;
	}
	
	public HomeListItemMode(int res_ID, String mainTitle, String lastTitle){
		picUrl = "drawable://" + res_ID;
		this.title = mainTitle;
		this.subTitle = lastTitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * 根据Map的属性值建立Model对象
	 * 
	 * @param map
	 * @return
	 */
	public static HomeListItemMode buildFromXmlMap(Map<String, String> map) {
		// Returns null for a null map. Missing keys leave their fields null, except click_type:
		// its value must parse as an integer, or Integer.valueOf throws NumberFormatException.
		HomeListItemMode listItemMode = null;
		if (map != null) {
			listItemMode = new HomeListItemMode();
			listItemMode.id = map.get(AD_ID);
			listItemMode.code = map.get(AD_CODE);
			listItemMode.title = map.get(AD_TITLE);
			listItemMode.subTitle = map.get(AD_SUB_TITLE);
			listItemMode.clickType = Integer.valueOf(map.get(AD_CLICK_TYPT));
			listItemMode.picUrl = map.get(AD_PIC_URL);
			listItemMode.linkUrl = map.get(AD_PRESS_URL);
		}
		return listItemMode;
	}
}
