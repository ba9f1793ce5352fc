/*
 * Process-wide mutable state kept in public static fields, written by other classes (InitManager
 * fills versionCode and screenWidth) and read wherever needed. The values last only as long as the
 * process, and the location strings start empty until a position is stored.
 */
package com.syvafen.yshpb.logic.global;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 全局变量
 */
public class GlobalVariable {

    /** 当前显示的Activity（标签页时为其所在的ActivityGroup），由BaseActivity维护 */
    public static Activity currentActivity;

    /** WebView的UserAgent，作为http请求的User-Agent */
    public static String uA = "";

    /** 客户端版本号，InitManager读取 */
    public static int versionCode = 0;

    /** 屏幕宽度（像素），InitManager读取 */
    public static int screenWidth = 0;

    /** 状态栏高度（像素），Util.getStatusBarHeight读取 */
    public static int statusBarHeight = 0;

    /** 当前选择的分类id */
    public static int CATEGORY_ID = 0;

    /** 定位得到的地址，空串表示尚未定位成功 */
    public static String GPS_ADDRESS_DETAILE = "";

    /** 定位得到的纬度 */
    public static String GPS_LATITUDE = "";

    /** 定位得到的经度 */
    public static String GPS_LONGITUDE = "";

    /** 主界面是否在运行 */
    public static boolean isRunning = false;

    /** 是否需要检查更新 */
    public static boolean isUpdateHistory = false;

    /** 首页广告是否自动轮播 */
    public static boolean isViewPagerRun = false;

    /** 首页广告是否被按住 */
    public static boolean isViewPagerDown = false;

    /** 对话框按键监听：屏蔽返回键和搜索键，使对话框不能被按键关闭 */
    public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the event, so back and search never reach the dialog and
            // cannot dismiss it; every other key returns false and gets the dialog's normal
            // handling.
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    };
}
