/*
 * Gson model for a car-wash coupon event: its coupon id, its start, finish and active times as raw
 * strings, and rule text under ruleinfo. Nothing parses the times here, so a countdown or
 * comparison has to parse them first.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 洗车券活动（coupons/actcpsinfo）
 */
public class WashCarItem implements Serializable {

	private static final long serialVersionUID = -7558743123968879280L;

	@SerializedName("cpnsid")
	private String cpnsId;

	@SerializedName("starttime")
	private String startTime;

	@SerializedName("finishtime")
	private String finishTime;

	@SerializedName("activetime")
	private String activeTime;

	/** 规则（html） */
	@SerializedName("ruleinfo")
	private String ruleInfo;

	public String getCpnsId() {
		return cpnsId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public String getRuleInfo() {
		return ruleInfo;
	}
}
