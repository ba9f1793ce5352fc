/*
 * Holds a single text value, isallow, read and replaced through one getter and setter, and it
 * stays null until set.
 */
package com.syvafen.yshpb.logic.model;

import java.io.Serializable;

/**
 * 商家订单在线提交成功返回数据
 *
 */
public class ShopNumOnlineItem implements Serializable {
	
	private static final long serialVersionUID = -1027281604104987260L;

	private String isallow;

	public String getIsallow() {
		return isallow;
	}

	public void setIsallow(String isallow) {
		this.isallow = isallow;
	}

	
}
