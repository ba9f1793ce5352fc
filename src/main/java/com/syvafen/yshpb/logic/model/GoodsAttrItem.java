/*
 * Read-only goods spec parsed by Gson, with id, name and both prices as strings; nothing here
 * converts or checks the prices, so callers parse them.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品规格
 */
public class GoodsAttrItem implements Serializable {

	private static final long serialVersionUID = 8315109411000561716L;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	/** 市场价 */
	@SerializedName("marketprice")
	private String marketprice;

	/** 会员价 */
	@SerializedName("memberprice")
	private String memberprice;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public String getMemberprice() {
		return memberprice;
	}
}
