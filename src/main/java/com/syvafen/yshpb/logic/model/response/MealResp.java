/*
 * Breakfast response; Gson fills the list of MealItem entries from the JSON data array.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.MealItem;

import java.util.ArrayList;

/**
 * 加早餐的Response
 * 
 */
public class MealResp extends CommonResp {

	private static final long serialVersionUID = 6858966615550728036L;

	/**
	 * Starts as an empty list, so with no data key callers get an empty list instead of null.
	 */
	@SerializedName("data")
	private ArrayList<MealItem> mealItemList = new ArrayList<MealItem>();

	public ArrayList<MealItem> getMealItemList() {
		return mealItemList;
	}

	public void setMealItemList(ArrayList<MealItem> mealItemList) {
		this.mealItemList = mealItemList;
	}
}
