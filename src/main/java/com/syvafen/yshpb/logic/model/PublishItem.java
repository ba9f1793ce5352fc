/*
 * Gson model for one entry in the user's publish list, whose JSON keys match those sent when
 * publishing. Several Java names differ from their keys (pubId for id, address for servers_place,
 * telphone for contacts_number), so renames must keep the annotations.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的发布（needs/publishes），名称与 publish/publishInfo 提交的一致
 */
public class PublishItem implements Serializable {

	private static final long serialVersionUID = 8242266519068232181L;

	@SerializedName("id")
	private String pubId;

	/** 已生成的订单id */
	@SerializedName("order_id")
	private String orderId;

	/** "1"可查看订单 */
	@SerializedName("isorder")
	private String isOrder = "";

	@SerializedName("title")
	private String title;

	@SerializedName("content")
	private String content;

	/** 时间 */
	@SerializedName("last_time")
	private String lastTime;

	/** 分类名称 */
	@SerializedName("cat_name")
	private String pubTypeName;

	/** 服务地点 */
	@SerializedName("servers_place")
	private String address;

	/** 联系人 */
	@SerializedName("contacts")
	private String contact;

	/** 联系电话 */
	@SerializedName("contacts_number")
	private String telphone;

	public String getPubId() {
		return pubId;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * isOrder starts as an empty string, so when the key is absent this returns "" rather than
	 * null, and "1".equals(getIsOrder()) is false.
	 */
	public String getIsOrder() {
		return isOrder;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLastTime() {
		return lastTime;
	}

	public String getPubTypeName() {
		return pubTypeName;
	}

	public String getAddress() {
		return address;
	}

	public String getContact() {
		return contact;
	}

	public String getTelphone() {
		return telphone;
	}
}
