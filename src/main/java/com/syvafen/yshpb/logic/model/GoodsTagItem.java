package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品标签（goodtag/tags）
 */
public class GoodsTagItem implements Serializable {

	private static final long serialVersionUID = -3162391315488632160L;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
