/*
 * Holds licence-class group strings, subject numbers and key names, and maps a group string to an
 * integer code.
 */
package com.android.cheyoohdriver.utils;

public final class CarType {
	public static final String TRUCK = "A2B2";
	public static final String BUS = "A1A3B1";
	public static final String SMALL_CAR = "C1C2C3";
	
	public static final int SUBJECT_ONE = 1;
	public static final int SUBJECT_TWO = 2;
	public static final int SUBJECT_THIRD = 3;
	public static final int SUBJECT_FOUR = 4;
	
	public static final String CAR_TYPE = "carType";
	public static final String SUBJCET = "subject";
	
	
	/**
	 * BUS maps to 2 and TRUCK to 1; SMALL_CAR, null and any other string map to 0.
	 */
	public static int toIntCarType(String carType) {
		if (BUS.equals(carType)) {
			return 2;
		} else if (TRUCK.equals(carType)) {
			return 1;
		}
		return 0;
	}
}
