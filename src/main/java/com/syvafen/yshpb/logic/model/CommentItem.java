/*
 * Read-only shop comment parsed by Gson. id has no getter, so it is only filled and serialized.
 * score is an int, so a non-numeric score in the JSON makes Gson parsing fail, and a missing one
 * reads as 0.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 店铺评价（comment/commentlist 的 list）
 */
public class CommentItem implements Serializable {

	private static final long serialVersionUID = -6675440995603234285L;

	@SerializedName("id")
	private String id;

	/** 评价人 */
	@SerializedName("username")
	private String username;

	/** 评分 */
	@SerializedName("score")
	private int score;

	/** 评价内容 */
	@SerializedName("content")
	private String content;

	/** 评价时间 */
	@SerializedName("dateline")
	private String dateline;

	public String getUsername() {
		return username;
	}

	public int getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}
}
