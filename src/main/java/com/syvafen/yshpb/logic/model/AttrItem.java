/*
 * Write-only pair built by the client; Gson serializes it as {"attr_id": ..., "value": ...}, for
 * example setAttrId("3") and setValue("5") give {"attr_id":"3","value":"5"}, and a field never set
 * is left out.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 下单时选择的属性，以JSON数组放在 order/create 的 attr 里
 */
public class AttrItem implements Serializable {

	private static final long serialVersionUID = -4603776163682810462L;

	/** 属性id */
	@SerializedName("attr_id")
	private String attrId;

	/** 选中的属性值key */
	@SerializedName("value")
	private String value;

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
