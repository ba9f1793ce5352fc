/*
 * Shows a carousel of ads on the category page and turns ad taps into navigation. setImageLoader
 * sends the ad-list request, and its reply reaches mHandler, which builds the pages in
 * initViewPager and starts a 5-second auto-scroll loop that onResume restarts and onPause clears.
 * The pager adapter reports an effectively endless count and maps each position onto a small ring
 * of ImageViews by modulo. A tap either opens ad detail or jumps to the ad's category. Flower and
 * wine ads first search for shops through handler, and wine then fetches goods categories through
 * cateHandler.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.AdItem;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.AdListResp;
import com.syvafen.yshpb.logic.model.response.GoodsKindListResp;
import com.syvafen.yshpb.logic.model.response.OrderAttrListResp;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.kinds.order.OrderMealActivity;
import com.syvafen.yshpb.ui.kinds.washcar.WashCarDetailActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.UninterceptableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 分类页的 广告
 *
 */
@SuppressLint("HandlerLeak")
public class KindsAdView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "===KindsAdView===";

    /**
     * Page number and page size sent with the shop search that a flower or wine ad tap triggers.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Cleared when a shop search is sent and set again when any message reaches handler, so
     * repeated taps send at most one search at a time.
     */
    private boolean enable = true;
    private boolean isLoading = true;
    /**
     * Becomes true once the ad list has been shown; until then onResume does not start scrolling.
     */
    private boolean isInitFinished = false;

    private View mLayoutView;
    private LinearLayout mIndicatorLayout;
    private UninterceptableViewPager viewPager;
    private Context mContext;

    /**
     * mImages holds one view per page slot (mList.size()), while mIndicatorImgs holds one dot per
     * distinct ad. Each array is indexed by the position modulo its own length.
     */
    private ImageView[] mImages;
    private ImageView[] mIndicatorImgs;
    private ImageLoader mImageLoader;
    /**
     * mList is the ad list as paged, possibly repeated; tempList is the list as received from the
     * server.
     */
    private List<AdItem> mList;
    private List<AdItem> tempList;
    private MyViewPagerAdapter myViewPagerAdapter;
    private DisplayImageOptions mOptions;
    private int currentIndex; // 当前页面
    /**
     * The category of the last flower or wine ad tap, read when that tap's shop-search reply
     * arrives.
     */
    private KindItem mKindItem;// 分类项

    private static final int NUMBER_1 = 1;
    private static final int NUMBER_2 = 2;
    private static final int NUMBER_3 = 3;

    /**
     * Drives the carousel and receives the ad-list reply. Message 0 advances one page and
     * reschedules itself; message 1 only schedules the next tick without moving.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 自动循环滚动
                    // With zero or one distinct ad nothing moves and no further message 0 is
                    // posted, so the loop stops by itself.
                    if (isAutoScroll()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        // The next tick is posted only while the global flags say the pager is
                        // running and not held down. Otherwise the loop ends until something posts
                        // message 0 again.
                        if (GlobalVariable.isViewPagerRun && !GlobalVariable.isViewPagerDown) {
                            mHandler.sendEmptyMessageDelayed(0, 5000);
                        }
                    }
                    break;
                case 1:
                    if (isAutoScroll()) {
                        // 如果该handler主动停止轮播的话，不应该再继续发送消息
                        if (GlobalVariable.isViewPagerRun && !GlobalVariable.isViewPagerDown) {
                            sendEmptyMessageDelayed(0, 5000);
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                case 2000:
                    break;
                // 广告列表获取成功
                case 1000:
                    if (msg.obj != null && msg.obj instanceof AdListResp) {
                        AdListResp resp = (AdListResp) msg.obj;
                        tempList = resp.getAdItems();
                    }
                    // A reply that is not an AdListResp, or that has no items, leaves an empty
                    // list. initViewPager then hides the view instead of failing on null.
                    if (tempList == null) {
                        tempList = new ArrayList<AdItem>();
                    }
                    initViewPager();
                    isInitFinished = true;
                    // Pending message 0s are removed first so a single scroll chain stays alive; a
                    // second chain would advance the pages twice as often.
                    mHandler.removeMessages(0);
                    // 5秒后开始滚动广告
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                    break;
                default:
                    isLoading = true;
                    break;
            }
        }

        ;
    };

    public KindsAdView(Context context) {
        super(context);
        initView(context);
    }

    public KindsAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KindsAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Receives the shop-search reply sent from a flower or wine ad tap. Resetting enable first
     * lets the next tap search again, whatever the outcome.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            enable = true;
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ShopListResp) {
                        ShopListResp resp = (ShopListResp) msg.obj;
                        String errorMsg = resp.getMsg();
                        if (!ListUtil.isEmpty(resp.shopItemList)) {
                            Intent intent = new Intent();
                            // Exactly one shop opens that shop directly, routed by category. Two
                            // or more open the category's shop list, which for flowers also sets
                            // isFlower and hideCount.
                            if (resp.shopItemList.size() == 1) {
                                // mKindItem is set by the ad click that sent this search, so the
                                // reply is routed by the category of that click.
                                if (mKindItem != null) {
                                    if ("dingxianhua".equals(mKindItem.getIdentify())) {
                                        intent.setClass(mContext, OrderGoodsActivity.class);
                                        intent.putExtra("hideCount", true);// 是否隐藏商家数量，false:显示，true:隐藏
                                        intent.putExtra("isFlower", true);
                                        intent.putExtra("name", "订鲜花");
                                        intent.putExtra("item", resp.shopItemList.get(0));
                                        intent.putExtra("identify", mKindItem.getIdentify());
                                        mContext.startActivity(intent);
                                    } else if ("dingjiu".equals(mKindItem.getIdentify())) {
                                        // Wine needs a goods category before a screen can open, so
                                        // the shop is kept in shopItem and shopId and a category
                                        // request is chained; the screen opens in cateHandler.
                                        shopItem = resp.shopItemList.get(0);
                                        if (shopItem != null) {
                                            shopId = shopItem.getShopId();
                                            sendCateListRequest();
                                        }
                                    } else if ("tutechan".equals(mKindItem.getIdentify())) {
                                        intent.setClass(mContext, OrderGoodsActivity.class);
                                        intent.putExtra("name", "土特产");
                                        intent.putExtra("item", resp.shopItemList.get(0));

                                        mContext.startActivity(intent);
                                    }
                                }
                            } else {
                                intent.setClass(mContext, ManyShopActivity.class);
                                if (mKindItem != null) {// （全部商家）
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cateId", mKindItem.getId() + "");
                                    bundle.putString("name", mKindItem.getName());
                                    bundle.putString("identify", mKindItem.getIdentify());
                                    if ("dingxianhua".equals(mKindItem.getIdentify())) {
                                        bundle.putBoolean("isFlower", true);
                                        bundle.putBoolean("hideCount", true);
                                    }
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            // An empty shop list shows the server's message instead of navigating.
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
            }
        }

        ;
    };

    /**
     * Stores the order-meal attribute JSON from a dingcan tap in shared preferences under a fixed
     * key. OrderMealActivity is started without waiting for this reply.
     */
    private Handler mOrderAttrHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null) {
                        String jsonStr = (String) msg.obj;
                        if (!StringUtil.isEmpty(jsonStr)) {
                            SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_order_meal_attr_data", jsonStr);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 请求订酒商家的商品分类
     */
    private void sendCateListRequest() {
        // Uses the shopId that handler saved, so this runs only after a wine search has returned
        // exactly one shop.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("bid", shopId);
        paramHashMap.put("identify", "dingjiu");
        paramHashMap.put("page", 1);
        paramHashMap.put("ppp", 10);
        HttpRequestUtil.sendHttpPostRequest(mContext, "goods/category", paramHashMap,
                GoodsKindListResp.class, cateHandler);
    }

    /**
     * Built with whatever activity GlobalVariable.currentActivity holds when this view is
     * constructed. A non-empty category list opens the chosen shop at its first category.
     */
    private Handler cateHandler = new NetHandler(GlobalVariable.currentActivity) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof GoodsKindListResp) {

                GoodsKindListResp resp = (GoodsKindListResp) msg.obj;

                ArrayList<GoodsKindItem> list = resp.getKindList();
                if (!ListUtil.isEmpty(list)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderGoodsTagActivity.class);
                    intent.putExtra("bid", shopId);
                    intent.putExtra("item", shopItem);
                    intent.putExtra("catid", list.get(0).getId());
                    intent.putExtra("hideCount", false);
                    intent.putExtra("name", "订酒");
                    intent.putExtra("identify", "dingjiu");
                    mContext.startActivity(intent);
                }

            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Written by handler in the wine case and read later by sendCateListRequest and cateHandler,
     * carrying state across the two requests.
     */
    private int shopId;
    private ShopItem shopItem;

    private void initView(Context context) {
        mContext = context;

        // The ad area starts hidden and stays hidden until an ad list with at least one item
        // arrives.
        View layout = inflate(context, R.layout.ysh_kinds_ad_layout, this);
        mLayoutView = layout.findViewById(R.id.kinds_ad_layout);
        mLayoutView.setVisibility(View.GONE);

        viewPager = (UninterceptableViewPager) findViewById(R.id.kinds_ad_viewpager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.kinds_ad_viewpager_indicator_layout);

        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    /**
     * Must be called for anything to show. Besides storing the loader, it sends the ad-list
     * request, whose reply reaches mHandler as message 1000.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("position", "0");
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "adv/getadv", reqMap, AdListResp.class,
                mHandler);
    }

    /**
     * 设置viewPager的内容
     */
    private void initViewPager() {
        // An empty list hides the whole ad area and leaves the pager untouched.
        if (tempList.size() > 0) {
            mLayoutView.setVisibility(View.VISIBLE);
            // 初始化指示器ImageView
            mIndicatorImgs = new ImageView[tempList.size()];

            if (mList == null) {
                mList = new ArrayList<AdItem>();
            } else {
                mList.clear();
            }

            // One ad becomes three copies and three views, two ads become four, and three or more
            // ads are used once each. This way neighbouring pages never map to the same ImageView,
            // since a view can only have one parent.
            if (tempList.size() == NUMBER_1) {
                mImages = new ImageView[tempList.size() * 3];
                mList.addAll(tempList);
                mList.addAll(tempList);
                mList.addAll(tempList);
            } else if (tempList.size() == NUMBER_2) {
                mImages = new ImageView[tempList.size() * 2];
                mList.addAll(tempList);
                mList.addAll(tempList);
            } else {
                mImages = new ImageView[tempList.size()];
                mList.addAll(tempList);
            }
            int size = mList.size();

            // Old dots are removed so that reloading the list does not stack a second set.
            mIndicatorLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                mImages[i] = new ImageView(mContext);
                mImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImages[i].setBackgroundResource(R.drawable.ysh_default_img_ad);

                // Only the first tempList.size() slots get a dot, so the copies added for one or
                // two ads share the dots of their originals.
                if (i < mIndicatorImgs.length) {
                    mIndicatorImgs[i] = new ImageView(mContext);
                    mIndicatorImgs[i].setPadding(5, 0, 5, 0);
                    mIndicatorImgs[i].setClickable(true);
                    mIndicatorImgs[i].setEnabled(false);
                    mIndicatorImgs[i]
                            .setImageResource(R.drawable.ysh_kinds_ad_indicator);
                    mIndicatorLayout.addView(mIndicatorImgs[i]);
                }
            }

            currentIndex = 0;
            // The first dot is enabled to match page 0; all other dots start disabled.
            mIndicatorImgs[currentIndex].setEnabled(true);

            if (myViewPagerAdapter == null) {
                myViewPagerAdapter = new MyViewPagerAdapter();
            }

            // The pager is given mHandler, the same handler that runs the scroll loop.
            viewPager.setHandler(mHandler);
            viewPager.setAdapter(myViewPagerAdapter);
            viewPager.setOnPageChangeListener(this);
        } else {
            mLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示时开始轮播
     */
    public void onResume() {
        // Restarts the 5-second loop only after the ad list has been shown, clearing any pending
        // tick first so only one chain runs.
        if (isInitFinished) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * 隐藏时停止轮播
     */
    public void onPause() {
        // 清空所有回调和消息
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 是否继续滚动
     * @return
     */
    private boolean isAutoScroll() {
        // True only with two or more distinct ads; tempList decides, not the repeated mList.
        return tempList != null && tempList.size() > 1;
    }

    /**
     * 设置指示器
     * @param position
     */
    private void setCurIndicator(int position) {
        // Enables the dot at position and disables all the others. position must be below
        // mIndicatorImgs.length, which onPageSelected ensures with a modulo.
        for (int i = 0; i < mIndicatorImgs.length; i++) {
            if (i == position) {
                mIndicatorImgs[i].setEnabled(true);
            } else {
                mIndicatorImgs[i].setEnabled(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example with two ads: mImages has four slots and there are two dots, so page 5 enables
        // dot 1 and loads mList[1], the second ad.
        setCurIndicator(position % mIndicatorImgs.length);

        // 设置缓存的图片
        try {
            // Reloads the selected slot's image through the loader with the caching options.
            // Errors are only logged, so a bad item does not stop paging.
            if (mImageLoader != null && mList != null && mList.get(position % mImages.length) != null) {
                mImageLoader.displayImage(
                        mList.get(position % mImages.length).getImage(),
                        mImages[position % mImages.length], mOptions);
            }
        } catch (Exception e) {
            LogX.getInstance().e(TAG, e.toString());
        }
    }

    /**
     * viewPager适配器
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An effectively endless count lets the pages advance forward without end. Every
            // method below maps the position back onto mImages by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With three slots (a single ad) views are never removed here. With four or more, the
            // slot's view is detached when its page is destroyed.
            if (mList.size() >= 4) {
                container.removeView(mImages[position % mImages.length]);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {
                // Adds the slot's ImageView and starts loading its image. The same view object is
                // returned as the page key that isViewFromObject compares.
                container.addView(mImages[position % mImages.length]);
                if (mImageLoader != null && mList != null && mList.get(position % mImages.length) != null) {
                    mImageLoader.displayImage(
                            mList.get(position % mImages.length).getImage(),
                            mImages[position % mImages.length], mOptions);
                }
            } catch (Exception e) {
                LogX.getInstance().e(TAG, e.toString());
            }
            // The listener is replaced each time the slot is instantiated, so a tap always uses
            // the ad at the slot's index.
            mImages[position % mImages.length].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (mList.get(position % mImages.length) != null) {
                        AdItem item = mList.get(position % mImages.length);
                        // An ad without a model is a content ad. It opens AdDetailActivity only if
                        // it has content or a URL; otherwise the tap does nothing.
                        if (TextUtils.isEmpty(item.getModel())) {
                            if (!TextUtils.isEmpty(item.getContent()) || !TextUtils.isEmpty(item.getUrl())) {
                                intent.setClass(mContext, AdDetailActivity.class);
                                intent.putExtra("content", item.getContent());
                                intent.putExtra("url", item.getUrl());
                                mContext.startActivity(intent);
                            }
                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                KindItem kindItem = new KindItem();
                                // A cid that is not an integer throws here. The catch below
                                // logs it, so the tap does nothing.
                                kindItem.setId(Integer.parseInt(item.getCid()));
                                kindItem.setIdentify(item.getModel());
                                kindItem.setName(item.getCatName());
                                // The global current category is set before any branch, so it
                                // changes even when no identify matches.
                                GlobalVariable.CATEGORY_ID = kindItem.getId();
                                Map<String, Object> map = new HashMap<String, Object>();
                                String identify = kindItem.getIdentify();

                                // 各条线的统一属性
                                bundle.putInt("cateId", kindItem.getId());
                                bundle.putString("name", kindItem.getName());
                                bundle.putString("identify", kindItem.getIdentify());
                                map.put("page", pageNum);
                                map.put("ppp", pageSize);
                                map.put("catid", kindItem.getId());
                                // requestParams stays null except in the dingcan branch.
                                HashMap<String, Object> requestParams = null;

                                // 订餐
                                if ("dingcan".equals(identify)) {
                                    // The attribute reply is saved by mOrderAttrHandler.
                                    // OrderMealActivity starts right away with the application's
                                    // sub-category list.
                                    requestParams = new HashMap<String, Object>();
                                    requestParams.put("cat_id", kindItem.getId());
                                    HttpRequestUtil
                                            .sendHttpPostRequest(
                                                    mContext,
                                                    "attribute/list",
                                                    requestParams,
                                                    OrderAttrListResp.class,
                                                    mOrderAttrHandler, true);
                                    intent.setClass(mContext, OrderMealActivity.class);

                                    bundle.putSerializable("kindItemList", YshPBApplication.getInstance().getSubDCList());
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if ("dingxianhua".equals(identify) || "dingjiu".equals(identify)) {
                                    // While a search is pending, further flower or wine taps are
                                    // ignored. mKindItem is set before sending so the reply is
                                    // routed by this ad's category.
                                    if (enable) {
                                        mKindItem = kindItem;
                                        // 订鲜花、订酒先请求商家列表
                                        HttpRequestUtil.sendHttpPostRequest(
                                                mContext,
                                                "search/business",
                                                map, ShopListResp.class,
                                                handler);
                                        enable = false;
                                    }
                                } else if ("dingdangao".equals(identify)) { // 订蛋糕

                                    intent.setClass(mContext, CakeShopActivity.class);

                                    // hideCount goes into the bundle and isFlower straight onto
                                    // the intent; putExtras merges the bundle, so the activity
                                    // gets both.
                                    bundle.putBoolean("hideCount", true);
                                    intent.putExtra("isFlower", true);// 是否是鲜花

                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if ("xichequan".equals(identify)) { // 洗车圈
                                    // The car-wash screen receives only the category name, not the
                                    // bundle.
                                    Intent i = new Intent(mContext,
                                            WashCarDetailActivity.class);
                                    i.putExtra("name", kindItem.getName());
                                    mContext.startActivity(i);
                                } else if ("tutechan".equals(identify)) { // 土特产
                                    // Local specialties are opened through the application object
                                    // rather than through a shop search.
                                    YshPBApplication.getInstance().jumpToTutechan(mContext);
                                }
                            } catch (Exception e) {
                                LogX.getInstance().e(TAG, e.toString());
                            }
                        }
                    }
                }
            });

            return mImages[position % mImages.length];
        }
    }
}
