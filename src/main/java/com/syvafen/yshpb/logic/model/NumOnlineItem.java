/*
 * Read-only Gson model for one directory search hit with name, phone and address strings; absent
 * keys leave null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 号码百事通（onlinesearch/search）
 */
public class NumOnlineItem implements Serializable {

	private static final long serialVersionUID = -4391896950759765527L;

	@SerializedName("name")
	private String name;

	/**
	 * Kept as a string so leading zeros and separators survive parsing.
	 */
	@SerializedName("phone")
	private String phone;

	@SerializedName("address")
	private String address;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
