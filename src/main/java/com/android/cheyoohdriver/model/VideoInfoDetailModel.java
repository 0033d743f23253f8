/*
 * Holds three text fields of a video detail, built from an attribute map keyed by the PASS_DEMAND,
 * CRITERION and PASS_STRATEGY constants.
 */
package com.android.cheyoohdriver.model;

import java.util.Map;

public class VideoInfoDetailModel {
	
	public static final String PASS_DEMAND = "passDemand";
	
	public static final String CRITERION = "criterion";
	
	public static final String PASS_STRATEGY = "passStrategy";
	
	private String passDemand;
	private String criterion;
	
	private String passStrategy;
	
	public String getPassDemand() {
		return passDemand;
	}
	public void setPassDemand(String passDemand) {
		this.passDemand = passDemand;
	}
	public String getCriterion() {
		return criterion;
	}
	public void setCriterion(String cirterion) {
		this.criterion = cirterion;
	}
	public String getPassStrategy() {
		return passStrategy;
	}
	public void setPassStrategy(String passStrategy) {
		this.passStrategy = passStrategy;
	}
	
	

	@Override
	public String toString() {
		return "VideoStudyModel [passDemand=" + passDemand + ", criterion="
				+ criterion + ", passStrategy=" + passStrategy + "]";
	}



	/**
	 * A null map yields null rather than an empty model. A missing key leaves its field null,
	 * since Map.get returns null for absent keys in the standard Map implementations.
	 */
	public static VideoInfoDetailModel buildFromXmlMap(Map<String, String> attrMap) {
		VideoInfoDetailModel model = null;
		if(attrMap == null) {
			return null;
		} else {
			model = new VideoInfoDetailModel();
			
			model.setPassDemand(attrMap.get(PASS_DEMAND));
			model.setCriterion(attrMap.get(CRITERION));
			model.setPassStrategy(attrMap.get(PASS_STRATEGY));
		}
		return model;
	}
	
	
}
