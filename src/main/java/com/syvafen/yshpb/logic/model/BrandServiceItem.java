/*
 * Read-only record of one service outlet parsed by Gson, with name, phone and address strings; a
 * key absent from the JSON leaves the matching getter returning null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 品牌服务网点（brand/servicelist）
 */
public class BrandServiceItem implements Serializable {

	private static final long serialVersionUID = -5113584574854872622L;

	@SerializedName("fullName")
	private String fullName;

	@SerializedName("phone")
	private String phone;

	@SerializedName("address")
	private String address;

	public String getFullName() {
		return fullName;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
