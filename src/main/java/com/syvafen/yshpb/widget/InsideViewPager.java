/*
 * Keeps an inner pager working inside an outer scrollable parent by switching the parent's
 * permission to intercept touches during each gesture. On touch-down the pager claims the gesture.
 * On each move it hands the gesture to the parent when vertical movement dominates, or when the
 * finger pushes past the first or last page. Latched direction flags and lastX carry state between
 * move events, and the touch-up or cancel branch resets them.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 解决ViewPager嵌套时的手势冲突
 */
public class InsideViewPager extends ViewPager {
	private Context context;

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public InsideViewPager(Context context) {
		super(context);
		this.context = context;
	}

	private float lastX;
	private float mLastMotionY;
	private boolean slidingLeft;
	private boolean slidingRight;
	/**
	 * Optional detector. When it is set, it sees every touch event before the paging logic runs.
	 */
	private GestureDetector gestureScanner;

	public void setDetector(GestureDetector dectector) {
		this.gestureScanner = dectector;
	}


	/**
	 * Returns true for every event, so this view consumes the whole gesture. The outer parent can
	 * act only while interception is allowed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (gestureScanner != null) {
			gestureScanner.onTouchEvent(ev);
		}

		// getAction() is compared to plain action constants without masking, so pointer-up and
		// pointer-down events of extra fingers match no case.
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Stops the parent from stealing the gesture before any movement has been
				// measured.
				getParent().requestDisallowInterceptTouchEvent(true);

				lastX = ev.getX();
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Outside the edge pages lastX is not updated during moves, so dx and the vertical
				// difference are measured from the touch-down point.
				float dx = x - lastX;
				float xDiff = Math.abs(dx);
				final float yDiff = Math.abs(y - mLastMotionY);
				if (yDiff > xDiff) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}else{
					getParent().requestDisallowInterceptTouchEvent(true);
				}

				//touch right
				if(getCurrentItem() == 0){
					// Example: touch-down at x=200 on page 0, then a move to x=180. Because 200 >
					// 180, slidingRight latches and the pager keeps the gesture. If the first move
					// had gone to x=220 instead, the parent would take over.
					if(lastX > ev.getX() || slidingRight){
						slidingRight = true;
						lastX = ev.getX();
						getParent().requestDisallowInterceptTouchEvent(true);
					}else{
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				//touch left
				else if(getCurrentItem() == (getAdapter().getCount()-1)){
					// At the last page, moving the finger right (toward the previous page) latches
					// slidingLeft and keeps the gesture here. Moving further left lets the parent
					// intercept.
					if(lastX < ev.getX() || slidingLeft){
						slidingLeft = true;
						lastX = ev.getX();
						getParent().requestDisallowInterceptTouchEvent(true);
					}else{
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				lastX = ev.getX();
				// Clears both latches so the next gesture starts undecided.
				slidingLeft = false;
				slidingRight = false;
				break;
		}

		// The superclass still runs for every event so that paging and flings work. Its return
		// value is ignored.
		super.onTouchEvent(ev);
		return true;
	}
}
