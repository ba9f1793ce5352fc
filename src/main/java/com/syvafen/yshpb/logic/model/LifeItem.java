/*
 * Serializable summary of one life-info entry: its id, its title, and its category, subcategory
 * and area, each given as an id paired with a name.
 */
package com.syvafen.yshpb.logic.model;

import java.io.Serializable;

public class LifeItem implements Serializable {
	private static final long serialVersionUID = 541326112490805362L;
	/** 生活信息id */
	public String lifeId;

	/** 生活信息标题 */
	public String title;

	/** 生活信息列别id */
	public String cateId;
	/** 生活信息列别名 */
	public String cateName;

	/** 生活信息小类别id */
	public String childId;

	/** 生活信息小类别名 */
	public String childName;

	/** 生活信息区域id */
	public String areaId;

	/** 生活信息区域名 */
	public String areaName;

}
