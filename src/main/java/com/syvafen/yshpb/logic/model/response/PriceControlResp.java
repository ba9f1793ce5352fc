/*
 * Response whose JSON data object Gson maps into one PriceControlItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.PriceControlItem;

public class PriceControlResp extends CommonResp {

	private static final long serialVersionUID = 22014596622929260L;

	/**
	 * Null until Gson or the setter assigns it.
	 */
	@SerializedName("data")
	private PriceControlItem item;

	public PriceControlItem getItem() {
		return item;
	}

	public void setItem(PriceControlItem item) {
		this.item = item;
	}
}
