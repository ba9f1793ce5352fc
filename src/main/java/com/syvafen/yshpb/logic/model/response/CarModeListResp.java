/*
 * Holds the CarModeItem list decoded from the "data" array of the response.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.CarModeItem;

import java.util.ArrayList;

public class CarModeListResp extends CommonResp {
	
	private static final long serialVersionUID = 4866686966736686759L;
	
	/**
	 * No default list: getItems returns null if the key was absent, so check before iterating.
	 */
	@SerializedName("data")
	private ArrayList<CarModeItem> items;

	public ArrayList<CarModeItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CarModeItem> items) {
		this.items = items;
	}
	
}
