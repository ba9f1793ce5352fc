/*
 * Catering attribute response: Gson reads the JSON data array into OrderAttribute entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.OrderAttribute;

import java.util.ArrayList;

/**
 * 获取餐饮属性信息
 * 
 */
public class OrderAttrListResp extends CommonResp {

	private static final long serialVersionUID = -7555789660005874000L;

	/**
	 * Preset to an empty list, so a reply without data leaves callers an empty, non-null list to
	 * iterate.
	 */
	@SerializedName("data")
	private ArrayList<OrderAttribute> attributeList = new ArrayList<OrderAttribute>();

	public ArrayList<OrderAttribute> getAttributeList() {
		return attributeList;
	}

	public void setAttributeList(ArrayList<OrderAttribute> attributeList) {
		this.attributeList = attributeList;
	}
}
