/*
 * Gson model for one coupon a shop has already checked: the coupon number, its name, the user who
 * redeemed it and the time, all raw strings; absent keys leave null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商家已验证的优惠券（cpns/searchcpns）
 */
public class ShopTicketItem implements Serializable {

	private static final long serialVersionUID = -151988973839588328L;

	/** 券号 */
	@SerializedName("number")
	private String number;

	/** 券名称 */
	@SerializedName("name")
	private String name;

	/** 使用人 */
	@SerializedName("username")
	private String username;

	/** 使用时间 */
	@SerializedName("time")
	private String time;

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}
}
