/*
 * Binds the "data" object of this response to one IsBindPhoneItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.IsBindPhoneItem;

public class IsBindPhoneResp extends CommonResp {
	private static final long serialVersionUID = 4268790976005477700L;
	/**
	 * Null when the response has no "data" object.
	 */
	@SerializedName("data")
	private IsBindPhoneItem item;
	public IsBindPhoneItem getItem() {
		return item;
	}
	public void setItem(IsBindPhoneItem item) {
		this.item = item;
	}
	
}
