/*
 * Holds application-wide state and runs the startup sequence. onCreate installs the crash handler,
 * loads the stored login and the raw system config, then sends requests for cached data. The
 * Handler callbacks for those requests fill in-memory lists or write JSON strings to
 * SharedPreferences. The handlers are fields built with the application on the main thread, so
 * their callbacks run there and use the lists without locks. The home-kinds cache key is seeded
 * from a bundled asset on first launch and is overwritten by the network category list when it
 * arrives, so later launches parse the newer copy.
 */
package com.syvafen.yshpb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.PriceControlItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.AreaListResp;
import com.syvafen.yshpb.logic.model.response.KindsListResp;
import com.syvafen.yshpb.logic.model.response.MealResp;
import com.syvafen.yshpb.logic.model.response.OrderAttrListResp;
import com.syvafen.yshpb.logic.model.response.PriceControlResp;
import com.syvafen.yshpb.service.baidupush.KeepBaiduPushService;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.ui.pc.BindTelphoneActivity;
import com.syvafen.yshpb.util.AssetsUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.UEHandler;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * application类
 * 
 */
public class YshPBApplication extends FrontiaApplication
{
    /**
     * Tag passed to LogX for every error this class logs.
     */
    private final String TAG = "===YshPBApplication===";
    // 登录用户信息
    public UserItem loginUserItem;
    // 当前城市名
    public String cityName = "";

    //当前城市ID
    public String cityId = "";

    //订餐二级菜单
    public ArrayList<KindItem> subDCList = new ArrayList<KindItem>();
    /**
     * 地区列表
     */
    private ArrayList<PopuItem> mAreaList = new ArrayList<PopuItem>();
    /**
     * 首页分类列表
     */
    private ArrayList<KindItem> mKindsList = new ArrayList<KindItem>();
    /**
     * 临时保存的二级菜单数据
     */
    private ArrayList<KindItem> mTempList = new ArrayList<KindItem>();
    /**
     * Set at the start of onCreate and null before that, so callers of getInstance() must run
     * after the application has been created.
     */
    private static YshPBApplication instance;
    private UEHandler ueHandler;
    private IWXAPI mWXapi;
    private IYXAPI mYXapi;
    private String requestUrl;
    private String requestHttpsUrl;
    // 系统配置参数
    private Hashtable<String, String> systemInfo;

    public static YshPBApplication getInstance()
    {
        return instance;
    }
    /**
     * Order matters here. instance and systemInfo are set before anything reads them, and
     * getSystemConfig fills requestUrl before jumpToTutechan or getRequestUrl can need it. The
     * category/list request is sent after initAssetsData, so kindHandler parses whatever was
     * cached when the app started, not this launch's response.
     */
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        systemInfo = new Hashtable<String, String>();
        ueHandler = new UEHandler();
        // Installed early so that crashes during the rest of startup also reach UEHandler; it
        // applies to every thread without a handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(ueHandler);
        getUserPreference();
        // 获取系统参数
        getSystemConfig();
        initPhoneParams(this);
        // 初始化imageloader
        initImageLoader(getApplicationContext());
        // 预缓存地区数据
        initAreaData();
        // 预缓存首页分类数据
        initAssetsData();
        // 预缓存外卖属性数据
        initMealData();
        //获取首页分类列表
        HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "category/list", KindsListResp.class, kindsHandler, true);
        //获取外卖价格控制项
        HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "order/pricecontrol", PriceControlResp.class, pricehandler);
        // 初始化微信api
        initWeiXinApi();
        // 初始化易信API
        initYiXinApi();
        SDKInitializer.initialize(this);
        startBaiduService();
    }

    /**
     * Starts KeepBaiduPushService through an explicit intent each time the application is created.
     */
    private void startBaiduService()
    {
        Intent intent = new Intent();
        intent.setClass(this, KeepBaiduPushService.class);
        startService(intent);
    }

    private void initWeiXinApi()
    {
        // The third argument true enables signature checking. The same app id is then registered
        // with the created API.
        mWXapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        mWXapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initYiXinApi()
    {
        // The id is given to the factory, so registerApp takes no argument here.
        mYXapi = YXAPIFactory.createYXAPI(this, "YOUR_YIXIN_APP_ID");
        mYXapi.registerApp();
    }

    /**
     * 方法描述：获取用户xml文件中登录数据
     */
    private void getUserPreference()
    {
        // Restores the persisted login into loginUserItem; jumpToTutechan treats a null value as a
        // user with no details.
        loginUserItem = LoginUtil.getLoginInfo(this);
    }

    /**
     * imageloader 初始化
     * 
     */
    public static void initImageLoader(Context context)
    {
        // Thread priority is NORM_PRIORITY - 2 = 5 - 2 = 3, below normal, so decoding yields to
        // the UI. LIFO loads the most recently requested image first. The memory cache keeps only
        // one size of each image, and disk cache files are named by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * <p>
     * 方法描述：获取手机的UserAgent，并保存到GlobalVariable中
     * </p>
     */
    private void initPhoneParams(Context context)
    {
        // A WebView must be created on the main thread, which onCreate runs on. The view is used
        // only to read the default user agent and is then dropped.
        WebView wv = new WebView(context);
        WebSettings webset = wv.getSettings();
        GlobalVariable.uA = webset.getUserAgentString();
    }

    /**
     * 保存首页分类数据到SharedPreferences
     */

    private void initAssetsData()
    {
        // Seeds the cache only when the key is missing or empty, so a network copy stored on an
        // earlier launch is never replaced by the asset.
        if(TextUtils.isEmpty(SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "sp_key_assets_data", "")))
        {
            BufferedReader bufReader = null;
            try
            {
                InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("home_kinds.json"));
                bufReader = new BufferedReader(inputReader);
                String line = "";
                String result = "";
                // readLine strips line terminators, so the whole file is joined into one line of
                // text.
                while((line = bufReader.readLine()) != null)
                    result += line;
                // The cache is written before AssetsUtil.getHomeKinds is asked for the kinds, so
                // both branches make the same call with the cache already filled.
                SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_assets_data", result);
                AssetsUtil.getHomeKinds(getApplicationContext(), kindHandler, KindsListResp.class);
            }
            catch(Exception e)
            {
                // On any failure getHomeKinds is skipped, so kindHandler never runs and mKindsList
                // stays empty for this run.
                LogX.getInstance().e(TAG, e.toString());
            }
            finally
            {
                // bufReader stays null if opening the asset failed, so it is closed only when it
                // was created; closing it also closes the wrapped asset stream.
                if(bufReader != null)
                {
                    try
                    {
                        bufReader.close();
                    }
                    catch(IOException e)
                    {
                        LogX.getInstance().e(TAG, e.toString());
                    }
                }
            }
        }
        else
        {
            // 获取缓存中的首页分类信息
            AssetsUtil.getHomeKinds(getApplicationContext(), kindHandler, KindsListResp.class);
        }
    }

    /**
     * 初始化菜品属性信息
     */
    private void initMealData()
    {
        // The response string is stored by mealListHandler under sp_key_meal_data.
        HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "category/attrs", MealResp.class, mealListHandler, true);
    }

    /**
     * 跳转到土特产
     *
     */
    public void jumpToTutechan(Context mContext)
    {
        // When the user is not logged in, LoginUtil.login takes over and no page opens.
        if(LoginUtil.isLogin(mContext)) //判断应用是否登录
        {
            String uid = "";
            String loginType = "";//登录类型
            String telphone = "";
            UserItem userItem = YshPBApplication.getInstance().loginUserItem;
            // With no stored user all three values stay empty. loginType "" then skips the binding
            // check, and the page opens with an empty uid.
            if(null != userItem)
            {
                uid = userItem.getUid();
                loginType = userItem.getLoginType();
                telphone = userItem.getTelphone();
            }

            // A user with login type "2" and no phone number is sent to the phone-binding screen
            // instead of the page.
            if(loginType.equals("2") && StringUtil.isEmpty(telphone))
            {
                Toast.makeText(mContext, mContext.getString(R.string.ysh_bind_message), Toast.LENGTH_SHORT).show();

                // 跳转至绑定手机号页面
                Intent intent = new Intent(mContext, BindTelphoneActivity.class);
                mContext.startActivity(intent);
            }
            else
            {
                String wapUrl = "http://" + YshPBApplication.getInstance().getRequestUrl() + "/html5/localproduct/phone?uid=" + uid;
                Intent intent = new Intent(mContext, TrainTicketActivity.class);
                intent.putExtra("url", wapUrl);
                intent.putExtra("title", "土特产");
                mContext.startActivity(intent);
            }
        }
        else
        {
            LoginUtil.login(mContext);
        }
    }

    /**
     * 方法描述：初始化地区数据
     */
    private void initAreaData()
    {
        // The request is sent without the trailing true, so areaListHandler receives a parsed
        // AreaListResp.
        HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "region/list", AreaListResp.class, areaListHandler);
    }

    /**
     * 方法描述：读取raw/system中的系统配置
     */
    private void getSystemConfig()
    {
        InputStream is = getApplicationContext().getResources().openRawResource(R.raw.system);
        try
        {
            byte[] data = new byte[is.available()];
            is.read(data);
            // For example, "yshpb_request_url==a.b\r\nyshpb_info_log_record==1" splits into two
            // lines, mapping yshpb_request_url to a.b and yshpb_info_log_record to 1.
            String[] temps = new String(data).split("\r\n");
            for(String columns : temps)
            {
                String[] array = columns.split("==");
                // Each line is split on "==", so array[0] is the key and array[1] the value; a
                // value must not itself contain "==".
                systemInfo.put(array[0], array[1].replace("\r\n", ""));
            }
            requestUrl = systemInfo.get("yshpb_request_url");
            requestHttpsUrl = systemInfo.get("yshpb_https_request_url");
            String infoLog = systemInfo.get("yshpb_info_log_record");
            // Only the exact value "1" turns info logging on. Any other value, or a missing key,
            // leaves LogX.infoFlag unchanged.
            if("1".equals(infoLog))
            {
                LogX.infoFlag = true;
            }
        }
        catch(IOException e)
        {
            LogX.getInstance().e(TAG, e.toString());
        }
        finally
        {
            try
            {
                // Closed in finally so the raw stream is released even when reading fails.
                is.close();
            }
            catch(IOException e)
            {
                LogX.getInstance().e(TAG, e.toString());
            }
        }

    }

    /**
     * @return Hashtable<String, String> systemInfo
     */
    public Hashtable<String, String> getSystemInfo()
    {
        // Returns the live table, so callers share and see any later changes to it.
        return systemInfo;
    }

    /**
     * Activities are added by addActivity and removed only by exit(), which finishes and clears
     * them all together.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * 添加Activity到容器中
     * 
     * @param activity
     */
    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit()
    {
        // Finishes every registered activity in the order they were added. The list is then
        // cleared so a later exit() does not finish them again.
        for(Activity activity : activities)
        {
            activity.finish();
        }
        activities.clear();
    }

    public String getRequestUrl()
    {
        return requestUrl;
    }

    public String getDownloadSavePath()
    {
        // A fixed external-storage path, not derived from the Context.
        return "/mnt/sdcard/com.syvafen.yshpb/DownLoad/";
    }

    public String getRequestHttpsUrl()
    {
        return requestHttpsUrl;
    }

    public void setRequestHttpsUrl(String requestHttpsUrl)
    {
        this.requestHttpsUrl = requestHttpsUrl;
    }

    /**
     * Receives the home kinds parsed through AssetsUtil.getHomeKinds; only what 1000 carrying a
     * KindsListResp is acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler kindHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1000:
                    if(msg.obj != null)
                    {
                        if(msg.obj instanceof KindsListResp)
                        {
                            KindsListResp resp = (KindsListResp) msg.obj;
                            if(resp.kindItemList != null)
                            {
                                // The list contents are replaced in place, so references returned
                                // by getKindsList stay valid.
                                mKindsList.clear();
                                mKindsList.addAll(resp.kindItemList);

                                for(int i = 0; i < mKindsList.size(); i++)
                                {
                                    KindItem item = mKindsList.get(i);
                                    // Looks through the top-level kinds for identify "ydfw", then
                                    // through its children for "dingcan". Each match resets
                                    // subDCList and requests attribute/list for that child's id.
                                    if(item != null && "ydfw".equals(item.getIdentify()))
                                    {
                                        // mTempList now refers to the matched item's own child
                                        // list, not a copy.
                                        mTempList = item.getKindItemList();
                                        if(mTempList != null)
                                        {
                                            for(int j = 0; j < mTempList.size(); j++)
                                            {
                                                KindItem kindItem = mTempList.get(j);
                                                if(kindItem != null && "dingcan".equals(kindItem.getIdentify()))
                                                {
                                                    YshPBApplication.getInstance().setSubDCList(kindItem.getKindItemList());
                                                    // 请求二级菜单属性
                                                    Map<String, Object> hashMap = new HashMap<String, Object>();
                                                    hashMap.put("cat_id", kindItem.getId());
                                                    // Sent with the trailing true, so mOrderAttrHandler
                                                    // receives a String.
                                                    HttpRequestUtil.sendHttpPostRequest(getApplicationContext(), "attribute/list", hashMap, OrderAttrListResp.class, mOrderAttrHandler, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public ArrayList<KindItem> getSubDCList()
    {
        return subDCList;
    }

    public void setSubDCList(ArrayList<KindItem> subDCList)
    {
        // Clears and refills the existing list, so lists already handed out by getSubDCList see
        // the new items. A null or empty argument leaves the list empty.
        this.subDCList.clear();
        if(!ListUtil.isEmpty(subDCList))
        {
            this.subDCList.addAll(subDCList);
        }
    }

    public ArrayList<PopuItem> getAreaList()
    {
        return mAreaList;
    }

    public void setAreaList(ArrayList<PopuItem> mAreaList)
    {
        // Unlike setSubDCList, this swaps the reference, so lists taken earlier from getAreaList
        // keep their old contents.
        this.mAreaList = mAreaList;
    }

    public ArrayList<KindItem> getKindsList()
    {
        return mKindsList;
    }

    /**
     * Stores the dingcan attribute list under sp_key_order_meal_attr_data. Empty strings are not
     * saved, so an earlier cached copy survives them.
     */
    @SuppressLint("HandlerLeak")
    private Handler mOrderAttrHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1000:
                    if(msg.obj != null)
                    {
                        String jsonStr = (String) msg.obj;
                        if(!StringUtil.isEmpty(jsonStr))
                        {
                            SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_order_meal_attr_data", jsonStr);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the latest price-control item in memory only; nothing is written to SharedPreferences.
     */
    private Handler pricehandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1000:
                    if(msg.obj instanceof PriceControlResp)
                    {
                        PriceControlResp resp = (PriceControlResp) msg.obj;
                        mPriceControlItem = resp.getItem();
                    }
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mealListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1000:
                    // msg.obj is cast to String, matching the true flag on the category/attrs
                    // request.
                    SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_meal_data", (String) msg.obj);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler areaListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1000:
                    if(msg.obj != null)
                    {
                        if(msg.obj instanceof AreaListResp)
                        {
                            AreaListResp resp = (AreaListResp) msg.obj;
                            if(resp.getAreaItems() != null)
                            {
                                mAreaList.clear();
                                // The list always starts with a fixed entry with an empty id,
                                // placed ahead of the server areas.
                                PopuItem item = new PopuItem();
                                item.setId("");
                                item.setName("连云港");
                                mAreaList.add(item);
                                // The saved JSON is the response itself, so the fixed first entry
                                // exists only in mAreaList and not in sp_key_area_data.
                                mAreaList.addAll(resp.getAreaItems());
                                // Cached for the second-hand area filters, which read it as an AreaListResp.
                                SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_area_data", new com.google.gson.Gson().toJson(resp));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes the network category list under the key the asset seeded. It is not parsed now;
     * initAssetsData reads it on the next launch.
     */
    @SuppressLint("HandlerLeak")
    private Handler kindsHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1000:
                    if(msg.obj != null)
                    {
                        String jsonStr = (String) msg.obj;
                        if(!StringUtil.isEmpty(jsonStr))
                        {
                            SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_assets_data", jsonStr);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set only by pricehandler, so getPriceControlItem returns null until the order/pricecontrol
     * response has been handled.
     */
    public PriceControlItem mPriceControlItem;

    public PriceControlItem getPriceControlItem()
    {
        return mPriceControlItem;
    }
}
