/*
 * Abstract wrapper that lazily builds a PopupWindow from a layout resource and shows or hides it.
 * A subclass calls one of three init methods, which differ in window size and extras, and supplies
 * initViews and bindLisener. Each init method creates the window only when popupWindow is null, so
 * the first one called fixes the content view and size. Later calls only reapply focus,
 * outside-touch and background settings. The show methods assume an init method has already run,
 * while dismissWindow tolerates a window that was never built.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.syvafen.yshpb.R;

/**
 * 自定义弹出框
 */
public abstract class MyPopupWindow{

    protected Context mContext;

    protected PopupWindow popupWindow;

    /**
     * The root of the inflated layout. Subclasses look up their child views through it.
     */
    protected View view;

    protected int layoutId;

    public MyPopupWindow(Context context,int id) {
        this.mContext = context;
        layoutId = id;
    }
    
    /**
     * 初始化PopupWindow
     */
    public void initPopupWindow() {

        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 设置Layout
            view = layoutInflater.inflate(layoutId, null);

            // Full width and content height, suited to a panel that rises from the bottom with the
            // animation set below.
            popupWindow = new PopupWindow(view,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popWindowAnimBottom);
        popupWindow.setFocusable(true);// 能够获取焦点
        popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        // 设置PopupWindow背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            // 记录PopupWindow窗体的上边缘
            View popView = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finds the panel child with id pop_window on each touch. Layouts without that id
                // never dismiss through this listener.
                popView = view.findViewById(R.id.pop_window);
                if(popView != null){
                    int height = popView.getTop();
                    int y = (int) event.getY();
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        // Dismisses when the finger lifts above the panel's top edge. Example:
                        // with the panel top at 300, lifting at y=120 dismisses, and lifting at
                        // y=450 keeps the popup open.
                        if(y < height){
                            popupWindow.dismiss();
                        }
                    }
                }
                // Consumes every touch on the root view, including those that do not dismiss.
                return true;
            }
        });
    }


    /**
     * 初始化PostPopupWindow
     */
    public void initPostPopupWindow() {

        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 设置Layout
            view = layoutInflater.inflate(layoutId, null);

            // Sized to its content, with no animation and no tap-to-dismiss listener, unlike
            // initPopupWindow.
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setFocusable(true);// 能够获取焦点
        popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        // 设置PopupWindow背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 初始化PopupWindow
     */
    public void initCommonPopupWindow() {

        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 设置Layout
            view = layoutInflater.inflate(layoutId, null);

            // Fills the whole parent, for overlays that cover the screen.
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        popupWindow.setFocusable(true);// 能够获取焦点
        popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        // 设置PopupWindow背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 弹出窗口
     * @param parent 父组件
     */
    public void showWindow(View parent) {
        // parent supplies only the window token. With BOTTOM and zero offsets, the popup sits
        // against the bottom edge of that window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹出窗口
     * @param parent 父组件
     */
    public void showWindowCenter(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 弹出窗口
     * @param parent  父组件
     * @param gravity 显示位置
     * @param x       x轴显示位置
     * @param y       y轴显示位置
     */
    public void showWindow(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 隐藏窗口
     */
    public void dismissWindow() {
        if (popupWindow != null) {
            // Safe to call before any init method, in which case it does nothing.
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 绑定监听器
     */
    public abstract void bindLisener();

}
