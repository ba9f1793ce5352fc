/*
 * Binds the "data" object returned after creating a health order to one HealthOrderItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.HealthOrderItem;

public class HealthOrderCreateResp extends CommonResp {
	
	private static final long serialVersionUID = 6039213790259372277L;
	/**
	 * Null when the response carries no "data" object.
	 */
	@SerializedName("data")
	private HealthOrderItem healthOrderItem;

	public HealthOrderItem getHealthOrderItem() {
		return healthOrderItem;
	}

	public void setHealthOrderItem(HealthOrderItem healthOrderItem) {
		this.healthOrderItem = healthOrderItem;
	}
	
}
