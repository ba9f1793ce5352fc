/*
 * Read-only key/value pair parsed by Gson; key and value are both kept as strings and read only
 * through the getters.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 属性值（OrderAttribute 的 attrs）
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 4046498738851435294L;

	@SerializedName("key")
	private String key;

	@SerializedName("value")
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
