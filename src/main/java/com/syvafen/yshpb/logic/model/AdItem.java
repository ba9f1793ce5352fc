/*
 * Holds one advertisement parsed by Gson: the image to show plus either a category to open (model,
 * cid, catName) or detail content and a web url. All six fields are strings with getters only, so
 * an instance reflects the response unchanged and a missing key reads back as null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告（adv/getadv）
 */
public class AdItem implements Serializable {

	private static final long serialVersionUID = 8061219682684126215L;

	/** 广告图片 */
	@SerializedName("image")
	private String image;

	/** 跳转的分类标识，空表示打开广告详情 */
	@SerializedName("model")
	private String model;

	/** 广告内容（html） */
	@SerializedName("content")
	private String content;

	/** 广告网页 */
	@SerializedName("url")
	private String url;

	/** 分类id */
	@SerializedName("cid")
	private String cid;

	/** 分类名称 */
	@SerializedName("catName")
	private String catName;

	public String getImage() {
		return image;
	}

	public String getModel() {
		return model;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getCid() {
		return cid;
	}

	public String getCatName() {
		return catName;
	}
}
