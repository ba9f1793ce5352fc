/*
 * Second-hand market and transfer detail response; Gson maps the JSON data object into one
 * ThreadItem, the element type of SecondHandListResp.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ThreadItem;

/**
 * 二手市场和转让详细信息
 * 
 */
public class SecondHandDetailResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ThreadItem item = null;

	public ThreadItem getItem() {
		return item;
	}

	public void setItem(ThreadItem item) {
		this.item = item;
	}
}
