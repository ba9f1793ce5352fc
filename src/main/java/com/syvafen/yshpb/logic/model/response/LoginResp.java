/*
 * Login response whose JSON data object Gson maps into a UserItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.UserItem;

/**
 * 用户登录response
 * 
 */
public class LoginResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null and stays null when the reply carries no data key.
	 */
	@SerializedName("data")
	private UserItem userItem = null;

	public UserItem getUserItem() {
		return userItem;
	}

	public void setUserItem(UserItem userItem) {
		this.userItem = userItem;
	}
	
	
}
