/*
 * Single- or multiple-choice option type with int codes 0 and 1.
 */
package com.android.cheyoohdriver.model;

public enum QuestionOptionType {
	O_SINGLE_SELECTION(0),
	O_MULTIPLE(1);
	private final int value;
	public int getValue() {
		return value;
	}
	QuestionOptionType(int value) {
		this.value = value;
	}
	
	
	/**
	 * Reverse lookup from a stored int; any value other than 0 or 1 returns null.
	 */
	public static QuestionOptionType getQuestionOptionType(int value) {
		QuestionOptionType type = null;
		switch (value) {
		case 0:
			type = O_SINGLE_SELECTION;
			break;
		case 1:
			type = O_MULTIPLE;
			break;
		}
		return type;
	}
}
