/*
 * Response whose JSON data array Gson maps into ShopTicketItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ShopTicketItem;

import java.util.ArrayList;

public class ShopTicketListResp extends CommonResp {

	private static final long serialVersionUID = -2648763612766950252L;

	/**
	 * There is no initializer, so this is null when data is missing; check before iterating.
	 */
	@SerializedName("data")
	private ArrayList<ShopTicketItem> items;

	public ArrayList<ShopTicketItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ShopTicketItem> items) {
		this.items = items;
	}
}
