// Stand-in for the Sina Weibo SDK: the SDK is not served by any registry this project can reach.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** A Weibo user id with its access token and the time (ms) the token expires. */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /** Reads uid, access_token and expires_in (seconds from now) as sign-in hands them back. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values == null) {
            return accessToken;
        }
        if (values.getString("uid") != null) {
            accessToken.setUid(values.getString("uid"));
        }
        if (values.getString("access_token") != null) {
            accessToken.setToken(values.getString("access_token"));
        }
        String expiresIn = values.getString("expires_in");
        if (expiresIn != null) {
            try {
                accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            } catch (NumberFormatException e) {
                // no expiry given: the token counts as invalid
            }
        }
        return accessToken;
    }

    /** A token is valid while it is set and not expired. */
    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
