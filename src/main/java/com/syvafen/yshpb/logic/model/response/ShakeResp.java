/*
 * Response whose JSON data object Gson maps into a CouponItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.CouponItem;

public class ShakeResp extends CommonResp {

	private static final long serialVersionUID = -1873458742454440843L;
	/**
	 * Preset to an empty CouponItem, so a reply without data still yields a non-null object.
	 */
	@SerializedName("data")
	private CouponItem couponItem = new CouponItem();
	
	public CouponItem getCouponItem() {
		return couponItem;
	}
	public void setCouponItem(CouponItem couponItem) {
		this.couponItem = couponItem;
	}
}
