/*
 * Plain holder of one video's id, title, size text, address, duration text and picture address.
 * Each field is read and written only through its own getter and setter, and the fields are
 * protected, so subclasses can also reach them directly.
 */
package com.android.cheyoohdriver.model;

import java.io.Serializable;

/**
 * Fields shared by a video of the study list and a download entry.
 */
public class VideoBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int videoId;
	protected String title;
	/**
	 * 文件大小，如"35.2M"
	 */
	protected String size;
	protected String videoUrl;
	/**
	 * 视频时长
	 */
	protected String time;
	protected String picUrl;

	public VideoBaseModel() {
	}

	/**
	 * The id accessors read and write videoId; there is no separate id field.
	 */
	public int getId() {
		return videoId;
	}

	public void setId(int id) {
		this.videoId = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
