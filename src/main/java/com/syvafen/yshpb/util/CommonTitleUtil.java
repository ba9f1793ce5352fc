/*
 * Sets up the shared title bar in an activity whose layout includes the common title views. The
 * two shorter overloads call the six-argument one with centerView false, and the drawable variant
 * then puts an icon to the left of the right button's text. Views are looked up on the activity,
 * so these must be called after setContentView.
 */
package com.syvafen.yshpb.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syvafen.yshpb.R;

/**
 * 通用标题栏（布局ysh_common_title）：左侧返回（点击关闭当前页面），中间标题，右侧按钮
 */
public class CommonTitleUtil {

    /**
     * @param title 标题
     * @param rightText 右侧按钮文字，可为null
     * @param hideBack 是否隐藏返回
     * @param hideRight 是否隐藏右侧按钮
     */
    public static void initCommonTitle(Activity activity, String title, String rightText, boolean hideBack,
            boolean hideRight) {
        initCommonTitle(activity, title, rightText, hideBack, hideRight, false);
    }

    /**
     * 右侧按钮显示图片
     *
     * @param rightDrawable 右侧按钮图片资源id
     */
    public static void initCommonTitle(Activity activity, String title, int rightDrawable, boolean hideBack,
            boolean hideRight) {
        // The right text is null here, so only the icon shows.
        initCommonTitle(activity, title, null, hideBack, hideRight, false);
        TextView rightTextView = (TextView) activity.findViewById(R.id.common_title_right_text);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, 0, 0, 0);
    }

    /**
     * @param centerView 为true时标题显示在可点击的中间框（common_title_center_textview）中，
     *            例如作为搜索入口；为false时显示为普通标题（common_title_center_text）
     */
    public static void initCommonTitle(final Activity activity, String title, String rightText, boolean hideBack,
            boolean hideRight, boolean centerView) {
        // The back view is made visible again when not hidden, so a later call can undo an earlier
        // hide.
        View backView = activity.findViewById(R.id.common_left_back);
        if (hideBack) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            // Tapping back closes the current activity.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        TextView centerText = (TextView) activity.findViewById(R.id.common_title_center_text);
        TextView centerTextView = (TextView) activity.findViewById(R.id.common_title_center_textview);
        // Only one of the two centre views is visible after the call; the other is set to GONE.
        if (centerView) {
            centerText.setVisibility(View.GONE);
            centerTextView.setVisibility(View.VISIBLE);
            centerTextView.setText(title);
        } else {
            centerTextView.setVisibility(View.GONE);
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(title);
        }

        View rightView = activity.findViewById(R.id.common_title_right);
        TextView rightTextView = (TextView) activity.findViewById(R.id.common_title_right_text);
        // A null rightText clears the text; whether the right view shows depends only on
        // hideRight.
        rightTextView.setText(rightText);
        rightView.setVisibility(hideRight ? View.GONE : View.VISIBLE);
    }
}
