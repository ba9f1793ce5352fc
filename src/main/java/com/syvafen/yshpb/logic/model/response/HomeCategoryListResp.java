/*
 * Builds a list of CategoryItem entries through addHomeCategoryList and returns it through
 * getHomeCategoryList, creating the list on first use; the field has no @SerializedName.
 */
package com.syvafen.yshpb.logic.model.response;

import com.syvafen.yshpb.logic.model.CategoryItem;

import java.util.ArrayList;

/**
 * 获取首页栏目接口
 * @ClassName: HomeCategoryListResp
 */
public class HomeCategoryListResp extends CommonResp {
    
    /**首页栏目*/
    private ArrayList<CategoryItem> homeCategoryItemList;

    /**
     * Appends in call order, and duplicates are kept because ArrayList does not filter them.
     */
    public void addHomeCategoryList(CategoryItem homeCategoryItem) {
        if (homeCategoryItemList == null) {
            homeCategoryItemList = new ArrayList<CategoryItem>();
        }
        homeCategoryItemList.add(homeCategoryItem);
    }

    /**
     * Never returns null: on a fresh instance it creates and returns an empty list.
     */
    public ArrayList<CategoryItem> getHomeCategoryList() {
        if (homeCategoryItemList == null) {
            homeCategoryItemList = new ArrayList<CategoryItem>();
        }
        return homeCategoryItemList;
    }


}
