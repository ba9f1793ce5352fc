/*
 * Shared entry for popup pick lists. Gson fills id and name, and setters also allow entries to be
 * built by hand. childCateList has no SerializedName annotation and is attached through
 * setChildCateList after parsing.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 弹出列表的一项（区域 region/list、排序、距离、分类等）
 */
public class PopuItem implements Serializable {

	private static final long serialVersionUID = 6054148340423994742L;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	/** 生活信息小分类（客户端填写） */
	public ArrayList<LifeChildCateItem> childCateList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChildCateList(ArrayList<LifeChildCateItem> childCateList) {
		this.childCateList = childCateList;
	}
}
