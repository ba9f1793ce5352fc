/*
 * Response carrying one LifeInfoItem, which Gson fills from the JSON key data.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.LifeInfoItem;

public class LifeInfoResp extends CommonResp {
	
	/**
	 * Gson skips static fields, so this never takes part in the JSON mapping.
	 */
	private static final long serialVersionUID = -2036438396075517138L;
	/**
	 * The field is public, so callers can also reach it without the accessors.
	 */
	@SerializedName("data")
	public LifeInfoItem lifeInfoItem;
	
	public LifeInfoItem getLifeInfoItem() {
		return lifeInfoItem;
	}
	public void setLifeInfoItem(LifeInfoItem lifeInfoItem) {
		this.lifeInfoItem = lifeInfoItem;
	}
	
}
