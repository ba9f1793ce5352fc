/*
 * Getters over org.json values that never throw on a missing field; each returns null, 0 or ""
 * instead, so parsers such as VersionUpdateRequest keep going with defaults. checkHasVerifyError
 * copies a result code and its description into a CommonResp.
 */
package com.syvafen.yshpb.logic.request;

import com.syvafen.yshpb.logic.model.response.CommonResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json字符串处理操作
 */
public class JsonUtils {
    
	/**
	 * 判断该JSON中是否包含某字段
	 * @param jsonObj
	 * @param name
	 * @return true-包含，其他-不包含
	 */
	public static boolean isJsonHaveName(JSONObject jsonObj, String name) {
		// A null object is treated as having no fields.
		return jsonObj != null ? jsonObj.has(name) : false;
	}

    /**
	 * 获取json对象中的json对象值，获取失败时返回null
	 * @param name 
	 * @return json值
	 */
	public static JSONObject getJsonObjectValue(JSONObject jsonObject,
			String name) {
		JSONObject value = null;
		try {
			// Catches every Exception, so a null jsonObject also returns null;
			// VersionUpdateRequest relies on this when "android" is absent.
			value = jsonObject.getJSONObject(name);
		} catch (Exception e) {

		}
		return value;
	}

    /**
	 * 获取json对象中值，获取失败时返回0
	 * @param strName
	 * @return json值
	 */
	public static int getJsonIntValue(String str, String strName) {
		int ret = 0;
		try {
			// Parses the whole string on each call; malformed text, a missing name or a
			// non-numeric value all give 0. getInt also accepts numeric strings such as "12".
			JSONObject jsonObj = new JSONObject(str);
			if (isJsonHaveName(jsonObj, strName)) {
				ret = jsonObj.getInt(strName);
			}
		} catch (Exception e) {

		}
		return ret;
	}
	/**
     * 获取json对象中值，获取失败时返回空字符串
     * @param name
     * @return json值
     */
	public static String getJsonStringValue(JSONObject jsonObj, String name) {
		String strValue = "";
		if (isJsonHaveName(jsonObj, name)) {
			try {
				// getString coerces non-string values, e.g. the number 5 comes back as "5".
				strValue = jsonObj.getString(name);
			} catch (JSONException e) {}
		}
		return strValue;
	}
	
	/**
	 * 获取json对象中值，获取失败时返回0
	 * @param name 
	 * @return json值
	 */
	public static int getJsonIntValue(JSONObject jsonObj, String name) {
		int ret = 0;
		if (isJsonHaveName(jsonObj, name)) {
			try {
				ret = jsonObj.getInt(name);
			} catch (JSONException e) {}
		}
		return ret;
	}

	/**
	 * 获取json对象中值，获取失败时返回0
	 * @param name 
	 * @return json值
	 */
	public static long getJsonLongValue(JSONObject jsonObj, String name) {
		long ret = 0;
		if (isJsonHaveName(jsonObj, name)) {
			try {
				ret = jsonObj.getLong(name);
			} catch (JSONException e) {}
		}
		return ret;
	}
	
	/**
	 * 获取json对象中的数组值，获取失败时返回null
	 * @param name
	 * @return json值
	 */
	public static JSONArray getJSONArrayValue(JSONObject jsonObj,String name) {
		JSONArray ret = null;
		if (isJsonHaveName(jsonObj, name)) {
			try {
				ret = jsonObj.getJSONArray(name);
			} catch (JSONException e) {}
		}
		return ret;
	}
	
	/**
     * 获取json对象中值，获取失败时返回空字符串
     * @param name
     * @return json值
     */
    public static String getJsonStringValue(JSONArray jsonArray,int index, String name) {
		String strValue = "";
		// isNull is true both for JSON null and for an index out of range, so either case returns
		// "".
		if (jsonArray != null && !jsonArray.isNull(index)) {
		    try {
				strValue = ((JSONObject)jsonArray.get(index)).getString(name);
			} catch (JSONException e) {}
		}
		return strValue;
	}
	
	/**
	 * 检查返回结果码，非1000时记录错误描述
	 * @param jobj json对象
	 * @throws JSONException 
	 * @throws NumberFormatException 
	 */
	public static void checkHasVerifyError(CommonResp baseResp, JSONObject jobj)
			throws NumberFormatException, JSONException {
		// Without "resultCode" the CommonResp is left untouched. The code must be integer text, or
		// NumberFormatException reaches the caller. E.g. "1000" only sets error, while "1002" with
		// "resultDesc" also sets msg.
		if (jobj.has("resultCode")) {
			int resultCode = Integer.valueOf(jobj.getString("resultCode"))
					.intValue();
			if (1000 != resultCode) {
				if (jobj.has("resultDesc"))
					baseResp.setMsg(jobj.getString("resultDesc"));
			}
			// The error is stored as the original text, so "01000" counts as success above yet is
			// stored as "01000".
			baseResp.setError(jobj.getString("resultCode"));
		}
	}
}
