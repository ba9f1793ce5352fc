/*
 * Maps the "data" array into DoctorItem entries, the type that DoctorInfoResp holds singly.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.DoctorItem;

import java.util.ArrayList;

public class DoctorListResp extends CommonResp {

	private static final long serialVersionUID = 6762260398721949715L;
	
	/**
	 * Empty by default, so a missing key gives an empty list.
	 */
	@SerializedName("data")
	private ArrayList<DoctorItem> items = new ArrayList<DoctorItem>();

	public ArrayList<DoctorItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<DoctorItem> items) {
		this.items = items;
	}
}
