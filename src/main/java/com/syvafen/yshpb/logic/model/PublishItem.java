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

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getPubTypeName() {
		return pubTypeName;
	}

	public void setPubTypeName(String pubTypeName) {
		this.pubTypeName = pubTypeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
