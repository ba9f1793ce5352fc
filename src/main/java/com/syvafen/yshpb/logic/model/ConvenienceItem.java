/*
 * Describes a convenience-service entry that Gson deserializes. It holds an id, a name, an
 * identify string, a web page URL and two icon URLs, and nests child entries of the same type to
 * form a tree. There are no initializers, so every field a response omits stays null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ConvenienceItem
 * <p/>
 * 便民服务
 */
public class ConvenienceItem implements Serializable {

	private static final long serialVersionUID = 7237073798922569401L;

	@SerializedName("tid")
	private String tid;

	@SerializedName("name")
	private String name;

	@SerializedName("identify")
	private String identify;
	
	@SerializedName("wapurl")
	private String wapUrl;
	
	@SerializedName("iconurl")
	private String iconUrl;
	
	/**
	 * The JSON key "topiconUrl" is mixed case, unlike the other keys, and the annotation must
	 * match it exactly or the field stays null.
	 */
	@SerializedName("topiconUrl")
	private String topIconUrl;
	
	/**
	 * With no initializer, childs is null when the response has no "child" array, so code that
	 * walks the tree must check for null before iterating.
	 */
	@SerializedName("child")
	private ArrayList<ConvenienceItem> childs;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTopIconUrl() {
		return topIconUrl;
	}

	public void setTopIconUrl(String topIconUrl) {
		this.topIconUrl = topIconUrl;
	}

	public ArrayList<ConvenienceItem> getChilds() {
		return childs;
	}

	/**
	 * Stores the given list by reference, and null is accepted.
	 */
	public void setChilds(ArrayList<ConvenienceItem> childs) {
		this.childs = childs;
	}
	
}
