/*
 * One goods shape shared by list, detail and order responses, with server fields mapped by
 * @SerializedName and three client fields, count, attrId and attrName. Prices stay strings,
 * remainder is an int that reads 0 when absent, and images or attrItems read null when their keys
 * are missing.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品（goods/list、goods/detail、virtualgoods/washcar、订单详情的 goods）
 * 购买数量和所选规格由客户端填写
 */
public class GoodsItem implements Serializable {

	private static final long serialVersionUID = 4413435074082352546L;

	/** 商品id */
	@SerializedName("id")
	private String id;

	/** 商家id */
	@SerializedName("bid")
	private String bid;

	@SerializedName("name")
	private String name;

	@SerializedName("description")
	private String description;

	/** 商品图片 */
	@SerializedName("url")
	private String url;

	/** 商品图片列表 */
	@SerializedName("images")
	private ArrayList<String> images;

	/** 市场价 */
	@SerializedName("marketprice")
	private String marketPrice;

	/** 会员价 */
	@SerializedName("memberprice")
	private String memberPrice;

	/** 单位 */
	@SerializedName("unitname")
	private String unitName;

	/** 规格 */
	@SerializedName("attrs")
	private ArrayList<GoodsAttrItem> attrItems;

	/** 库存 */
	@SerializedName("remainder")
	private int remainder;

	@SerializedName("starttime")
	private String startTime;

	@SerializedName("finishtime")
	private String finishTime;

	/** 适用商家（html） */
	@SerializedName("merchantinfo")
	private String merchantInfo;

	/** 订单中的购买数量 */
	@SerializedName("buynums")
	private String buyNums;

	/** 购买数量（客户端） */
	private int count;

	/** 所选规格id（客户端） */
	private String attrId;

	/** 所选规格名称（客户端） */
	private String attrName;

	public String getId() {
		return id;
	}

	public String getBid() {
		return bid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	/**
	 * Market and member price have setters, so the values read later may differ from the response
	 * that filled them.
	 */
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getUnitName() {
		return unitName;
	}

	public ArrayList<GoodsAttrItem> getAttrItems() {
		return attrItems;
	}

	public int getRemainder() {
		return remainder;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getMerchantInfo() {
		return merchantInfo;
	}

	/**
	 * buyNums is the server's quantity string from order data, separate from the int count the
	 * client sets; nothing here keeps the two in step.
	 */
	public String getBuyNums() {
		return buyNums;
	}

	public int getCount() {
		return count;
	}

	/**
	 * count is 0 after parsing, since no JSON key fills it unless one is spelled exactly count.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
}
