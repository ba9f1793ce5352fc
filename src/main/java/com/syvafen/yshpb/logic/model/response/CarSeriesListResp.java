/*
 * Maps the "data" array to CarSeriesItem entries on top of the CommonResp fields.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.CarSeriesItem;

import java.util.ArrayList;

public class CarSeriesListResp extends CommonResp {
	
	private static final long serialVersionUID = -6920688458545866781L;
	
	/**
	 * Has no initializer, so a missing "data" key leaves it null for callers of getItems.
	 */
	@SerializedName("data")
	private ArrayList<CarSeriesItem> items;

	public ArrayList<CarSeriesItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CarSeriesItem> items) {
		this.items = items;
	}
	
}
