/*
 * Builds a 170 dp wide share popup from a layout with five share targets, all wired to one click
 * listener given by the caller. The constructor inflates the layout, then looks up the views, then
 * binds the listener, and that order matters because each step reads what the step before set.
 * Callers then show it below an anchor view and dismiss it through this class.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.util.Util;

public class WXSharePopupWindow {
    private View.OnClickListener onClickListener;
    private PopupWindow popupWindow;
    private Context mContext;

    private View view;
    private View mWXView;
    private View mFriendCircleView;

    /**
     * 易信
     */
    private View mYXView;
    /**
     * 易信朋友圈
     */
    private View mYXFriendCircleView;
    /**
     * 新浪微博
     */
    private View mSinaView;



    public WXSharePopupWindow(Context context,
                              View.OnClickListener listener) {
        mContext = context;
        onClickListener = listener;
        // The popup must be built first, because it sets the inflated view that initViews
        // searches.
        initPopuWindow();
        initViews();
        bindLisener();
    }

    private void initPopuWindow() {
        // The popup is always null when the constructor calls this, so the layout is inflated once
        // per instance.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ysh_wxshare_popu, null);
            // The width of 170 is given in dp and converted to pixels for the screen's density,
            // while the height wraps the content.
            popupWindow = new PopupWindow(view, Util.dpToPixel(mContext, 170),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside touchable, together with a background drawable, let a touch
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void initViews() {
        mWXView = view.findViewById(R.id.ysh_share_wx);
        mFriendCircleView = view.findViewById(R.id.ysh_share_firendcircle);
        mYXView = view.findViewById(R.id.ysh_share_yx);
        mYXFriendCircleView = view.findViewById(R.id.ysh_share_yx_firendcircle);
        mSinaView = view.findViewById(R.id.ysh_share_sina);
    }

    /**
     * All five views share one listener, so it has to tell the targets apart, for example by view
     * id.
     */
    public void bindLisener() {
        mWXView.setOnClickListener(onClickListener);
        mFriendCircleView.setOnClickListener(onClickListener);
        mYXView.setOnClickListener(onClickListener);
        mYXFriendCircleView.setOnClickListener(onClickListener);
        mSinaView.setOnClickListener(onClickListener);
    }

    public void dismissWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * This needs no null check, because the constructor always creates the popup.
     */
    public void showAsDropDown(View view) {
        popupWindow.showAsDropDown(view);
    }

}
