/*
 * One goods line of an order: goods id, quantity and attribute id, stored under the JSON keys
 * goods_id, num and attr_id. The accessors use camel-case names instead.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

public class OrderGoodsItem {
	@SerializedName("goods_id")
	private int goods_id;
	@SerializedName("num")
	private int num;
	@SerializedName("attr_id")
	private String attr_id;

	public int getGoodsId() {
		return goods_id;
	}

	public void setGoodsId(int goodsId) {
		goods_id = goodsId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getAttrId() {
		return attr_id;
	}

	public void setAttrId(String attrId) {
		attr_id = attrId;
	}

}
