/*
 * Models a node in a category tree parsed from a JSON object. The constructor reads the string
 * fields through JsonUtils and recursively builds child nodes from the "children" array. Every
 * field starts as an empty string or an empty list, so an item made with the no-argument
 * constructor starts with no null fields.
 */
package com.syvafen.yshpb.logic.model;

import com.syvafen.yshpb.logic.request.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CategoryItem
 * <p>
 * 分类
 */
public class CategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类id */
	public String id = "";
	/** 分类名称 */
	public String name = "";
	public String title = "";
	public String subTitle = "";
	public String desc = "";
	public String icon = "";
	public String coverUrl = "";
	public String audioUrl = "";

	/** 子分类列表 */
	public ArrayList<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();


	public CategoryItem() {
	}

	/**
	 * Each child object is parsed by this same constructor, so the tree is as deep as the JSON. A
	 * child element that is not an object makes getJSONObject throw JSONException, which
	 * propagates out of the constructor.
	 */
	public CategoryItem(JSONObject resultObj) throws JSONException {

		id = JsonUtils.getJsonStringValue(resultObj, "id");
		title = JsonUtils.getJsonStringValue(resultObj, "title");
		name = JsonUtils.getJsonStringValue(resultObj, "name");
		desc = JsonUtils.getJsonStringValue(resultObj, "desc");
		icon = JsonUtils.getJsonStringValue(resultObj, "icon");
		// The JSON keys here are snake_case ("cover_url", "audio_url") while the fields are
		// camelCase.
		coverUrl = JsonUtils.getJsonStringValue(resultObj, "cover_url");
		audioUrl = JsonUtils.getJsonStringValue(resultObj, "audio_url");


		subTitle = JsonUtils.getJsonStringValue(resultObj, "subTitle");


		JSONArray contentArray = JsonUtils.getJSONArrayValue(resultObj, "children");
		// A missing or empty "children" array leaves the list as created, empty.
		if (contentArray != null && contentArray.length() > 0) {
			int length = contentArray.length();
			categoryItemList.clear();
			for (int i = 0; i < length; i++) {
				JSONObject contentObject = contentArray.getJSONObject(i);
				CategoryItem category = new CategoryItem(contentObject);
				categoryItemList.add(category);
			}
		}
	}
}
