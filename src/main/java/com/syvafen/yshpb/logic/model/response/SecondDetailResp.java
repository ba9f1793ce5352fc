/*
 * Detail response whose JSON data object Gson maps into one SecondItem, the element type of
 * SecondListResp.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.SecondItem;

public class SecondDetailResp extends CommonResp {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set.
	 */
	@SerializedName("data")
	private SecondItem secondItem;

	public SecondItem getSecondItem() {
		return secondItem;
	}

	public void setSecondItem(SecondItem secondItem) {
		this.secondItem = secondItem;
	}
}
