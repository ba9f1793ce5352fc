/*
 * Countdown split into hour, min and sec ints; an absent key leaves 0. For example, hour 1, min 5
 * and sec 0 give 1*3600 + 5*60 = 3900 seconds.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 抢券倒计时（coupons/activecoupons）
 */
public class WashCarCountDownItem implements Serializable {

	private static final long serialVersionUID = 1666077088400372614L;

	@SerializedName("hour")
	private int hour;

	@SerializedName("min")
	private int min;

	@SerializedName("sec")
	private int sec;

	public int getHour() {
		return hour;
	}

	public int getMin() {
		return min;
	}

	public int getSec() {
		return sec;
	}
}
