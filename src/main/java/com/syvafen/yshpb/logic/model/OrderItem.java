/*
 * Gson model shared by the order list, order detail and new-order responses, so a given response
 * may fill only some fields and leave the rest null. Codes such as status, type, delivery_way and
 * payment arrive as strings, and so do all amounts, so codes are compared with equals and amounts
 * are parsed before any arithmetic. The three lists hold coupons, goods and attribute pairs, and
 * each is null when its key is absent.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单（order/myorders、order/detail、order/neworders）
 */
public class OrderItem implements Serializable {

	private static final long serialVersionUID = 3199797172297406955L;

	/** 订单id */
	@SerializedName("order_id")
	private String orderId;

	/** 订单号 */
	@SerializedName("order_sn")
	private String orderSn;

	/** 商家名称 */
	@SerializedName("order_title")
	private String orderTitle;

	/** 订单类型名称 */
	@SerializedName("order_type")
	private String orderType;

	/** 下单时间 */
	@SerializedName("order_date")
	private String orderDate;

	/** "2"洗车券订单 */
	@SerializedName("type")
	private String type;

	/** 0已下单 1已接单 2已完成 3已关闭 */
	@SerializedName("status")
	private String status;

	/** 联系人 */
	@SerializedName("contact")
	private String contact;

	/** 联系电话 */
	@SerializedName("phone")
	private String phone;

	@SerializedName("address")
	private String address;

	@SerializedName("username")
	private String userName;

	/** 订货人 */
	@SerializedName("order_name")
	private String orderName;

	/** 订货人电话 */
	@SerializedName("order_phone")
	private String orderPhone;

	/** 收货人 */
	@SerializedName("reciver")
	private String reciver;

	/** 备注 */
	@SerializedName("note")
	private String note;

	/** "1"自取 "2"免费配送 */
	@SerializedName("delivery_way")
	private String deliveryWay;

	/**
	 * A free-form string as sent; nothing here parses or validates it.
	 */
	@SerializedName("delivery_time")
	private String deliveryTime;

	/** "0"到付 "2"已支付 */
	@SerializedName("payment")
	private String payment;

	/** 实付 */
	@SerializedName("payfee")
	private String payfee;

	/** 总价 */
	@SerializedName("total")
	private String total;

	/** 使用优惠券后的价格 */
	@SerializedName("new_price")
	private String newPrice;

	/** 可用优惠券 */
	@SerializedName("cpns")
	private ArrayList<CouponItem> cpnsList;

	/** 商品 */
	@SerializedName("goods")
	private ArrayList<GoodsItem> goodsItems;

	/** 属性 */
	@SerializedName("attr")
	private ArrayList<OrderAttrItem> attributes;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getType() {
		return type;
	}

	/**
	 * Compare with string equals, e.g. "2".equals(getStatus()), because == on strings tests
	 * identity.
	 */
	public String getStatus() {
		return status;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public String getReciver() {
		return reciver;
	}

	public String getNote() {
		return note;
	}

	public String getDeliveryWay() {
		return deliveryWay;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public String getPayment() {
		return payment;
	}

	public String getPayfee() {
		return payfee;
	}

	/**
	 * total, payfee and new_price are all strings; parse them, for example with BigDecimal, before
	 * comparing or adding amounts.
	 */
	public String getTotal() {
		return total;
	}

	public String getNewPrice() {
		return newPrice;
	}

	/**
	 * Returns the internal list, so changes the caller makes are visible through this object.
	 */
	public ArrayList<CouponItem> getCpnsList() {
		return cpnsList;
	}

	public ArrayList<GoodsItem> getGoodsItems() {
		return goodsItems;
	}

	public ArrayList<OrderAttrItem> getAttributes() {
		return attributes;
	}
}
