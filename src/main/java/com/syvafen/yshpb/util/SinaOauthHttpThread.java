/*
 * Exchanges an OAuth authorization code for a Weibo access token with a blocking HTTP POST, so it
 * has to run off the main thread. On HTTP 200 it parses uid, access_token and expires_in from the
 * JSON body. It writes them into mSinaAccessToken, creating one if none was passed, and saves it
 * with AccessTokenKeeper. The handler then gets message 0 on success and 1 on a non-200 status or
 * any caught exception.
 */
package com.syvafen.yshpb.util;

import android.content.Context;
import android.os.Handler;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaOauthHttpThread implements Runnable {

	private static final String TAG = "===SinaOauthHttpThread===";
	private Context mContext;
	private Handler handler;
	private String code;
	/**
	 * May be null when constructed. run then creates a token object, and only that instance is
	 * filled and saved.
	 */
	private Oauth2AccessToken mSinaAccessToken;

	public SinaOauthHttpThread(Context mContext, Handler handler, String code, Oauth2AccessToken mSinaAccessToken) {
		this.mContext = mContext;
		this.handler = handler;
		this.code = code;
		this.mSinaAccessToken = mSinaAccessToken;
	}

	@Override
	public void run() {
		HttpClient httpClient = null;
		try {
			// 用post方法获取access_token
			HttpPost httpPost = new HttpPost(
					URI.create("https://api.weibo.com/oauth2/access_token?client_id=YOUR_APP_KEY"
							+"&client_secret=YOUR_APP_SECRET"
							+"&grant_type=authorization_code&redirect_uri=http://www.appmaker.example/&code="
							+ code));

			httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entry = response.getEntity();
				String temp = EntityUtils.toString(entry);
				JSONObject json = new JSONObject(temp);
				// getString throws JSONException when a key is absent, which ends in message 1
				// without saving anything.
				String uid = json.getString("uid");
				String access_token = json.getString("access_token");
				String expires_in = json.getString("expires_in");
				// expires_in is a lifetime in seconds and is turned into an absolute time in
				// milliseconds. For example, "3600" becomes now plus 3,600,000.
				long time =  Long.parseLong(expires_in)*1000 + System.currentTimeMillis();

				if(mSinaAccessToken == null){
					mSinaAccessToken = new Oauth2AccessToken();
				}

				mSinaAccessToken.setUid(uid);
				mSinaAccessToken.setExpiresTime(time);
				mSinaAccessToken.setToken(access_token);
				AccessTokenKeeper.writeSinaAccessToken(mContext, mSinaAccessToken);

				// A null handler means the token is still saved but nobody is notified.
				if(handler != null){
					handler.sendEmptyMessage(0);
				}

			} else {
				LogX.getInstance().e(TAG, "status " + statusCode);
				if(handler != null){
					handler.sendEmptyMessage(1);
				}
			}

		} catch (ClientProtocolException e) {
			LogX.getInstance().e(TAG, e.toString());
			if(handler != null){
				handler.sendEmptyMessage(1);
			}
		} catch (ParseException e) {
			LogX.getInstance().e(TAG, e.toString());
			if(handler != null){
				handler.sendEmptyMessage(1);
			}
		} catch (IOException e) {
			LogX.getInstance().e(TAG, e.toString());
			if(handler != null){
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			LogX.getInstance().e(TAG, e.toString());
			if(handler != null){
				handler.sendEmptyMessage(1);
			}
		} finally {
			// Shutting the connection manager in finally releases connections after success and
			// after every caught failure.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

}
