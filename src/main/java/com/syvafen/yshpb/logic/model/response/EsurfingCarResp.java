/*
 * Maps the response's "data" object to a single EsurfingCarItem through Gson.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.EsurfingCarItem;

public class EsurfingCarResp extends CommonResp {
	
	private static final long serialVersionUID = 1468069131277695046L;
	
	/**
	 * Null if the payload carries no "data" object.
	 */
	@SerializedName("data")
	private EsurfingCarItem item;

	public EsurfingCarItem getItem() {
		return item;
	}

	public void setItem(EsurfingCarItem item) {
		this.item = item;
	}
	
}
