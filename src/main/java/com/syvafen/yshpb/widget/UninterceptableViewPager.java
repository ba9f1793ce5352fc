/*
 * A ViewPager that publishes touch state through GlobalVariable flags and drives an optional
 * Handler. A press clears the flags' running state and cancels the handler's pending work. A
 * release or cancel restores that state and posts message 1, while every event still reaches
 * normal paging.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.util.Util;

public class UninterceptableViewPager extends ViewPager {
    private static String TAG = Util.makeLogTag(UninterceptableViewPager.class);
    public static boolean isMove = true;
    private Handler handler;

    public UninterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only DOWN, UP and CANCEL are handled. Other actions change no flags and pass straight to
        // the pager.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                GlobalVariable.isViewPagerRun = false;
                GlobalVariable.isViewPagerDown = true;

                if (handler != null) {
                    // Passing null removes every pending callback and message on this handler, not
                    // just those of one token.
                    handler.removeCallbacksAndMessages(null);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                GlobalVariable.isViewPagerRun = true;
                GlobalVariable.isViewPagerDown = false;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    // Old messages are cleared before sending, so each release leaves only one
                    // queued message 1.
                    handler.sendEmptyMessage(1);
                }
                break;
        }
        // Returning the superclass result keeps normal swiping working after the flags change.
        return super.onTouchEvent(ev);
    }

}
