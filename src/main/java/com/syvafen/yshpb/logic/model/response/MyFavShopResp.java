/*
 * A response whose data array is parsed into ShopItem entries for favourite shops; null when data
 * is missing.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ShopItem;

import java.util.ArrayList;

/**
 * 收藏的商家
 */
public class MyFavShopResp extends CommonResp {

	private static final long serialVersionUID = 2921442074998611447L;

	@SerializedName("data")
	private ArrayList<ShopItem> shopItems;

	public ArrayList<ShopItem> getShopItems() {
		return shopItems;
	}
}
