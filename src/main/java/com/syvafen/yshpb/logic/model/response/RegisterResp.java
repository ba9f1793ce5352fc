/*
 * Registration response with the same shape as LoginResp: Gson maps the JSON data object into a
 * UserItem.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.UserItem;

public class RegisterResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private UserItem userItem = null;

	public UserItem getUserItem() {
		return userItem;
	}

	public void setUserItem(UserItem userItem) {
		this.userItem = userItem;
	}
}
