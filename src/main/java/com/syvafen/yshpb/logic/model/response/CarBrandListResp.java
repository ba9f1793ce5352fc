/*
 * Gson fills the CarBrandItem list from the response's "data" array.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.CarBrandItem;

import java.util.ArrayList;

public class CarBrandListResp extends CommonResp {
	
	private static final long serialVersionUID = 6936699785571945981L;
	
	/**
	 * Has no initializer, so it is null when "data" is missing and getItems can return null.
	 */
	@SerializedName("data")
	private ArrayList<CarBrandItem> items;

	public ArrayList<CarBrandItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CarBrandItem> items) {
		this.items = items;
	}
}
