/*
 * One search history record with an id and its text. Both setters return this, so calls can be
 * chained, as in new SearchHistoryItem().setId("1").setContent("tea").
 */
package com.syvafen.yshpb.logic.model;

/**
 * 搜索历史的item
 * 
 * 
 */
public class SearchHistoryItem {
	/** 历史id */
	private String id;
	/** 历史内容 */
	private String content;

	public String getId() {
		return id;
	}

	public SearchHistoryItem setId(String id) {
		this.id = id;
		return this;
	}

	public String getContent() {
		return content;
	}

	public SearchHistoryItem setContent(String content) {
		this.content = content;
		return this;
	}
}
