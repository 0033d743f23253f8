/*
 * Holds one ad from an ad slot reply. buildFromXmlMap fills it from the tag's attribute map,
 * copying the value under each key constant into the matching field.
 */
package com.android.cheyoohdriver.model;

import java.util.Map;

/**
 * One ad of an ad slot reply (an <ad> tag).
 */
public class BottomAdItemModel {

	/**
	 * Map keys read by buildFromXmlMap, as in HomeListItemMode.
	 */
	public static final String AD_ID = "ad_id";
	public static final String AD_CODE = "ad_code";
	public static final String AD_TITLE = "title";
	public static final String AD_CLICK_TYPT = "click_type";
	public static final String AD_PIC_URL = "pic_url";
	/**
	 * The link_url key fills linkUrl.
	 */
	public static final String AD_PRESS_URL = "link_url";

	/**
	 * ID标识
	 */
	private String adId;
	/**
	 * 业务代码
	 */
	private String adCode;
	/**
	 * 标题
	 */
	private String title;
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

	/**
	 * A model from this constructor has null strings and a clickType of 0.
	 */
	public BottomAdItemModel() {
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	/**
	 * title has no setter; only buildFromXmlMap fills it.
	 */
	public String getTitle() {
		return title;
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
	 */
	public static BottomAdItemModel buildFromXmlMap(Map<String, String> map) {
		// A null map gives null. click_type must be present and numeric, or Integer.valueOf throws
		// NumberFormatException. Other missing keys just leave null fields.
		BottomAdItemModel model = null;
		if (map != null) {
			model = new BottomAdItemModel();
			model.adId = map.get(AD_ID);
			model.adCode = map.get(AD_CODE);
			model.title = map.get(AD_TITLE);
			// For example, "3" gives 3, which is unboxed into the int field.
			model.clickType = Integer.valueOf(map.get(AD_CLICK_TYPT));
			model.picUrl = map.get(AD_PIC_URL);
			model.linkUrl = map.get(AD_PRESS_URL);
		}
		return model;
	}
}
