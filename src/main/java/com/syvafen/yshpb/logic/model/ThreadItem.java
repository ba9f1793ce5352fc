/*
 * Gson model for one market post, reused by the post list, detail, own-posts and favourites
 * responses; collect_id stays null whenever a response omits it. Views, price and date stay
 * strings as sent, and absent keys leave their fields null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 二手市场帖子（post/postlist、post/postDetail、post/myposts、collect/collectlist）
 */
public class ThreadItem implements Serializable {

	private static final long serialVersionUID = -9007546417116126703L;

	@SerializedName("tid")
	private String tid;

	/** 收藏id */
	@SerializedName("collect_id")
	private String collectId;

	@SerializedName("subject")
	private String subject;

	@SerializedName("content")
	private String content;

	@SerializedName("dateline")
	private String dateline;

	@SerializedName("images")
	private String[] imageUrls;

	/** 浏览数 */
	@SerializedName("views")
	private String views;

	/**
	 * goodsPrice and contactPhone below have names different from their JSON keys price and
	 * contact_number, so renames must keep the annotations.
	 */
	@SerializedName("price")
	private String goodsPrice;

	@SerializedName("contact")
	private String contact;

	@SerializedName("contact_number")
	private String contactPhone;

	public String getTid() {
		return tid;
	}

	public String getCollectId() {
		return collectId;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public String getViews() {
		return views;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getContact() {
		return contact;
	}

	public String getContactPhone() {
		return contactPhone;
	}
}
