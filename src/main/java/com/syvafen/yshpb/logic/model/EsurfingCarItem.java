/*
 * Read-only car page entry parsed by Gson: an image url, content text and turnUrl, all kept as
 * strings and null when their keys are missing.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 天翼车友惠（car/info）
 */
public class EsurfingCarItem implements Serializable {

	private static final long serialVersionUID = -6949095093191808117L;

	/** 图片 */
	@SerializedName("url")
	private String url;

	@SerializedName("content")
	private String content;

	/** 点击打开的网页 */
	@SerializedName("turnurl")
	private String turnUrl;

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getTurnUrl() {
		return turnUrl;
	}
}
