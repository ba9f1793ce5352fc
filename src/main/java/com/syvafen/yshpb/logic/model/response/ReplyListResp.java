/*
 * A response that turns the data array into ReplyItem entries, each of which may nest its quoted
 * reply; null when data is absent.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.ReplyItem;

import java.util.ArrayList;

/**
 * 回复列表
 */
public class ReplyListResp extends CommonResp {

	private static final long serialVersionUID = -580063411157993873L;

	@SerializedName("data")
	private ArrayList<ReplyItem> items;

	public ArrayList<ReplyItem> getItems() {
		return items;
	}
}
