/*
 * Holds the version, force flag, description and download URL, all set through setters because the
 * fields have no SerializedName annotations. Until they are set, version is 0 and force is false.
 */
package com.syvafen.yshpb.logic.model.response;


/**
 * 版本更新（VersionUpdateRequest 手工解析 android.data 的 version、isforce、desc、downloadurl）
 */
public class VersionUpdateResp extends CommonResp {

	private static final long serialVersionUID = 4361489442268838943L;

	private int version;

	private boolean force;

	private String desc;

	private String downloadUrl;

	public void setVersion(int version) {
		this.version = version;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
