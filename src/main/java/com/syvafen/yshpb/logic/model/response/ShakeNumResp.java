/*
 * Response whose JSON data object Gson maps into one ShakeNumItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ShakeNumItem;

public class ShakeNumResp extends CommonResp {
	private static final long serialVersionUID = -367997749371283903L;
	/**
	 * There is no initializer, so this is null when data is absent.
	 */
	@SerializedName("data")
	private ShakeNumItem item;

	public ShakeNumItem getItem() {
		return item;
	}

	public void setItem(ShakeNumItem item) {
		this.item = item;
	}
}
