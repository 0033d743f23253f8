/*
 * Holds one traffic sign; it is Serializable, so lists of signs can go into Intent extras and
 * Bundle arguments.
 */
package com.android.cheyoohdriver.model;

import java.io.Serializable;

/**
 * A traffic sign or road marking: its name, picture (path under assets) and explanation (HTML,
 * may be empty).
 */
public class TraficSignAndMarkModel implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable across builds as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String picName;
	private String content;

	public TraficSignAndMarkModel(String name, String picName, String content) {
		this.name = name;
		this.picName = picName;
		this.content = content;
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
}
