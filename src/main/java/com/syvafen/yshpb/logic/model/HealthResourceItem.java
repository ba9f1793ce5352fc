/*
 * Holds one health resource entry, the kind Gson builds from JSON. The JSON keys NumId, ResNumber
 * and ResTime map onto string fields that are read and written through plain getters and setters.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthResourceItem implements Serializable{
	
	/**
	 * The fixed serial version lets serialized items keep matching this class as long as the field
	 * layout stays the same.
	 */
	private static final long serialVersionUID = 436533704725445450L;
	/**
	 * 序号
	 */
	@SerializedName("NumId")
	private String numId;
	
	/**
	 * 资源号码
	 */
	@SerializedName("ResNumber")
	private String resNumber;
	
	/**
	 * 添加时间
	 */
	@SerializedName("ResTime")
	private String resTime;
	
	public String getNumId() {
		return numId;
	}
	public void setNumId(String numId) {
		this.numId = numId;
	}
	public String getResNumber() {
		return resNumber;
	}
	public void setResNumber(String resNumber) {
		this.resNumber = resNumber;
	}
	public String getResTime() {
		return resTime;
	}
	public void setResTime(String resTime) {
		this.resTime = resTime;
	}
}
