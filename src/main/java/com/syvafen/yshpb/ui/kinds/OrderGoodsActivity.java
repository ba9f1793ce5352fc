/*
 * Shows a paged list of one shop's or category's goods, with a hidden header grid of goods tags,
 * and passes the user's selection on to the order-confirmation screen. onCreate reads the intent
 * extras, builds the shared request map, sends the first goods/list request, then builds the views
 * and listeners. The goods reply lands in handler and the tag reply in tagHandler. pageNum and the
 * "page" entry of paramHashMap are shared by pull-up paging, sendRequest and rollBackPage, so they
 * must move together. When hideCount is set, the confirm bar is hidden and tapping a row opens an
 * image screen for that item instead.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.logic.model.GoodsTagItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.GoodsListResp;
import com.syvafen.yshpb.logic.model.response.GoodsTagListResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.GoodsTagGridAdapter;
import com.syvafen.yshpb.ui.adapter.OrderListAdapter;
import com.syvafen.yshpb.ui.kinds.order.FlowerImagesActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.MarqueeView;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class OrderGoodsActivity extends AbsListViewBaseActivity {

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    private View mHeaderView;

    private CanNotScrollGridView mGridView;

    private OrderListAdapter mAdapter;

    private Button mConfrimButton;

    private View mConfrimView;

    /**
     * One-based page index; pull-up raises it and rollBackPage lowers it again when a request
     * fails.
     */
    private int pageNum = 1;

    /**
     * Page size, sent as "ppp" on every goods/list request.
     */
    private int pageSize = 10;

    // 隐藏数量
    private boolean hideCount = false;

    /**
     * Shop the list belongs to. When present, its id is sent as "bid" and passed on to each screen
     * this one opens.
     */
    private ShopItem item;

    private String catid;

    /**
     * When it is "waimai", bid is forced to 0 in both the request map and the confirm intent,
     * overriding the shop id.
     */
    private String identify;

    /**
     * Request body reused for every goods/list call; after initParamsMap only "page" changes.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * Rows gathered across pages and shared with the adapter by reference; it is cleared only when
     * a page-1 reply arrives.
     */
    private ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();

    /**
     * Entries for the header grid; the tag reply replaces this list.
     */
    private ArrayList<GoodsTagItem> mGridList = new ArrayList<GoodsTagItem>();

    private GoodsTagGridAdapter mGridAdapter;

    private DisplayImageOptions mOptions;

    /**
     * Used as the screen title and to pick features: "订鲜花" adds the ad request, and "订鲜花" or "订蛋糕"
     * marks the order for online payment.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Extras must be read before initParamsMap, since the map is built from item, catid and
        // identify.
        getBundle();
        initParamsMap();
        // The first page is requested before the views are built; its reply is handled in handler.
        sendRequest();
        initViews();
        bindListener();
        if ("订鲜花".equals(name)) {
            // Only the "订鲜花" screen fetches ads.
            sendAdRequest("2");
        }
    }

    private void getBundle() {
        // Every extra is optional: missing strings stay null and hideCount defaults to false.
        hideCount = getIntent().getBooleanExtra("hideCount", false);
        item = (ShopItem) getIntent().getSerializableExtra("item");
        catid = getIntent().getStringExtra("catid");
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
    }

    @Override
    public void initViews() {
        // Images are cached in memory and on disk, with a transparent placeholder shown while they
        // load.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.ysh_transparent_img).cacheOnDisk(true)
                .considerExifParams(true).build();

        // A missing name gives an empty title rather than null.
        String title = "";
        if (!TextUtils.isEmpty(name)) {
            title = name;
        }
        // 顶部栏的点击事件
        CommonTitleUtil.initCommonTitle(this, title, null, false, true);
        mMarqueeView = (MarqueeView) findViewById(R.id.kinds_list_marqueeview);
        mConfrimView = findViewById(R.id.service_offer_confirm_layout);
        mConfrimButton = (Button) findViewById(R.id.service_offer_confirm_bt);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.service_offer_list_view);
        mListView = mPullToRefreshListView.getRefreshableView();
        // The adapter is told hideCount and shares mList by reference with this activity.
        mAdapter = new OrderListAdapter(mContext, hideCount, mOptions, imageLoader);
        mAdapter.setListView(mListView);
        mAdapter.setList(mList);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The tag header starts hidden; tagHandler later shows it or removes it, depending on
        // whether the shop has any tags.
        mHeaderView = inflater.inflate(R.layout.ysh_shop_whole_header, null);
        mHeaderView.setVisibility(View.GONE);
        mGridView = (CanNotScrollGridView) mHeaderView.findViewById(R.id.shop_whole_grid_view);
        mGridAdapter = new GoodsTagGridAdapter(mContext);
        mGridAdapter.setGridView(mGridView);
        mGridAdapter.setList(mGridList);
        mGridView.setAdapter(mGridAdapter);
        // The header is added before setAdapter and is not selectable. List positions therefore
        // count it, and the row click corrects for that.
        mListView.addHeaderView(mHeaderView, null, false);
        // The tag request is sent only after mGridAdapter exists, because tagHandler fills it.
        sendTagRequest();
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
                        // The counter and the map advance together so that sendRequest posts the
                        // new page; a failed reply steps both back.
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
                    // This check runs after the shop id is set, so "waimai" overrides bid with 0.
                    if ("waimai".equals(identify)) {
                        intent.putExtra("bid", 0);
                    }
                    if ("订鲜花".equals(name) || "订蛋糕".equals(name)) {
                        intent.putExtra("isOnlinePay", true);
                    }
                    intent.putExtra("title", name);
                    intent.putExtra("identify", identify);
                    startActivity(intent);
                    // The screen closes once the order flow starts, so pressing back does not
                    // return here.
                    finish();
                }
            }
        });
        if (hideCount) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions include the tag header, so its count is subtracted. For
                    // example, with one header, tapping position 3 opens mList.get(2). The bounds
                    // check ignores taps on the header.
                    int pos = position - mListView.getHeaderViewsCount();
                    if (pos >= 0 && pos < mList.size()) {
                        if (mList.get(pos) != null) {
                            Intent intent = new Intent(mContext, FlowerImagesActivity.class);
                            intent.putExtra("item", mList.get(pos));
                            intent.putExtra("name", name);
                            if (item != null) {
                                intent.putExtra("bid", item.getShopId());
                            }
                            intent.putExtra("identify", identify);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so position indexes mGridList directly.
                if(!ListUtil.isEmpty(mGridList) && mGridList.get(position) != null) {
                    Intent intent = new Intent(mContext, OrderGoodsTagActivity.class);
                    // Without a shop, the tag screen is opened with no extras at all.
                    if(item != null) {
                        intent.putExtra("bid", item.getShopId());
                        intent.putExtra("hideCount", hideCount);
                        intent.putExtra("name", name);
                        intent.putExtra("item", item);
                        intent.putExtra("tagId", mGridList.get(position).getId());
                    }
                    startActivity(intent);
                }
            }
        });

    }

    private void initParamsMap() {
        // "page" and "ppp" go into every request; "bid" is added only when a shop is known.
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        if (item != null) {
            paramHashMap.put("bid", item.getShopId());
        }
        if (!TextUtils.isEmpty(catid)) {
            paramHashMap.put("catid", catid);
        }
        if (!TextUtils.isEmpty(identify)) {
            // "waimai" replaces any shop id with 0.
            if ("waimai".equals(identify)) {
                paramHashMap.put("bid", 0);
            }
            paramHashMap.put("identify", identify);
        }
    }

    private void sendRequest() {
        // Posts the shared map to goods/list. handler accepts only a GoodsListResp under code
        // 1000.
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "goods/list",
                paramHashMap, GoodsListResp.class, handler);
    }

    private void rollBackPage() {
        // Undoes a page advance after a failed request so that the next pull-up retries the same
        // page. Page 1 is never lowered. For example, pulling up to page 3 and failing leaves both
        // pageNum and "page" at 2.
        if (pageNum > 1) {
            pageNum--;
            paramHashMap.put("page", pageNum);
        }
    }

    private void sendTagRequest() {
        // Tags depend only on the shop; without one, the map is sent empty.
        Map<String, Object> map = new HashMap<String, Object>();
        if (item != null) {
            map.put("bid", item.getShopId());
        }
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "goodtag/tags", map,
                GoodsTagListResp.class, tagHandler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The pull indicator is stopped first, whatever the outcome.
            mPullToRefreshListView.onRefreshComplete();

            switch (msg.what) {
                // 1000 is treated as success; every other code rolls the page back.
                case 1000: {
                    if (msg.obj != null && msg.obj instanceof GoodsListResp) {
                        GoodsListResp response = (GoodsListResp) msg.obj;
                        // An empty page shows only the no-data toast and leaves pageNum advanced.
                        if (ListUtil.isEmpty(response.getGoodsList())) {
                            Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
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
                    rollBackPage();
                    Toast.makeText(mContext, R.string.system_error,Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // Codes other than 1000 and -1 roll the page back without a message.
                default:
                    rollBackPage();
                    break;
            }
        }

    };

    private Handler tagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 1000: {
                    if (msg.obj != null && msg.obj instanceof GoodsTagListResp) {
                        GoodsTagListResp response = (GoodsTagListResp) msg.obj;
                        // With no tags, the header is taken out of the list so that it leaves no
                        // gap; otherwise it is shown and the grid is refilled.
                        if (ListUtil.isEmpty(response.getTagItems())) {
                            if (mHeaderView != null) {
                                mListView.removeHeaderView(mHeaderView);
                            }
                        } else {
                            mHeaderView.setVisibility(View.VISIBLE);
                            // The field is reassigned rather than filled, and the grid click
                            // listener reads the new list through it.
                            mGridList = response.getTagItems();
                            mGridAdapter.setList(mGridList);
                        }
                    }
                    break;
                }
                case -1: {
                    Toast.makeText(mContext, R.string.system_error,Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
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
