/*
 * Response to placing an order; Gson reads its JSON data object into a SimpleOrderItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.SimpleOrderItem;

public class MakeOrderResp extends CommonResp {

	private static final long serialVersionUID = 8062475439287155144L;

	/**
	 * Null until deserialized or set.
	 */
	@SerializedName("data")
	private SimpleOrderItem orderItem;

	public SimpleOrderItem getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(SimpleOrderItem orderItem) {
		this.orderItem = orderItem;
	}
}
