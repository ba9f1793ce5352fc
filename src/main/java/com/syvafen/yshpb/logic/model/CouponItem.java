/*
 * One coupon shape shared by several responses; each response fills only the keys it sends and the
 * rest stay null. Every value, including discount and the dates, is a string, and status fields
 * are compared as string codes such as "0". Setters for number, name, typeid, discount, endTime,
 * cpnsStatus and status let the client change or build an instance after parsing.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券（coupons/list、coupons/mycoupons、activity/yao、订单的 cpns）
 */
public class CouponItem implements Serializable {

	private static final long serialVersionUID = -981056293647239929L;

	/** 优惠券id */
	@SerializedName("cpnsid")
	private String cpnsId;

	/** 券号 */
	@SerializedName("number")
	private String number;

	/** 名称 */
	@SerializedName("name")
	private String name;

	/** 订单中的券类型 "0"/"1" */
	@SerializedName("type")
	private String type;

	/** "1"折扣券 "2"/"4"抵扣券 "3"体验券 */
	@SerializedName("typeid")
	private String typeid = "";

	@SerializedName("typename")
	private String typename;

	/** 商家名称 */
	@SerializedName("fullname")
	private String fullname;

	/** 折扣或金额 */
	@SerializedName("discount")
	private String discount;

	@SerializedName("starttime")
	private String startTime;

	@SerializedName("endtime")
	private String endTime;

	/** "0"可用 */
	@SerializedName("cpnsstatus")
	private String cpnsStatus;

	@SerializedName("status")
	private String status;

	@SerializedName("isfreeticket")
	private String isFreeTicket;

	@SerializedName("freename")
	private String freeName;

	public String getCpnsId() {
		return cpnsId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns "" rather than null when the JSON has no typeid key, because Gson builds the object
	 * through the no-argument constructor so the field initializer runs first; an explicit null in
	 * the JSON still sets it to null.
	 */
	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getFullname() {
		return fullname;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCpnsStatus() {
		return cpnsStatus;
	}

	public void setCpnsStatus(String cpnsStatus) {
		this.cpnsStatus = cpnsStatus;
	}

	/**
	 * status has no getter; it is written only through this setter or by Gson.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsFreeTicket() {
		return isFreeTicket;
	}

	public String getFreeName() {
		return freeName;
	}
}
