/*
 * Response whose JSON data object Gson maps into one ShopNumOnlineItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ShopNumOnlineItem;

public class ShopNumOnlineResp extends CommonResp {

	private static final long serialVersionUID = -1617699281563096003L;
	
	/**
	 * Null until deserialized or set.
	 */
	@SerializedName("data")
	private ShopNumOnlineItem item;

	public ShopNumOnlineItem getItem() {
		return item;
	}

	public void setItem(ShopNumOnlineItem item) {
		this.item = item;
	}
}
