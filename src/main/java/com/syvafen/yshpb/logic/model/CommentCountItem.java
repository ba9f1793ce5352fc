/*
 * Holds a comment summary that Gson fills from JSON: an average score, the total, good, middle and
 * bad counts, and the list of comments. Each field is bound to a lowercase JSON key through
 * @SerializedName, and numbers absent from the response stay 0.
 */
package com.syvafen.yshpb.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentCountItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("avgscore")
	private float avgScore;
	/**
	 * The total is read from "commentcount" on its own and is not computed from the good, middle
	 * and bad counts, so nothing makes them add up.
	 */
	@SerializedName("commentcount")
	private int allCounts;
	@SerializedName("goodcomment")
	private int goodCounts;
	@SerializedName("middlecomment")
	private int middleCounts;
	@SerializedName("badcomment")
	private int badCounts;
	/**
	 * Starts as an empty list, so when Gson builds the object through the implicit no-argument
	 * constructor, a response without "list" leaves an empty list rather than null.
	 */
	@SerializedName("list")
	private ArrayList<CommentItem> commentItemList = new ArrayList<CommentItem>();

	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public int getAllCounts() {
		return allCounts;
	}

	public void setAllCounts(int allCounts) {
		this.allCounts = allCounts;
	}

	public int getGoodCounts() {
		return goodCounts;
	}

	public void setGoodCounts(int goodCounts) {
		this.goodCounts = goodCounts;
	}

	public int getMiddleCounts() {
		return middleCounts;
	}

	public void setMiddleCounts(int middleCounts) {
		this.middleCounts = middleCounts;
	}

	public int getBadCounts() {
		return badCounts;
	}

	public void setBadCounts(int badCounts) {
		this.badCounts = badCounts;
	}

	public ArrayList<CommentItem> getCommentItemList() {
		return commentItemList;
	}

	/**
	 * Stores the caller's list by reference, so the caller's later changes show here, and null is
	 * accepted.
	 */
	public void setCommentItemList(ArrayList<CommentItem> commentItemList) {
		this.commentItemList = commentItemList;
	}
}
