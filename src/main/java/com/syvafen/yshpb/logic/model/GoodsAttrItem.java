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

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getMemberprice() {
		return memberprice;
	}

	public void setMemberprice(String memberprice) {
		this.memberprice = memberprice;
	}
}
