/*
 * Response whose JSON data array Gson maps into a list of NumOnlineItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.NumOnlineItem;

import java.util.ArrayList;

public class NumOnlineListResp extends CommonResp {

	private static final long serialVersionUID = -999230340014460705L;
	
	/**
	 * There is no initializer, so this stays null if data is absent.
	 */
	@SerializedName("data")
	private ArrayList<NumOnlineItem> items;

	public ArrayList<NumOnlineItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<NumOnlineItem> items) {
		this.items = items;
	}
}
