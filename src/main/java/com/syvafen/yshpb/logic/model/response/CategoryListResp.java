/*
 * Collects CategoryItem entries one at a time through addCategoryItemList and returns them through
 * getCategoryItemList; no @SerializedName ties the list to a "data" key.
 */
package com.syvafen.yshpb.logic.model.response;

import com.syvafen.yshpb.logic.model.CategoryItem;

import java.util.ArrayList;

/**
 * 获取栏目列表接口
 * @ClassName: CategoryListResp
 */
public class CategoryListResp extends CommonResp {
    
    /**
     * Created lazily by either method, so both work on a fresh instance.
     */
    private ArrayList<CategoryItem> categoryItemList;

    public void addCategoryItemList(CategoryItem item) {
        if (categoryItemList == null) {
            categoryItemList = new ArrayList<CategoryItem>();
        }
        categoryItemList.add(item);
    }

    /**
     * Never returns null: the first call creates an empty list, so a fresh instance reports size
     * 0.
     */
    public ArrayList<CategoryItem> getCategoryItemList() {
        if (categoryItemList == null) {
            categoryItemList = new ArrayList<CategoryItem>();
        }
        return categoryItemList;
    }


}
