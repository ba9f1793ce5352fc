/*
 * Fetches the category list: JsonRequest does the transport, createRequestPara supplies null, and
 * parseJsonResponse turns the response's "data" array into CategoryItem entries of a
 * HomeCategoryListResp. The result goes to the caller's Handler as message 1000, and malformed
 * JSON sends an empty -1.
 */
package com.syvafen.yshpb.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.yshpb.logic.model.CategoryItem;
import com.syvafen.yshpb.logic.model.response.HomeCategoryListResp;
import com.syvafen.yshpb.util.LogX;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分类列表
 */
public class HomeCategoryListRequest extends JsonRequest {
	private static final String TAG = "===HomeCategoryListRequest===";
	private Handler handler;
	private HomeCategoryListResp resp;
	private CategoryItem homeCategoryItem;

	public HomeCategoryListRequest(Context context, Handler handler,
			String HttpUrl) {
		super(context, handler, HttpUrl);
		this.handler = handler;
	}

	@Override
	protected String createRequestPara() {
		return null;
	}

	@Override
	protected void parseJsonResponse(String jsonResponse) {
		resp = new HomeCategoryListResp();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			JSONArray dataJson = JsonUtils.getJSONArrayValue(json,"data");
			// A missing or non-array "data" makes getJSONArrayValue return null, so the Handler
			// still gets 1000 with an empty list.
			if(dataJson != null) {
			int length=dataJson.length();
			for (int i = 0; i < length; i++) {
				// getJSONObject throws JSONException if any element is not an object, which drops
				// the whole list and sends -1 rather than skipping that element.
				JSONObject data = dataJson.getJSONObject(i);
				homeCategoryItem = new CategoryItem(data);
				resp.addHomeCategoryList(homeCategoryItem);
			}
			}
			handler.sendMessage(handler.obtainMessage(1000,
					resp));
		} catch (NumberFormatException e) {
			LogX.getInstance().e(TAG, e.toString());
			handler.sendEmptyMessage(-1);
		} catch (JSONException e) {
			LogX.getInstance().e(TAG, e.toString());
			handler.sendEmptyMessage(-1);
		}
	}
}
