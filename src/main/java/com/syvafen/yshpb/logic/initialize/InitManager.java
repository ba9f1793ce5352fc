/*
 * Eagerly created singleton that copies the app version code and the display width in pixels from
 * a Context into GlobalVariable, so initClient must run before those fields are read.
 */
package com.syvafen.yshpb.logic.initialize;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.util.LogX;

/**
 * 客户端信息初始化：版本号、屏幕宽度
 */
public class InitManager implements IInitManager {

    private static final String TAG = "===InitManager===";

    private static InitManager instance = new InitManager();

    private InitManager() {
    }

    public static InitManager getInstance() {
        return instance;
    }

    @Override
    public void initClient(Context context) {
        try {
            GlobalVariable.versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only logged; versionCode keeps its prior value (0 at
            // start) and screenWidth is still set below.
            LogX.getInstance().e(TAG, e.toString());
        }
        GlobalVariable.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
