/*
 * Single-flag result parsed by Gson; binded is a string code, and a missing key reads back as
 * null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 是否绑定手机（user/isbindphone）
 */
public class IsBindPhoneItem implements Serializable {

	private static final long serialVersionUID = -7711018738402320723L;

	/** "1"已绑定 */
	@SerializedName("binded")
	private String binded;

	public String getBinded() {
		return binded;
	}
}
