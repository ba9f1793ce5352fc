/*
 * Binds the "data" object of a detail response to one GoodsItem, the type GoodsListResp holds in a
 * list.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.GoodsItem;

/** 景区详情*/
public class GoodsDetailResp extends CommonResp {

	private static final long serialVersionUID = -4164795607368233532L;
	
	/**
	 * Null when "data" is absent.
	 */
	@SerializedName("data")
	private GoodsItem goodsItem;

	public GoodsItem getGoodsItem() {
		return goodsItem;
	}

	public void setGoodsItem(GoodsItem goodsItem) {
		this.goodsItem = goodsItem;
	}
	
}
