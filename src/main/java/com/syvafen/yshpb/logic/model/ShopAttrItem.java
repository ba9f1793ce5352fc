/*
 * One extra name and content line describing a shop, filled by Gson with no setters; absent keys
 * leave the fields null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商家额外描述（ShopItem 的 exten）
 */
public class ShopAttrItem implements Serializable {

	private static final long serialVersionUID = -1928988597223135333L;

	@SerializedName("name")
	private String name;

	@SerializedName("content")
	private String content;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
