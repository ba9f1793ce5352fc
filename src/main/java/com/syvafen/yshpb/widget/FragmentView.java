/*
 * LinearLayout that inflates the given layout resource into itself and reads the scaled touch slop
 * into mTouchSlop; mContext is set only when the context is a YshPBMainActivity, otherwise it
 * stays null.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.syvafen.yshpb.ui.YshPBMainActivity;

/**
 * fragment内容view
 */
public class FragmentView extends LinearLayout {
	private YshPBMainActivity mContext;
	private float mTouchSlop;// 触摸滑动阈值
	private boolean mIsBeingDragged = true;
	private float mLastMotionX;
	private float mLastMotionY;

	public FragmentView(Context context, int layoutID) {
		super(context);
		if (context instanceof YshPBMainActivity) {
			this.mContext = (YshPBMainActivity) context;
		}
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		inflate(context, layoutID, this);
	}

}
