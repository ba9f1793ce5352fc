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

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getIscn() {
		return iscn;
	}

	public void setIscn(String iscn) {
		this.iscn = iscn;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getExpirationtime() {
		return expirationtime;
	}

	public void setExpirationtime(String expirationtime) {
		this.expirationtime = expirationtime;
	}
}
