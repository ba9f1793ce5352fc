/*
 * A response whose data array becomes a list of CouponItem; the list is null when data is missing
 * and is returned without copying.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.CouponItem;

import java.util.ArrayList;

/**
 * 我的优惠券、商家优惠券
 */
public class MyCouponResp extends CommonResp {

	private static final long serialVersionUID = 5418244091580331591L;

	@SerializedName("data")
	private ArrayList<CouponItem> couponItems;

	public ArrayList<CouponItem> getCouponItems() {
		return couponItems;
	}
}
