/*
 * Category record shared by several sources, including a bundled asset file and saved history
 * JSON, which Gson fills through @SerializedName. It nests itself: child holds sub-categories of
 * the same type, so a tree of any depth parses in one pass. id, cateId and typeId are ints that
 * read 0 when absent, and a non-numeric value fails parsing.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类（category/list、hotmodel/list、omarket/category、assets/home_kinds.json）
 * id,name,identify,wapUrl,iconUrl,topIconUrl 与最近浏览（sp_key_history_data）的JSON一致
 */
public class KindItem implements Serializable {

	private static final long serialVersionUID = 2827724269122977109L;

	/** 分类id */
	@SerializedName("id")
	private int id;

	/** 分类名称 */
	@SerializedName("name")
	private String name;

	/** 热门分类名称（hotmodel/list） */
	@SerializedName("catName")
	private String catName;

	/** 分类标识，按它跳转 */
	@SerializedName("identify")
	private String identify;

	/** 网页地址 */
	@SerializedName("wapUrl")
	private String wapUrl;

	/** 图标 */
	@SerializedName("iconUrl")
	private String iconUrl;

	/** 顶部图标 */
	@SerializedName("topIconUrl")
	private String topIconUrl;

	/** 热门状态，"2"显示角标 */
	@SerializedName("status")
	private String status;

	/** 二手分类id */
	@SerializedName("cateid")
	private int cateId;

	/** 二手类型id（omarket/typeattr 的 type_id） */
	@SerializedName("typeid")
	private int typeId;

	/** 子分类 */
	@SerializedName("child")
	private ArrayList<KindItem> kindItemList;

	/** 本地图片资源id，不来自服务器 */
	private int resId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCatName() {
		return catName;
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

	public String getStatus() {
		return status;
	}

	public int getCateId() {
		return cateId;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Returns the parsed child list, null when the JSON has no child key rather than an empty
	 * list.
	 */
	public ArrayList<KindItem> getKindItemList() {
		return kindItemList;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
