/*
 * Lists the question categories, each carrying an int code from 0 to 18 equal to its position, and
 * maps those codes to Chinese display labels.
 */
package com.android.cheyoohdriver.model;

public enum QuestionCategory {
	
	Q_TIME(0),
	Q_DISTANCE(1),
	Q_MARKING(2),
	Q_SIGN(3),
	Q_SPEED(4),
	Q_GESTUER(5),
	Q_SINGAL_LAMP(6),
	Q_DRUNK(7),
	Q_LIGHTS(8),
	Q_DEVICE(9),
	Q_TAFFIC(10),
	Q_FINE(11),
	Q_METER(12),
	Q_SCORE(13),
	Q_MULT(14),
	Q_OTHER(15),
	Q_VAN_TOPIC(16),
	Q_BUS_TOPIC(17),
	Q_NEW_ADD(18);
	
	private final int value;
	private QuestionCategory(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	
	/**
	 * Takes the raw int code rather than a constant, so getType(Q_SIGN.getValue()) returns the
	 * label for 3. Any code outside 0 to 18 falls to default and returns null.
	 */
	public static String getType(int type) {
		String t = null;
		switch (type) {
		case 0:
			t = "时间题";
			break;
		case 1:
			t = "距离题";
			break;
		case 2:
			t = "标线题";
			break;
		case 3:
			t = "标志题";
			break;
		case 4:
			t = "速度题";
			break;
		case 5:
			t = "手势题";
			break;
		case 6:
			t = "信号灯";
			break;
		case 7:
			t = "酒驾题";
			break;
		case 8:
			t = "灯光题";
			break;
		case 9:
			t = "装置题";
			break;
		case 10:
			t = "路况题";
			break;
		case 11:
			t = "罚款题";
			break;
		case 12:
			t = "仪表题";
			break;
		case 13:
			t = "记分题";
			break;
		case 14:
			t = "多选题";
			break;
		case 15:
			t = "其他";
			break;
		case 16:
			t = "货车专题";
			break;
		case 17:
			t = "客车专题";
			break;
		case 18:
			t = "2014年新增";
			break;
		default:
			break;
		}
		return t;
	}
	
}
