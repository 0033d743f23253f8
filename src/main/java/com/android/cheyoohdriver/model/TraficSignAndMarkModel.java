package com.android.cheyoohdriver.model;

import java.io.Serializable;

/**
 * A traffic sign or road marking: its name, picture (path under assets), explanation (HTML, may
 * be empty) and the category it is listed under.
 */
public class TraficSignAndMarkModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String picName;
	private String content;
	private String category;

	public TraficSignAndMarkModel(String name, String picName, String content, String category) {
		this.name = name;
		this.picName = picName;
		this.content = content;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getPicName() {
		return picName;
	}

	public String getContent() {
		return content;
	}

	public String getCategory() {
		return category;
	}
}
