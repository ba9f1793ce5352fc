package com.vallanor.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付（wapepay/orderpay、hospital/hospitalepay 的 data）
 */
public class PayItem implements Serializable {

	private static final long serialVersionUID = -4763648407668389214L;

	/** 支付网页 */
	@SerializedName("payurl")
	private String payUrl;

	public String getPayUrl() {
		return payUrl;
	}
}
