/*
 * Read-only Gson model for one film listing. Every field, including the release time, stays a raw
 * string as sent, and any absent key leaves its field null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 影讯（film/list）
 */
public class MovieItem implements Serializable {

	private static final long serialVersionUID = 6343090567001162077L;

	@SerializedName("name")
	private String name;

	@SerializedName("type")
	private String type;

	@SerializedName("area")
	private String area;

	@SerializedName("actor")
	private String actor;

	/**
	 * The Java name differs from the lowercase JSON key, so a rename is safe only while the
	 * annotation keeps releasetime.
	 */
	@SerializedName("releasetime")
	private String releaseTime;

	@SerializedName("content")
	private String content;

	/** 海报 */
	@SerializedName("url")
	private String url;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getArea() {
		return area;
	}

	public String getActor() {
		return actor;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
