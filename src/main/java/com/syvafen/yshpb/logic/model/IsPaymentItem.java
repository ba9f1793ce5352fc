/*
 * Payment status parsed by Gson into five strings: the flags success, iscn and ispay, plus paytime
 * and expirationtime, which are stored unparsed so callers must convert them before comparing
 * dates.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 挂号服务缴费状态（hospital/isregister）
 */
public class IsPaymentItem implements Serializable {

	private static final long serialVersionUID = -8067567286875968713L;

	/** "1"已开通 */
	@SerializedName("success")
	private String success;

	/** "0"时隐藏取消按钮 */
	@SerializedName("iscn")
	private String iscn;

	@SerializedName("ispay")
	private String ispay;

	@SerializedName("paytime")
	private String paytime;

	@SerializedName("expirationtime")
	private String expirationtime;

	public String getSuccess() {
		return success;
	}

	public String getIscn() {
		return iscn;
	}

	public String getIspay() {
		return ispay;
	}

	public String getPaytime() {
		return paytime;
	}

	public String getExpirationtime() {
		return expirationtime;
	}
}
