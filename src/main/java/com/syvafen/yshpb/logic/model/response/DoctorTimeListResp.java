/*
 * Holds the DoctorSchemeItem list that Gson reads from the "data" array.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.DoctorSchemeItem;

import java.util.ArrayList;

public class DoctorTimeListResp extends CommonResp {

	private static final long serialVersionUID = 4097353932377430187L;
	/**
	 * No initializer, so getItems returns null when "data" is absent.
	 */
	@SerializedName("data")
	private ArrayList<DoctorSchemeItem> items;

	public ArrayList<DoctorSchemeItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<DoctorSchemeItem> items) {
		this.items = items;
	}
	
}
