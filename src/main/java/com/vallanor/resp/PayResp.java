/*
 * Gson response model that maps the JSON "data" object into payItem, alongside the fields
 * inherited from CommonResp.
 */
package com.vallanor.resp;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.response.CommonResp;

/**
 * 支付实体类
 * 
 * */
public class PayResp extends CommonResp{
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private PayItem payItem;

	public PayItem getPayItem() {
		return payItem;
	}

	public void setPayItem(PayItem payItem) {
		this.payItem = payItem;
	}



}
