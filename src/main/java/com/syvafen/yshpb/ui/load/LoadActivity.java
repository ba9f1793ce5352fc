/*
 * Acts as the launch screen. onCreate registers push state and requests a category list, whose
 * reply is cached in shared preferences. After 3000 ms it initializes the client and opens the
 * guide screen on first launch, otherwise the main screen. A back key press before then sets
 * isBack, so the delayed task only finishes this activity without starting another.
 */
package com.syvafen.yshpb.ui.load;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.initialize.InitManager;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.KindsListResp;
import com.syvafen.yshpb.service.baidupush.BaiduPushUtil;
import com.syvafen.yshpb.ui.YshPBMainActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;

import java.util.HashMap;

/**
 * 启动界面
 */
public class LoadActivity extends Activity
{
    /**
     * 在第一界面返回时，标志是否返回
     */
    private boolean     isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysh_load);
        GlobalVariable.currentActivity = this;
        initBaiduPush();
        Util.getStatusBarHeight(this);
        // The reply goes to kindsHandler, which only caches it.
        HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "category/list", KindsListResp.class, kindsHandler,
                true);

        // The handler is created on the main thread, so the task runs there 3000 ms later whether
        // or not the category request has answered.
        new Handler().postDelayed(new Runnable()
        {

            public void run()
            {
                // Client initialization runs even when back was pressed.
                InitManager.getInstance().initClient(LoadActivity.this);

                if (!isBack)
                {
                    SharedPreferences preferences = getSharedPreferences(
                            "guide_view_preference_flag", Context.MODE_PRIVATE);
                    // The default of true makes a missing key count as a first launch; the flag is
                    // written as false with commit before the guide starts, so later launches go
                    // to the main screen.
                    Boolean isFirst = preferences.getBoolean(
                            "guide_view_preference_flag", true);
                    Intent intent;
                    if (isFirst)
                    {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("guide_view_preference_flag", false);
                        editor.commit();
                        intent = new Intent(LoadActivity.this, GuideViewActivity.class);
                    }
                    else
                    {
                        intent = new Intent(LoadActivity.this, YshPBMainActivity.class);
                    }
                    startActivity(intent);
                }

                // finish runs in both branches, so this screen does not stay on the back stack.
                LoadActivity.this.finish();
            }
        }, 3000);

    }

    /** 更新金刚区缓存数据 */
    @SuppressLint("HandlerLeak")
    private Handler kindsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Only a message with what 1000 carrying a non-empty string is saved under
            // "sp_key_assets_data"; every other message is ignored.
            case 1000:
                if (msg.obj != null) {
                    // 缓存，下次启动会用到
                    String jsonStr = (String) msg.obj;
                    
                    if(!StringUtil.isEmpty(jsonStr)){
                        SharedPreferencesUtil.saveSharedPreferences(
                                getApplicationContext(),
                                "sp_key_assets_data", jsonStr);
                    }
                }
                break;
            default:
                break;
            }
        };
    };

    /**
     * 初始化百度推送
     */
    private void initBaiduPush()
    {
        // 获取DeviceToken
        BaiduPushUtil.userId = BaiduPushUtil.getLogText(getApplicationContext());

        // The device token is submitted only when it is non-empty, and its reply goes to a bare
        // Handler, so the result is not processed.
        if (!TextUtils.isEmpty(BaiduPushUtil.userId))
        {
            // 提交DeviceToken
            HashMap<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("device_type", "android");
            reqMap.put("devicetoken", BaiduPushUtil.userId);
            HttpRequestUtil.sendHttpPostRequest(this, "updata/device", reqMap,
                    CommonResp.class, new Handler());
        }

        // 判断是否共享位置
        SharedPreferences sp;
        sp = getSharedPreferences("setting_prefence", Context.MODE_APPEND);
        // A stored value of "0", or no value at all, starts push work with the "api_key" metadata
        // and enables location-based push; any other value stops push work and unbinds.
        if (sp.getString("share_my_location", "0").equals("0"))
        {
            PushManager.startWork(getApplicationContext(), 0,
                    BaiduPushUtil.getMetaValue(LoadActivity.this, "api_key"));
            PushManager.enableLbs(getApplicationContext());
        }
        else
        {
            PushManager.stopWork(getApplicationContext());
            PushManager.unbind(getApplicationContext());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // A back key event, whether a press or a release, sets the flag, and the event still goes
        // to super, so the default back handling also runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            isBack = true;
        }
        return super.dispatchKeyEvent(event);
    }
}
