/*
 * Response exposing the JSON data array as a public list of ShopItem entries, empty rather than
 * null when data is absent.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ShopItem;

import java.util.ArrayList;

public class ShopListResp extends CommonResp {
	
	private static final long serialVersionUID = -7348579811220399664L;
	@SerializedName("data")
	public ArrayList<ShopItem> shopItemList = new ArrayList<ShopItem>();
}
