/*
 * Lists one shop's goods filtered by a single tag, pages through them with pull-up, and sends the
 * selection to the order-confirmation screen. It follows the same order as the parent list: read
 * the extras, build paramHashMap with "tag_id" added, request the first page, then build the views
 * and listeners. Replies arrive in handler. A name of "订酒" adds an ad request and a title-bar
 * action that opens the promise screen for the shop. hideCount hides the confirm bar and makes
 * rows open an image screen.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.GoodsListResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.OrderListAdapter;
import com.syvafen.yshpb.ui.kinds.order.FlowerImagesActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderPromiseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.MarqueeView;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class OrderGoodsTagActivity extends AbsListViewBaseActivity {

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    private OrderListAdapter mAdapter;

    private Button mConfrimButton;

    private View mConfrimView;

    /**
     * One-based page index, raised by pull-up and lowered on failure, never below 1.
     */
    private int pageNum = 1;

    private int pageSize = 10;

    // 隐藏数量
    private boolean hideCount = false;

    /**
     * Shop whose goods are shown; its id becomes "bid" in the request and in every intent this
     * screen starts.
     */
    private ShopItem item;

    private String catid;

    /**
     * When it is "waimai", the shop id is replaced by 0.
     */
    private String identify;

    /**
     * Shared request body; only "page" changes after initParamsMap.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * Rows gathered across pages and shared with the adapter by reference.
     */
    private ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();

    private DisplayImageOptions mOptions;

    /**
     * Title text, also compared with "订酒", "订鲜花" and "订蛋糕" to pick features.
     */
    private String name;

    /**
     * Tag picked in the parent's grid; it is sent as "tag_id" when present.
     */
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Extras must be read before initParamsMap builds the map from them.
        getBundle();
        initParamsMap();
        sendRequest();
        initViews();
        bindListener();
        // Only the "订酒" screen fetches ads.
        if ("订酒".equals(name)) {
            sendAdRequest("2");
        }
    }

    private void getBundle() {
        // When this screen is opened from the tag grid, catid and identify are never supplied and
        // stay null.
        hideCount = getIntent().getBooleanExtra("hideCount", false);
        item = (ShopItem) getIntent().getSerializableExtra("item");
        catid = getIntent().getStringExtra("catid");
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
        tagId = getIntent().getStringExtra("tagId");
    }

    @Override
    public void initViews() {
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.ysh_transparent_img).cacheOnDisk(true)
                .considerExifParams(true).build();

        String title = "";
        if (!TextUtils.isEmpty(name)) {
            title = name;
        }
        // 顶部栏的点击事件
        if ("订酒".equals(title)) {
            // The "订酒" title gets a right-hand "承诺" action in place of the default title setup.
            CommonTitleUtil.initCommonTitle(this, title, "承诺", false, false);
            // The right view is looked up after initCommonTitle has set it up. Its click opens
            // OrderPromiseActivity, adding the shop id when one is known.
            View rightView = findViewById(R.id.common_title_right);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderPromiseActivity.class);
                    if (item != null) {
                        intent.putExtra("shopId", item.getShopId());
                    }
                    startActivity(intent);
                }
            });
        } else {
            // All other names use the same title setup as the parent list.
            CommonTitleUtil.initCommonTitle(this, title, null, false, true);
        }
        mMarqueeView = (MarqueeView) findViewById(R.id.kinds_list_marqueeview);
        mConfrimView = findViewById(R.id.service_offer_confirm_layout);
        mConfrimButton = (Button) findViewById(R.id.service_offer_confirm_bt);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.service_offer_list_view);
        mListView = mPullToRefreshListView.getRefreshableView();
        // The adapter is told hideCount and shares mList with this activity.
        mAdapter = new OrderListAdapter(mContext, hideCount, mOptions, imageLoader);
        mAdapter.setListView(mListView);
        mAdapter.setList(mList);
        // No header is added here, so row positions match mList indexes directly.
        mListView.setAdapter(mAdapter);
        listView = mListView;
        if (hideCount) {
            mConfrimView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The counter and the map's "page" advance together so that sendRequest
                        // posts the new page.
                        pageNum++;
                        paramHashMap.put("page", pageNum);
                        sendRequest();
                    }

                });
        mConfrimButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the adapter returns no picked goods, only a toast is shown.
                if (ListUtil.isEmpty(mAdapter.getGoodsList())) {
                    Toast.makeText(mContext, "你没有选择任何服务或商品，无法订购！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, OrderFlowerConfirmActivity.class);
                    intent.putExtra("list", mAdapter.getGoodsList());
                    intent.putExtra("flag", true);
                    if (item != null) {
                        intent.putExtra("bid", item.getShopId());
                    }
                    // Runs after the shop id is set, so "waimai" overrides bid with 0.
                    if ("waimai".equals(identify)) {
                        intent.putExtra("bid", 0);
                    }
                    if ("订鲜花".equals(name) || "订蛋糕".equals(name)) {
                        intent.putExtra("isOnlinePay", true);
                    }
                    intent.putExtra("title", name);
                    intent.putExtra("identify", identify);
                    startActivity(intent);
                    // The screen closes once the order flow starts.
                    finish();
                }
            }
        });
        if (hideCount) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtracts the header count and checks bounds so that only real rows open the
                    // image screen.
                    int pos = position - mListView.getHeaderViewsCount();
                    if (pos >= 0 && pos < mList.size()) {
                        if (mList.get(pos) != null) {
                            Intent intent = new Intent(mContext, FlowerImagesActivity.class);
                            intent.putExtra("item", mList.get(pos));
                            intent.putExtra("name", name);
                            if (item != null) {
                                intent.putExtra("bid", item.getShopId());
                            }
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    private void initParamsMap() {
        // "page" and "ppp" go into every request; "bid", "catid", "identify" and "tag_id" are
        // added only when present.
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        if (item != null) {
            paramHashMap.put("bid", item.getShopId());
        }
        if (!TextUtils.isEmpty(catid)) {
            paramHashMap.put("catid", catid);
        }
        if (!TextUtils.isEmpty(identify)) {
            // "waimai" replaces the shop id with 0.
            if ("waimai".equals(identify)) {
                paramHashMap.put("bid", 0);
            }
            paramHashMap.put("identify", identify);
        }
        // The tag filter is what sets this list apart from the parent list.
        if(!TextUtils.isEmpty(tagId)) {
            paramHashMap.put("tag_id", tagId);
        }
    }

    private void sendRequest() {
        // Posts the shared map to goods/list; handler accepts only a GoodsListResp under code
        // 1000.
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "goods/list",
                paramHashMap, GoodsListResp.class, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The pull indicator is stopped whatever the outcome.
            mPullToRefreshListView.onRefreshComplete();

            switch (msg.what) {
                case 1000: {
                    if (msg.obj != null && msg.obj instanceof GoodsListResp) {
                        GoodsListResp response = (GoodsListResp) msg.obj;
                        // An empty page shows only the no-data toast and leaves pageNum advanced.
                        if (ListUtil.isEmpty(response.getGoodsList())) {
                            Toast.makeText(mContext, R.string.no_data,Toast.LENGTH_SHORT).show();
                        } else {
                            // Only a page-1 reply replaces the list; later pages are appended.
                            if (pageNum == 1) {
                                mList.clear();
                            }
                            mList.addAll(response.getGoodsList());
                            mAdapter.setList(mList);
                        }
                    }
                    break;
                }
                case -1: {
                    // On a -1 reply, pageNum steps back, never below 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Toast.makeText(mContext, R.string.system_error,Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // Other codes leave the page counter as it is.
                default:
                    break;
            }
        }

    };

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_order_goods;
    }

}
