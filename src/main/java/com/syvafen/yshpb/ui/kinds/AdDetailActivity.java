/*
 * Shows either a web page or an HTML snippet from the launching intent in a WebView, with an
 * optional share button in the title bar. onCreate reads the extras, builds the title bar and the
 * WebView, then wires the share button, and onResume does the actual loading through initData.
 * When a user is logged in, their token and uid are added to the query string of the start URL and
 * of same-host links that have no query. loadedUser records which login the current page was
 * loaded for, so a login or logout made elsewhere triggers a reload on return.
 */
package com.syvafen.yshpb.ui.kinds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 广告详情页面
 */
public class AdDetailActivity extends BaseActivity {

    private String title;
    private String content = "";
    private String url = "";
    private String shareTitle;
    private String shareUrl;
    /**
     * Set from the isshare extra; when true, the title bar shows a share button that opens
     * WXEntryActivity.
     */
    private boolean share = false;

    private WebView mWebView;
    private View titleRight;
    /**
     * Login object the page was last loaded with, compared by reference in onResume to detect a
     * change of user.
     */
    private UserItem loadedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Must run before initViews, which reads title and share to build the title bar.
        getBundle();
        initViews();
        bindListener();
    }

    private void getBundle() {
        this.content = getIntent().getStringExtra("content");
        this.url = getIntent().getStringExtra("url");
        this.shareTitle = getIntent().getStringExtra("shareTitle");
        this.shareUrl = getIntent().getStringExtra("shareUrl");
        // Keeps only the text before the first "<br/>", so "Sale<br/>Today" becomes "Sale"; a
        // missing or empty extra falls back to the default ad title string.
        this.title = TextUtils.isEmpty(getIntent().getStringExtra("title"))? getString(R.string.ysh_ad_content):getIntent().getStringExtra("title").split("<br/>")[0];
        // Only the exact string "2" turns sharing on; any other value, or no extra, leaves it off.
        if("2".equals(getIntent().getStringExtra("isshare"))) {
            this.share = true;
        } else {
            this.share = false;
        }
    }

    @Override
    public void initViews() {
        if(share){
            CommonTitleUtil.initCommonTitle(this, title, "分享", false, false);
        }else{
            CommonTitleUtil.initCommonTitle(this, title, null, false, true);
        }
        this.mWebView = (WebView) findViewById(R.id.ad_webview);
        this.mWebView.clearCache(false);
        this.mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        this.mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This one fixed page is never loaded; the native login flow starts instead.
                if("http://customer.shop.example/html5/carcoupons/login".equals(url)) {
                    LoginUtil.login(mContext);
                } else {
                    // Any URL containing "tel:" is neither loaded nor handled, because the method
                    // still returns true below.
                    if(url.indexOf("tel:")<0){
                        String params = "";
                        if(!url.contains("?") && isSameHost(url)){
                            UserItem userItem = YshPBApplication.getInstance().loginUserItem;
                            if(userItem != null) {
                                params = "?token="+userItem.getToken()+"&uid="+userItem.getUid();
                            }
                        }
                        view.loadUrl(url+params);
                    }
                }
                // Returning true means every navigation goes through the branches above rather
                // than the WebView's default handling.
                return true;
            }
        });
        // 启用数据库
        this.mWebView.getSettings().setDatabaseEnabled(true);
        // An app-private directory that the WebView uses to store geolocation permissions.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置定位的数据库路径
        this.mWebView.getSettings().setGeolocationDatabasePath(dir);
        // 启用地理定位
        this.mWebView.getSettings().setGeolocationEnabled(true);
        this.mWebView.getSettings().setDomStorageEnabled(true);
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Asks the user in a dialog that cannot be dismissed without choosing; the answer
                // goes back through the WebView callback.
                new AlertDialog.Builder(AdDetailActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The third argument false means the grant is not remembered, so
                                // the origin is asked again on its next request.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Kept in a field because bindListener, called after initViews, attaches the share click
        // to it.
        titleRight = findViewById(R.id.common_title_right);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loads on the first resume, when nothing is loaded yet, and again whenever the
        // application's login object has been replaced since the last load.
        if (mWebView.getUrl() == null || loadedUser != YshPBApplication.getInstance().loginUserItem) {
            initData();
        }
    }

    @Override
    public void bindListener() {
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the separate shareTitle and shareUrl extras, not the title or URL shown
                // on the page.
                Intent intent = new Intent(mContext, WXEntryActivity.class);
                intent.putExtra("desp",shareTitle);
                intent.putExtra("webUrl",shareUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_ad_detail;
    }

    /**
     * A non-empty URL wins over content; the content is used only when there is no URL.
     */
    private void initData() {
        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        // Recorded before loading so onResume can compare against it later.
        loadedUser = userItem;
        if (!TextUtils.isEmpty(this.url)) {
            String params = "";
            if(userItem != null) {
                // Picks "&" or "?" so the token joins any existing query, e.g. a.com/p?id=3
                // becomes a.com/p?id=3&token=T&uid=U.
                if(url.contains("?")){
                    params = "&token="+ userItem.getToken()+"&uid="+userItem.getUid();
                }else{
                    params = "?token="+ userItem.getToken()+"&uid="+userItem.getUid();
                }
            }
            this.mWebView.loadUrl(url+params);
        } else if (!StringUtil.isEmpty(this.content)) {
            // The asset base URL lets relative references in the content resolve to the app's
            // asset folder, and the wrapper div sets the text colour and size.
            this.mWebView.loadDataWithBaseURL("file:///android_asset/",
                    "<div style=\"color:#454545;font-size:16px;\">" + dealImgStr(this.content) + "</div>", "text/html", "UTF-8", "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and closes the screen only when there is
        // no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares hosts without regard to case; returns false when either URL is empty or the start
     * URL has no host.
     */
    private boolean isSameHost(String target) {
        if (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(target)) {
            return false;
        }
        String baseHost = Uri.parse(this.url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    /**
     * Each self-closing img tag is rebuilt to hold only its src and a max-width of 100%, so images
     * fit the screen width, e.g. <img width="800" src="a.png"/> becomes <img
     * style="max-width:100%;" src="a.png"/>.
     */
    private String dealImgStr(String imgStr) {
        if (imgStr.contains("<img")) {
            // Keys are the original tags, so identical tags are rewritten once, and tags with no
            // src are left as they are.
            HashMap<String, String> map = new HashMap<String, String>();
            Pattern p = Pattern.compile("<[Ii]mg(.+?)/>");
            Matcher m = p.matcher(imgStr);
            while (m.find()) {
                String s = m.group();
                Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
                Matcher m1 = p1.matcher(s);
                while (m1.find()) {
                    // If a tag holds more than one src match, the last one found is kept.
                    String replaceStr = "<img style=\"max-width:100%;\" " + m1.group() + "/>";
                    map.put(s, replaceStr);
                }
            }
            // Replacement runs after all matching so the scan above never sees rewritten text.
            Set<String> set = map.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                imgStr = imgStr.replace(key, map.get(key));
            }
            return imgStr;
        }
        return imgStr;
    }
}
