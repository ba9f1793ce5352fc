/*
 * Shared base for the app's screens. It picks the window-owning activity as context and keeps the
 * global current-activity pointer up to date. It declares the layout, view and listener hooks that
 * subclasses implement. It adds helpers for toasts, dp conversion, the soft keyboard, a scrolling
 * notice filled from an ad request, and a working-hours check.
 */
package com.syvafen.yshpb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.AdItem;
import com.syvafen.yshpb.logic.model.WorkTimeItem;
import com.syvafen.yshpb.logic.model.response.AdListResp;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.MarqueeView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity基类。
 * mContext：普通页面为自身；标签页运行在ActivityGroup（YshPBMainActivity）中时为其父Activity，
 * 这样以mContext创建的对话框、进度框挂在可显示的窗口上。
 * GlobalVariable.currentActivity 在onCreate/onResume时设为同一个Activity。
 */
public abstract class BaseActivity extends Activity {

    protected Context mContext;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /** 滚动公告，由子类在initViews中赋值，sendAdRequest的结果显示在这里 */
    protected MarqueeView mMarqueeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclass code that runs after its own super call can
        // use mContext.
        mContext = getWindowActivity();
        GlobalVariable.currentActivity = getWindowActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on each resume so that a screen or tab becomes current again when it returns to
        // the front.
        GlobalVariable.currentActivity = getWindowActivity();
    }

    /**
     * 拥有窗口的Activity：在ActivityGroup中时为父Activity
     */
    private Activity getWindowActivity() {
        // A tab hosted in an ActivityGroup has the group as parent, so dialogs use the group's
        // window; a standalone activity returns itself.
        return getParent() != null ? getParent() : this;
    }

    /** 布局id */
    public abstract int getActivityLayout();

    /** 初始化控件 */
    public abstract void initViews();

    /** 设置监听 */
    public abstract void bindListener();

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, and adding
        // 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 请求滚动公告（adv/getadv），内容显示在mMarqueeView中
     *
     * @param position 广告位置
     */
    public void sendAdRequest(String position) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("position", position);
        // The reply comes back as a Message to adHandler, which is bound to the thread that
        // created the activity.
        HttpRequestUtil.sendHttpPostRequest(mContext, "adv/getadv", reqMap, AdListResp.class, adHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1000 carrying an AdListResp is handled, and only if the subclass has set a
            // marquee.
            if (msg.what != 1000 || !(msg.obj instanceof AdListResp) || mMarqueeView == null) {
                return;
            }
            AdListResp resp = (AdListResp) msg.obj;
            StringBuilder sb = new StringBuilder();
            // Only an error of '200' with a list yields text. Each non-empty content is followed
            // by eight spaces, so 'A', '', 'B' gives 'A        B        '.
            if ("200".equals(resp.getError()) && resp.getAdItems() != null) {
                for (AdItem item : resp.getAdItems()) {
                    if (item != null && !TextUtils.isEmpty(item.getContent())) {
                        sb.append(item.getContent()).append("        ");
                    }
                }
            }
            // An error reply, or one with no content, hides the marquee rather than scrolling an
            // empty strip.
            if (sb.length() == 0) {
                mMarqueeView.setVisibility(View.GONE);
                return;
            }
            mMarqueeView.setVisibility(View.VISIBLE);
            mMarqueeView.setText(sb.toString());
            mMarqueeView.startScroll();
        }
    };

    /**
     * 判断当前是否在客服工作时间之外
     *
     * @return true 非工作时间（下单处理会延时）
     */
    public boolean dealWorkTime(WorkTimeItem item) {
        // 服务器直接给出是否在营业时间内：1 是，0 否
        if ("1".equals(item.getIsOutwork())) {
            return false;
        }
        if ("0".equals(item.getIsOutwork())) {
            return true;
        }
        // 否则用服务器当前时间与工作时间段（如"12:10-14:10","17:00-20:10"）比较
        int now = toMinutes(item.getTimenow());
        // item must not be null. An unreadable current time or an empty work time gives false,
        // which is treated as within working hours.
        if (now < 0 || TextUtils.isEmpty(item.getWorktime())) {
            return false;
        }
        // Each h:mm-h:mm pair is tried with inclusive bounds. For '12:10-14:10,17:00-20:10' at
        // 18:30 (1110), the second range, 1020 to 1210, matches and false is returned. A range
        // that crosses midnight, with start above end, never matches.
        Matcher matcher = Pattern.compile("(\\d{1,2}:\\d{2})\\s*-\\s*(\\d{1,2}:\\d{2})").matcher(item.getWorktime());
        while (matcher.find()) {
            if (now >= toMinutes(matcher.group(1)) && now <= toMinutes(matcher.group(2))) {
                return false;
            }
        }
        return true;
    }

    /**
     * "hh:mm"转成当天的分钟数，格式不对返回-1
     */
    private static int toMinutes(String time) {
        // Hours and minutes are not range-checked, so '25:99' gives 1599.
        if (time == null || !time.trim().matches("\\d{1,2}:\\d{2}")) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputFromWindow(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so if the keyboard is already showing, this call may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
