/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame, for Jelly Bean
 * devices.
 */
package com.syvafen.yshpb.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }

}
