/*
 * Lists the media kinds with int codes 0 to 4 and maps a code back to its constant.
 */
package com.android.cheyoohdriver.model;

public enum MediaType{
	O_NULL(0), O_PIC(1), O_ANIMATION(2), O_AUDIO(3), O_VIDEO(4);
	private final int value;

	public int getValue() {
		return value;
	}

	MediaType(int val) {
		this.value = val;
	}

	public static MediaType getMediaType(int val) {
		MediaType mediaType = null;
		// Any code outside 0 to 4 returns null instead of throwing.
		switch (val) {
		case 0:
			mediaType = O_NULL;
			break;
		case 1:
			mediaType = O_PIC;
			break;
		case 2:
			mediaType = O_ANIMATION;
			break;
		case 3:
			mediaType = O_AUDIO;
			break;
		case 4:
			mediaType = O_VIDEO;
			break;
		}
		return mediaType;
	}
}
