/*
 * Base for list screens that adds one list-view field for subclasses to set.
 */
package com.syvafen.yshpb.ui;

import android.widget.AbsListView;

/**
 * 含列表的Activity基类，listView由子类赋值
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

    protected AbsListView listView;
}
