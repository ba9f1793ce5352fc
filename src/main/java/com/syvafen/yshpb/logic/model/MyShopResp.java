/*
 * Response for the user's own shop. It extends the common response with the JSON data object
 * parsed as a ShopItem, which stays null until parsed or set.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.response.CommonResp;

/**
 * 我的商店
 */
public class MyShopResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ShopItem shopItem = null;

	public ShopItem getShopItem() {
		return shopItem;
	}

	public void setShopItem(ShopItem shopItem) {
		this.shopItem = shopItem;
	}

}
