/*
 * One name and value pair listed in an order's details, filled by Gson and read through getters;
 * missing keys leave null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单详情中的属性
 */
public class OrderAttrItem implements Serializable {

	private static final long serialVersionUID = 3034676544905027195L;

	@SerializedName("name")
	private String name;

	@SerializedName("value")
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
