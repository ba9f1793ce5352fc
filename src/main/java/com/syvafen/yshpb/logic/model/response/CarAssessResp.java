/*
 * Binds the JSON "data" object of an assessment response to one CarAssessItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.CarAssessItem;

public class CarAssessResp extends CommonResp {
	
	private static final long serialVersionUID = 6184625121326766748L;
	
	/**
	 * Left null when the response carries no "data" object.
	 */
	@SerializedName("data")
	private CarAssessItem assessItem;

	public CarAssessItem getAssessItem() {
		return assessItem;
	}

	public void setAssessItem(CarAssessItem assessItem) {
		this.assessItem = assessItem;
	}
}
