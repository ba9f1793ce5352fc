/*
 * Image entry built straight from a JSON object by reading its cover_url value; any JSONException
 * passes to the caller.
 */
package com.syvafen.yshpb.logic.model;

import com.syvafen.yshpb.logic.request.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadItem {
	/** 图片地址 */
	public String imageUrl;
	
	public LoadItem(JSONObject object)throws JSONException{
		imageUrl = JsonUtils.getJsonStringValue(object, "cover_url");
	}
	
}
