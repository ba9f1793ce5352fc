/*
 * Checks for an app update: reads the android.data object from the response and copies version,
 * isforce, desc and downloadurl into a VersionUpdateResp, posted to the Handler as message 1000. A
 * missing android or data object, or unparseable JSON, sends an empty -1 instead.
 */
package com.syvafen.yshpb.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.yshpb.logic.model.response.VersionUpdateResp;
import com.syvafen.yshpb.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class VersionUpdateRequest extends JsonRequest {
	private static final String TAG = "===VersionUpdateRequest===";
	private Handler handler;
	private VersionUpdateResp resp;

	public VersionUpdateRequest(Context context, Handler handler,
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
		resp = new VersionUpdateResp();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			JSONObject jsonObject = JsonUtils.getJsonObjectValue(json,
					"android");
			// When jsonObject is null this also returns null, because getJsonObjectValue swallows
			// the NullPointerException, so the next check covers both missing levels.
			JSONObject data = JsonUtils.getJsonObjectValue(jsonObject, "data");
			if (jsonObject == null || data == null) {
				LogX.getInstance().e(TAG, "missing android or data object");
				handler.sendEmptyMessage(-1);
				return;
			}
			// Missing or non-numeric fields fall back to 0 or "" instead of failing. A data object
			// without "version" still posts 1000 with version 0.
			int version = JsonUtils.getJsonIntValue(data, "version");
			int isForceCode = JsonUtils.getJsonIntValue(data, "isforce");
			String desc = JsonUtils.getJsonStringValue(data, "desc");
			String downloadUrl = JsonUtils.getJsonStringValue(data,
					"downloadurl");
			resp.setVersion(version);
			// Only exactly 1 forces the update; 0, 2 or a missing field leaves it optional.
			if (isForceCode == 1)
				resp.setForce(true);
			else
				resp.setForce(false);
			resp.setDesc(desc);
			resp.setDownloadUrl(downloadUrl);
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
