/*
 * Carries only the new order_id returned after an order is placed; null when the key is missing.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 下单结果（order/create）
 */
public class SimpleOrderItem implements Serializable {

	private static final long serialVersionUID = 478874702135226508L;

	@SerializedName("order_id")
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
