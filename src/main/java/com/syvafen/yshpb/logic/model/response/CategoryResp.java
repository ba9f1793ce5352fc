/*
 * Holds a single CategoryItem on top of CommonResp, set and read through plain accessors with no
 * JSON key mapping.
 */
package com.syvafen.yshpb.logic.model.response;

import com.syvafen.yshpb.logic.model.CategoryItem;

public class CategoryResp  extends CommonResp {

    private CategoryItem categoryItem;

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }
}
