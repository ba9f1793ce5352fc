/*
 * Adds anchored drop-down display and a dismiss callback to MyPopupWindow by passing both directly
 * to its popupWindow field.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹出框：MyPopupWindow 加上在某个控件下方弹出和关闭回调
 */
public abstract class BasePopWindow extends MyPopupWindow {

    public BasePopWindow(Context context, int id) {
        super(context, id);
    }

    /**
     * 在 anchor 下方弹出
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }
}
