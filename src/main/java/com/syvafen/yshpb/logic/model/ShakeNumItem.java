/*
 * Daily shake counts. leftnum is parsed into an int, so it reads 0 when the key is absent.
 * totalnum is kept as a string and stays null when absent, so callers must convert it before
 * comparing it with the remaining count.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 摇一摇次数
 * 
 */
public class ShakeNumItem implements Serializable {

	private static final long serialVersionUID = 2227530559294677380L;

	/** 剩余可摇的次数 */
	@SerializedName("leftnum")
	private int leftNum;
	/** 每天可摇的总次数 */
	@SerializedName("totalnum")
	private String totalNum;

	public int getLeftNum() {
		return leftNum;
	}

	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

}
