/*
 * Holds a response whose "data" object Gson binds to one ActivityItem on top of the CommonResp
 * fields.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ActivityItem;

public class ActivityResp extends CommonResp {

	private static final long serialVersionUID = -7665282593371314491L;
	
	/**
	 * Null until it is set or deserialized, since no default is given.
	 */
	@SerializedName("data")
	private ActivityItem item;

	public ActivityItem getItem() {
		return item;
	}

	public void setItem(ActivityItem item) {
		this.item = item;
	}

}
