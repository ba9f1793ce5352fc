/*
 * Lists shops of one category, with an optional grid of hot items shown as a list header above
 * them. onCreate reads the category and flags from the extras, builds the request parameters from
 * them, sets up the list and the hidden header, and then sends the requests for hot items, the
 * shop list and the ads. Responses arrive on two Handlers: code 1000 carries a ShopListResp, and
 * -1 shows a system error toast. A shop tap opens its detail page; a hot item tap opens an
 * ordering screen chosen by identify and isFlower, or the application's own jump for one identify
 * value.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.CakeShopListAdapter;
import com.syvafen.yshpb.ui.adapter.ShopWholeGridVIewAdapter;
import com.syvafen.yshpb.ui.kinds.order.OrderGoodKindsActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.MarqueeView;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 鲜花蛋糕等
 */
@SuppressLint("HandlerLeak")
public class CakeShopActivity extends BaseActivity {

    /**
     * The shop list is fetched once, as page 1 of up to 100 shops; nothing here changes these
     * values later.
     */
    private int pageNum = 1;
    private int pageSize = 100;
    private int cateId;
    private String name;
    private boolean isFlower;
    private boolean hideCount;
    /**
     * Selects the screen name passed to the ordering screen and is forwarded with every hot item
     * tap.
     */
    private String identify;

    private ArrayList<ShopItem> mList = new ArrayList<ShopItem>();
    private CakeShopListAdapter mAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Built once in onCreate from pageNum, pageSize and cateId, so it must be filled after
     * getBundle has set cateId.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    private DisplayImageOptions mOptions;
    private CanNotScrollGridView mGridView;
    private ShopWholeGridVIewAdapter mGridAdapter;
    private ArrayList<ShopItem> mGridList = new ArrayList<ShopItem>();
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // getBundle must run first because the parameters and the title both read its fields.
        getBundle();
        initParamHashMap();
        initViews();
        bindListener();
        sendRequest();
        sendAdRequest("2");
    }


    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            this.cateId = bundle.getInt("cateId");
            this.name = bundle.getString("name");
            this.isFlower = bundle.getBoolean("isFlower");
            this.hideCount = bundle.getBoolean("hideCount");
            this.identify = bundle.getString("identify");

        }
    }

    private void sendRequest() {
        HttpRequestUtil.sendHttpPostRequest(mContext, "search/business",
                paramHashMap, ShopListResp.class, handler);
    }

    private void initParamHashMap() {
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        paramHashMap.put("catid", cateId);
    }

    @Override
    public void initViews() {
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ysh_transparent_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        CommonTitleUtil.initCommonTitle(CakeShopActivity.this, this.name, null,
                false, false, false);
        this.mMarqueeView = (MarqueeView) findViewById(R.id.kinds_list_marqueeview);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.cake_shop_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new CakeShopListAdapter(mContext);
        mAdapter.setListView(mListView);
        mAdapter.setList(mList);
        // The header stays hidden until the hot list arrives with at least one item.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.ysh_shop_whole_header, null);
        mHeaderView.setVisibility(View.GONE);
        mGridView = (CanNotScrollGridView) (mHeaderView.findViewById(R.id.shop_whole_grid_view));
        mGridAdapter = new ShopWholeGridVIewAdapter(mContext,mOptions,imageLoader);
        mGridAdapter.setGridView(mGridView);
        mGridAdapter.setList(mGridList);
        mGridView.setAdapter(mGridAdapter);
        // The header is added before setAdapter, which older Android versions require, and is not
        // selectable, so taps on it are not reported as items.
        mListView.addHeaderView(mHeaderView, null, false);
        // The hot request is sent while the views are still being set up; its Handler shows or
        // removes the header when the reply arrives.
        sendHotRequest();
        mListView.setAdapter(mAdapter);
    }

    private void sendHotRequest(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("catid", cateId);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "shop/hot", map,
                ShopListResp.class, hotListHandler);
    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int listPosition, long id) {
                // List positions count the header, so with the header present a tap at position 1
                // opens mList index 0; after the header is removed the count is 0 and positions
                // match directly.
                int position = listPosition - mListView.getHeaderViewsCount();
                if (position >= 0 && mList != null && position < mList.size()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BusinessDetailActivity.class);
                    intent.putExtra("shopId", mList.get(position)
                            .getShopId());
                    intent.putExtra("isdingcan",mList.get(position).getIsdingcan());
                    mContext.startActivity(intent);
                }
            }
        });
        if(mGridView!=null){
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(mGridList != null && position < mGridList.size() && mGridList.get(position) != null){
                        Intent intent = new Intent();
                        intent.putExtra("hideCount", hideCount);
                        intent.putExtra("isFlower", isFlower);
                        // identify picks the name shown on the ordering screen; other values send
                        // no name.
                        if("dingxianhua".equals(identify)){
                            intent.putExtra("name", "订鲜花");
                        }else if("dingjiu".equals(identify)){
                            intent.putExtra("name", "订酒");
                            intent.putExtra("identify", identify);
                        }else if("dingdangao".equals(identify)){
                            intent.putExtra("name", "订蛋糕");
                        }else if("tutechan".equals(identify)){
                            // This value skips the ordering screens entirely and hands the jump to
                            // the application.
                            YshPBApplication.getInstance().jumpToTutechan(mContext);
                            return;
                        }
                        // isFlower sends the item straight to the goods list; otherwise it opens
                        // the kinds screen first.
                        if (isFlower) {
                            intent.setClass(mContext, OrderGoodsActivity.class);
                        }else {
                            intent.setClass(mContext, OrderGoodKindsActivity.class);
                        }
                        intent.putExtra("item", mGridList.get(position));
                        intent.putExtra("identify", identify);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_cake_shop;
    }


    /**
     * Replaces mList with the response list and hands it to the adapter, so the click listener and
     * the adapter read the same list; a null list leaves the previous one in place.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ShopListResp) {
                        ShopListResp resp = (ShopListResp) msg.obj;
                        mList = resp.shopItemList;
                        if (mList != null)
                            mAdapter.setList(mList);
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 顶部热销商品
     */
    private Handler hotListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ShopListResp) {
                        ShopListResp resp = (ShopListResp) msg.obj;
                        // A non-empty hot list reveals the header with the grid; an empty one
                        // removes the header from the list for good.
                        if(!ListUtil.isEmpty(resp.shopItemList)) {
                            mHeaderView.setVisibility(View.VISIBLE);
                            mGridList = resp.shopItemList;
                            mGridAdapter.setList(mGridList);
                        }else {
                            if(mHeaderView!=null){
                                // After removal, getHeaderViewsCount drops to zero, which the shop
                                // click listener accounts for.
                                mListView.removeHeaderView(mHeaderView);
                            }

                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
