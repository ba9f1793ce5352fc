/*
 * A response whose data is a JSON array of messages; getMessageItems returns null, not an empty
 * list, when data is absent.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.MessageItem;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageResp extends CommonResp {

	private static final long serialVersionUID = -5378633892945710790L;

	@SerializedName("data")
	private ArrayList<MessageItem> messageItems;

	public ArrayList<MessageItem> getMessageItems() {
		return messageItems;
	}
}
