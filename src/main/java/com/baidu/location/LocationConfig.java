/*
 * Holds shared constants for the location package: a temporary data directory, a service name and
 * a set of integer codes plus two sizing values. Every field is implicitly public, static and
 * final.
 */
package com.baidu.location;

import android.os.Environment;

interface LocationConfig {

	/**
	 * Computed once, when the interface is first initialized, from the external storage root at
	 * that moment.
	 */
	String TEMP_DATA_DIR = Environment.getExternalStorageDirectory()
			.getPath() + "/baidu/tempdata";

	String SERVICE_NAME = "baidu_location_service";

	int CODE_1 = 1;

	int CODE_2 = 2;

	int CODE_3 = 3;

	int CODE_4 = 4;

	/**
	 * Has the same value as CODE_1, so the two cannot both be case labels in one switch.
	 */
	int CODE_1_ALT = 1;

	int CODE_43 = 43;

	int CODE_25 = 25;

	int CODE_24 = 24;

	int CODE_26 = 26;

	int CODE_27 = 27;

	int CODE_31 = 31;

	int CODE_28 = 28;

	int CODE_23 = 23;
	
	int CODE_22 = 22;
	
	int CODE_21 = 21;

	int CODE_41 = 41;

	int CODE_42 = 42;

	int CODE_110 = 110;

	int CODE_71 = 71;

	int CODE_65 = 65;

	int CODE_63 = 63;

	int CODE_62 = 62;

	int CODE_61 = 61;

	int CODE_64 = 64;

	int CODE_205 = 205;

	int CODE_204 = 204;

	int CODE_51 = 51;

	int CODE_53 = 53;

	int CODE_54 = 54;

	int CODE_55 = 55;

	int CODE_56 = 56;

	int CODE_57 = 57;

	int CODE_52 = 52;

	int CODE_206 = 206;

	int CODE_201 = 201;

	int CODE_81 = 81;

	int CODE_13 = 13;

	int CODE_12 = 12;

	int CODE_14 = 14;

	int CODE_15 = 15;

	int CODE_203 = 203;

	int BUFFER_5120 = 5120;

	int CODE_91 = 91;

	int CODE_101 = 101;

	int CODE_11 = 11;

	int CODE_202 = 202;

	int TIMEOUT_12000 = 12000;

	int CODE_0 = 0;

	int CODE_92 = 92;

	int CODE_208 = 208;

	int CODE_111 = 111;

	int CODE_207 = 207;
}
