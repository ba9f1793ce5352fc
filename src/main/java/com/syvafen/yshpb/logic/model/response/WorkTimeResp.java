/*
 * Response whose JSON data object Gson maps into a WorkTimeItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.WorkTimeItem;

public class WorkTimeResp extends CommonResp {

	private static final long serialVersionUID = -1588451007604048261L;
	/**
	 * Public despite the accessors, so it can also be read or replaced directly; null until
	 * assigned.
	 */
	@SerializedName("data")
	public WorkTimeItem workTimeItem;
	
	public WorkTimeItem getWorkTimeItem() {
		return workTimeItem;
	}
	public void setWorkTimeItem(WorkTimeItem workTimeItem) {
		this.workTimeItem = workTimeItem;
	}
	
	
}
