/*
 * Binds the "data" object of this response to one IsPaymentItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.IsPaymentItem;

public class IsPaymentResp extends CommonResp {
	private static final long serialVersionUID = 4268790976005477700L;
	/**
	 * Null when "data" is absent.
	 */
	@SerializedName("data")
	private IsPaymentItem item;

	public IsPaymentItem getItem() {
		return item;
	}

	public void setItem(IsPaymentItem item) {
		this.item = item;
	}
	
}
