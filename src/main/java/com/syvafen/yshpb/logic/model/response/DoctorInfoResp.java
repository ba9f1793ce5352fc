/*
 * Binds one DoctorItem from the "data" object of a doctor detail response.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.DoctorItem;

public class DoctorInfoResp extends CommonResp {

	private static final long serialVersionUID = -619092050515946516L;
	
	/**
	 * Null until it is deserialized or set.
	 */
	@SerializedName("data")
	private DoctorItem item;
	
	
	public DoctorItem getItem() {
		return item;
	}

	public void setItem(DoctorItem item) {
		this.item = item;
	}

}
