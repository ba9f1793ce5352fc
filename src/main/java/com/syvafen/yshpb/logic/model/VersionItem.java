/*
 * Gson model for the update check: version code, name, APK URL, description and update type, all
 * strings. Parse versionCode to a number before comparing it with the installed version, since
 * string order puts "10" before "9".
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 版本信息（clientupdate/clientupdate）
 */
public class VersionItem implements Serializable {

	private static final long serialVersionUID = -9098140631901298753L;

	/** 版本号（数字） */
	@SerializedName("versionCode")
	private String versionCode;

	@SerializedName("versionName")
	private String versionName;

	@SerializedName("apkUrl")
	private String apkUrl;

	@SerializedName("description")
	private String description;

	/** "0"强制更新 */
	@SerializedName("type")
	private String type;

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}
}
