/*
 * Response whose JSON data array Gson maps into SecondAttrItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.SecondAttrItem;

import java.util.ArrayList;

public class SecondAttrResp extends CommonResp {

	private static final long serialVersionUID = 5845251997708493382L;
	/**
	 * Left null when data is missing, so callers must check before iterating.
	 */
	@SerializedName("data")
	private ArrayList<SecondAttrItem> items;

	public ArrayList<SecondAttrItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<SecondAttrItem> items) {
		this.items = items;
	}
}
