/*
 * Base of the response classes below, each of which adds its own field mapped to data. Success is
 * tested with string equality on error, e.g. "200".equals(getError()), and the setters let code
 * fill a response without parsing JSON.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 所有接口返回的公共部分：{"error":"200","msg":"...","data":...}
 * error 为 "200" 表示成功
 */
public class CommonResp implements Serializable {

	private static final long serialVersionUID = -2436413906734560297L;

	/** 返回码，"200"表示成功 */
	@SerializedName("error")
	private String error;

	/** 返回信息 */
	@SerializedName("msg")
	private String msg;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
