/*
 * Extends VideoBaseModel with a small picture URL and builds instances from a map of string
 * attributes.
 */
package com.android.cheyoohdriver.model;

import java.util.Map;

public class VideoStudyModel extends VideoBaseModel {
	public static final String VODEO_MODEL = "video model";

	public static final String PIC_URL = "picUrl";
	public static final String SAMLL_PIC_URL = "smallPicUrl";
	
	private static final long serialVersionUID = 3537133970746731701L;

	private String smallPicUrl;

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	@Override
	public String toString() {
		return "VideoStudyModel [title=" + this.title + ", time=" + this.time
				+ ", videoUrl=" + this.videoUrl + ", picUrl=" + this.picUrl + ", smallPicUrl="
				+ this.smallPicUrl + ", videoId=" + this.videoId + "]";
	}
	
	/**
	 * A null map returns null. Values are read from "id", "title", "videoTime" (stored as time),
	 * "videoUrl", PIC_URL, SAMLL_PIC_URL and "size"; any absent key other than "id" just passes
	 * null to its setter.
	 */
	public static VideoStudyModel buildFromXmlMap(Map<String, String> attrMap) {
		VideoStudyModel model = null;
		if(attrMap == null) {
			return null;
		} else {
			model = new VideoStudyModel();
			
			// Integer.valueOf throws NumberFormatException when "id" is absent or not a decimal
			// integer, so that key is required.
			model.setId(Integer.valueOf(attrMap.get("id")));
			model.setTitle(attrMap.get("title"));
			model.setTime(attrMap.get("videoTime"));
			model.setVideoUrl(attrMap.get("videoUrl"));
			model.setPicUrl(attrMap.get(PIC_URL));
			model.setSmallPicUrl(attrMap.get(SAMLL_PIC_URL));
			model.setSize(attrMap.get("size"));
		}
		return model;
	}
	
	
	
}
