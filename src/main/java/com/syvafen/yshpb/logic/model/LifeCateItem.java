/*
 * Holds one top-level life-info category. The Gson key childCate fills its list of subcategories,
 * and the list starts empty, so an item with no children holds an empty list rather than null.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 生活信息中大分类
 * 
 */
public class LifeCateItem implements Serializable {

	private static final long serialVersionUID = -1416689563050735450L;

	/** 大分类id */
	public String cateId;
	/** 大分类名 */
	public String cateName;
	/** 小分类 */
	@SerializedName("childCate")
	public ArrayList<LifeChildCateItem> childCateList = new ArrayList<LifeChildCateItem>();
}
