package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品分类（goods/category）
 */
public class GoodsKindItem implements Serializable {

	private static final long serialVersionUID = 8698695838248931269L;

	@SerializedName("id")
	private String id;

	@SerializedName("catname")
	private String catname;

	/** 图片 */
	@SerializedName("url")
	private String url;

	public String getId() {
		return id;
	}

	public String getCatname() {
		return catname;
	}

	public String getUrl() {
		return url;
	}
}
