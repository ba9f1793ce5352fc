/*
 * Holds one subcategory's id and name; a top-level category keeps a list of these.
 */
package com.syvafen.yshpb.logic.model;

import java.io.Serializable;

/**
 * 生活信息大分类/小分类
 * 
 */
public class LifeChildCateItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 小分类id */
	public String childId;
	/** 小分类名 */
	public String childName;
}
