/*
 * Response exposing one ShopItem from the JSON data object through a public field with no
 * accessors.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ShopItem;

public class ShopInfoResp extends CommonResp {
	
	private static final long serialVersionUID = -7348579811220399664L;
	@SerializedName("data")
	public ShopItem shopItem;
}
