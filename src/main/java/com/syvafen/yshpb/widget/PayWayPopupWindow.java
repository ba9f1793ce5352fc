/*
 * Popup for choosing a payment method that routes clicks on its online and face-to-face buttons to
 * one listener supplied by the caller.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.yshpb.R;

/**
 * 选择支付方式弹出框
 */
public class PayWayPopupWindow extends MyPopupWindow {

    // 在线支付
    private View onlineView;
    // 面对面支付
    private View faceView;

    private View.OnClickListener listener;

    public PayWayPopupWindow(Context mContext,
                             int layoutId, View.OnClickListener listener) {
        super(mContext, layoutId);
        // The listener is stored before the setup calls because bindLisener reads it, and
        // initViews must run before bindLisener so both buttons are found first.
        this.listener = listener;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        onlineView = view.findViewById(R.id.online_button);
        faceView = view.findViewById(R.id.face_button);
    }

    @Override
    public void bindLisener() {
        onlineView.setOnClickListener(listener);
        faceView.setOnClickListener(listener);
    }
}
