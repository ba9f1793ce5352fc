/*
 * A response that parses data into a list of OrderItem; each entry fills only the order fields
 * that the list response contains.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.OrderItem;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class MyOrderResp extends CommonResp {

	private static final long serialVersionUID = -1707477223246575652L;

	@SerializedName("data")
	private ArrayList<OrderItem> orderItems;

	public ArrayList<OrderItem> getOrderItems() {
		return orderItems;
	}
}
