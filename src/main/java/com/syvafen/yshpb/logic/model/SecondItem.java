/*
 * Gson model for one second-hand post, used for both list and detail responses, so fields such as
 * content, phone and attrs may be null when a response leaves them out. Price, view count and date
 * stay strings as sent.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二手信息（omarket/postlist、omarket/postDetail）
 */
public class SecondItem implements Serializable {

	private static final long serialVersionUID = -3662625155266810269L;

	@SerializedName("post_id")
	private String postId;

	@SerializedName("title")
	private String title;

	@SerializedName("price")
	private String price;

	@SerializedName("dateline")
	private String dateline;

	/**
	 * A JSON array of URL strings; null when images is absent, and empty when the JSON sends an
	 * empty array.
	 */
	@SerializedName("images")
	private String[] imageUrls;

	@SerializedName("content")
	private String content;

	/** 浏览数 */
	@SerializedName("viewnum")
	private String viewNum;

	/** 联系人 */
	@SerializedName("username")
	private String username;

	@SerializedName("phone")
	private String phone;

	/** 属性 */
	@SerializedName("attrs")
	private ArrayList<SecondAttrItem> secondAttrItemList;

	public String getPostId() {
		return postId;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public String[] getImageUrls() {
		return imageUrls;
	}

	public String getContent() {
		return content;
	}

	public String getViewNum() {
		return viewNum;
	}

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	public ArrayList<SecondAttrItem> getSecondAttrItemList() {
		return secondAttrItemList;
	}
}
