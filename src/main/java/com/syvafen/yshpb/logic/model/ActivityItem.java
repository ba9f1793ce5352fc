/*
 * Holds one activity entry parsed by Gson. title, content and url are private with getters, while
 * acurl, sharetit, shareurl and isshare are public fields read and written directly; any key
 * missing from the response leaves its field null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 活动（activity/info 的 data）
 */
public class ActivityItem implements Serializable {

	private static final long serialVersionUID = -6551122507857661128L;

	/** 标题（html） */
	@SerializedName("title")
	private String title;

	/** 内容（html） */
	@SerializedName("content")
	private String content;

	/** 图片地址 */
	@SerializedName("url")
	private String url;

	/** 活动网页地址 */
	@SerializedName("acurl")
	public String acurl;

	/** 分享标题 */
	@SerializedName("sharetit")
	public String sharetit;

	/** 分享地址 */
	@SerializedName("shareurl")
	public String shareurl;

	/** "2"显示分享按钮 */
	@SerializedName("isshare")
	public String isshare;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
