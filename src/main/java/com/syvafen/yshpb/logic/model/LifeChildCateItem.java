package com.syvafen.yshpb.logic.model;

/**
 * 生活信息大分类/小分类
 * 
 */
public class LifeChildCateItem {

	/** 小分类id */
	public String childId;
	/** 小分类名 */
	public String childName;
}
