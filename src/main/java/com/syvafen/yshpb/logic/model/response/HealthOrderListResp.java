/*
 * Holds HealthOrderItem entries from the "data" array, the type HealthOrderCreateResp holds
 * singly.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.HealthOrderItem;

import java.util.ArrayList;

public class HealthOrderListResp extends CommonResp {
	
	private static final long serialVersionUID = 6762260398721949715L;
	
	/**
	 * Starts empty, so a missing key yields an empty list; the setter stores the given reference
	 * as is.
	 */
	@SerializedName("data")
	private ArrayList<HealthOrderItem> healthOrderList = new ArrayList<HealthOrderItem>();

	public ArrayList<HealthOrderItem> getHealthOrderList() {
		return healthOrderList;
	}

	public void setHealthOrderList(ArrayList<HealthOrderItem> healthOrderList) {
		this.healthOrderList = healthOrderList;
	}

}
