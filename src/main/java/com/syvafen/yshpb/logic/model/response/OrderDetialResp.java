/*
 * Order detail response whose JSON data object Gson maps into a full OrderItem; MakeOrderResp uses
 * SimpleOrderItem instead.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.OrderItem;

/**
 * 订单详细信息的response
 * 
 */
public class OrderDetialResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until deserialized.
	 */
	@SerializedName("data")
	private OrderItem orderItem = null;

	public OrderItem getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}
}
