/*
 * Lists nearby shops page by page from the search/business endpoint, with three drop-down filters
 * (distance, area, and sort or meal type), a button that opens a fuller filter screen and a button
 * that re-runs location. All requests share one parameter map, paramHashMap, which each filter,
 * pull gesture and GPS result edits before calling sendRequest. Replies come back on
 * searchHandler, which passes shop rows to handlePageList. pageNum mirrors the map's "page" entry
 * and decides whether a reply replaces or appends rows, so each path sets it before sending and
 * the handlers step it back when a page fails or comes back empty. The host Context must be a
 * ShopListActivity, and initData must be called to start the first location fix and load.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.adapter.SubKindsShopListAdapter;
import com.syvafen.yshpb.ui.near.NearFilterActivity;
import com.syvafen.yshpb.util.GPSUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopNearView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private SubKindsShopListAdapter mAdapter;

    /**
     * Current page, starting at 1 and kept equal to the map's "page" entry; only a reply for page
     * 1 clears the list before rows are added.
     */
    private int pageNum = 1;
    /**
     * Sent as "ppp" with every request, so each page asks for 10 rows.
     */
    private int pageSize = 10;
    /**
     * True until initData first runs; that first call locates the user instead of loading
     * directly.
     */
    private boolean isFirst = true;

    private LinearLayout mDistanceLayout;
    private LinearLayout mAreaLayout;
    private LinearLayout mSortLayout;
    private LinearLayout mSelectLayout;

    /**刷新定位按钮*/
    private View mRefreshLocationView;

    private ImageView mDistanceImageView;
    private ImageView mAreaImageView;
    private ImageView mSortImageView;

    private TextView mDistanceTextView;
    private TextView mAreaTextView;
    private TextView mSortTextView;

    /**定位地址  */
    private TextView mLocationTextView;

    private MyPopWindow mDistacePopWindow;
    private MyPopWindow mAreaPopWindow;
    private MyPopWindow mSortPopWindow;
    private Context mContext;

    private ArrayList<PopuItem> mDistanceList = new ArrayList<PopuItem>();
    private ArrayList<PopuItem> mAreaList = new ArrayList<PopuItem>();
    private ArrayList<PopuItem> mSortList = new ArrayList<PopuItem>();

    private ArrayList<PopuItem> mealTypeList = new ArrayList<PopuItem>();
    private ArrayList<ShopItem> nearShopList = new ArrayList<ShopItem>();

    /**
     * Shared request parameters: every filter, gesture and GPS result edits this map in place, and
     * sendRequest(HashMap) can swap it for a caller's map.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * Sent as "catid" and fixed at construction.
     */
    private int cateId;

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Stops the pull indicator for every reply, whether or not it succeeded.
            mPullToRefreshListView.onRefreshComplete();
            // Any reply other than 1000 undoes the step a pull-up made; for example, page 3 pulled
            // up to 4 that times out falls back to 3, so the next pull-up asks for 4 again. Page 1
            // is left as is.
            if (msg.what != 1000 && pageNum > 1) {
                pageNum--;
                paramHashMap.put("page", pageNum);
            }
            switch (msg.what) {
                case 1000:
                    // Only a ShopListResp body is used; a null or other object leaves the list as
                    // it was.
                    if (msg.obj != null && msg.obj instanceof ShopListResp) {
                        ShopListResp resp = (ShopListResp) msg.obj;
                        handlePageList(resp.shopItemList);
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Chooses the meal-type list over the default sort list and is forwarded to the detail screen.
     */
    private boolean isMealPage = false;

    public ShopNearView(Context context, boolean isMealPage, int cateId) {
        super(context);
        this.isMealPage = isMealPage;
        this.cateId = cateId;
        // initView must run first, because bindListener and initAdapter use the views it looks up,
        // while initList and initAreaList fill the lists the popups show.
        initView(context);
        initList();
        initAreaList();
        // Reads the city id and the global GPS coordinates as they are at construction; a later
        // successful fix overwrites the coordinates.
        initParamHashMap();
        bindListener();
        initAdapter();
    }

    /**
     * Replaces the list reference, which takes effect the next time the sort tab is opened; an
     * empty list falls back to the default sort options.
     */
    public void setMealTypeList(ArrayList<PopuItem> mealTypeList) {
        this.mealTypeList = mealTypeList;
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates the layout into this view, so the findViewById calls below search its children.
        inflate(context, R.layout.ysh_shop_near, this);

        mDistanceLayout = (LinearLayout) findViewById(R.id.shop_near_distance_layout);
        mAreaLayout = (LinearLayout) findViewById(R.id.shop_near_area_layout);
        mSortLayout = (LinearLayout) findViewById(R.id.shop_near_sort_layout);

        mSelectLayout = (LinearLayout) findViewById(R.id.shop_near_select_layout);

        mDistanceTextView = (TextView) findViewById(R.id.shop_near_distance_textview);
        mAreaTextView = (TextView) findViewById(R.id.shop_near_area_textview);
        mSortTextView = (TextView) findViewById(R.id.shop_near_sort_textview);

        mDistanceImageView = (ImageView) findViewById(R.id.shop_near_distance_imageview);
        mAreaImageView = (ImageView) findViewById(R.id.shop_near_area_imageview);
        mSortImageView = (ImageView) findViewById(R.id.shop_near_sort_imageview);

        mLocationTextView = (TextView) findViewById(R.id.shop_near_location_textview);
        mRefreshLocationView = findViewById(R.id.shop_near_location_refresh_layout);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.travel_near_list_view);
        // Item clicks and the adapter go to the inner ListView, while refresh callbacks are set on
        // the wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();

        // The area tab shows the application's city name until an area is picked.
        mAreaTextView.setText(YshPBApplication.getInstance().cityName);
    }

    private void bindListener() {
        mDistanceLayout.setOnClickListener(this);
        mAreaLayout.setOnClickListener(this);
        mSortLayout.setOnClickListener(this);

        mSelectLayout.setOnClickListener(this);
        mRefreshLocationView.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, so handlePageList replaces the rows instead of
                // appending.
                pageNum = 1;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; searchHandler or handlePageList undoes this step
                // if the request fails or returns nothing.
                pageNum++;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_near_distance_layout:
                setSelectedViewState(mDistanceLayout, mDistanceImageView);
                // A new popup is built on each tap and anchored under the selector bar; dismissing
                // it resets all three tabs to their plain look.
                mDistacePopWindow = new MyPopWindow(mContext, R.layout.ysh_my_popwindow, distanceClickListener, mDistanceList);
                mDistacePopWindow.showAsDropDown(findViewById(R.id.shop_near_selector_layout));
                mDistacePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        initViewState();
                    }
                });


                break;
            case R.id.shop_near_area_layout:
                setSelectedViewState(mAreaLayout, mAreaImageView);
                mAreaPopWindow = new MyPopWindow(mContext, R.layout.ysh_my_popwindow, areaClickListener, mAreaList);
                mAreaPopWindow.showAsDropDown(findViewById(R.id.shop_near_selector_layout));
                mAreaPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        initViewState();
                    }
                });

                break;
            case R.id.shop_near_sort_layout:
                setSelectedViewState(mSortLayout, mSortImageView);
                // A meal page with a non-empty meal-type list shows those types, and picking one
                // sets attrid; otherwise the default options are shown and picking one sets
                // sortby.
                mSortPopWindow = isMealPage && !ListUtil.isEmpty(mealTypeList)
                        ? new MyPopWindow(mContext, R.layout.ysh_my_popwindow, mealItemClickListener, mealTypeList)
                        : new MyPopWindow(mContext, R.layout.ysh_my_popwindow, sortClickListener, mSortList);
                mSortPopWindow.showAsDropDown(findViewById(R.id.shop_near_selector_layout));
                mSortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        initViewState();
                    }
                });

                break;
            case R.id.shop_near_select_layout:
                // The cast requires the host context to be a ShopListActivity, which starts the
                // filter screen with the current map under request code 2000.
                Intent intent = new Intent(mContext, NearFilterActivity.class);
                intent.putExtra("hashMap", paramHashMap);
                ((ShopListActivity)mContext).startActivityForResult(intent, 2000);
                break;
            case R.id.shop_near_location_refresh_layout:
                mLocationTextView.setText(R.string.near_locating);
                // The location result arrives on gpsHandler, which reloads page 1 on success.
                GPSUtil.getGps((ShopListActivity)mContext, gpsHandler);
                break;
        }
    }

    private void initAdapter() {
        mAdapter = new SubKindsShopListAdapter(mContext);
        mAdapter.setShowIcon(true);
        mAdapter.setList(nearShopList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Resets pageNum and overwrites every search key with its default, so a later call discards
     * the filters chosen so far; it sends no request and leaves the tab labels unchanged.
     */
    public void initParamHashMap() {
        pageNum = 1;
        paramHashMap.put("attrid", 0);
        paramHashMap.put("keyword", "");
        paramHashMap.put("catid", cateId);
        // The region starts as the current city, and the coordinates start as the last known
        // global fix.
        paramHashMap.put("regionid", YshPBApplication.getInstance().cityId);
        paramHashMap.put("longitude", GlobalVariable.GPS_LONGITUDE);
        paramHashMap.put("latitude", GlobalVariable.GPS_LATITUDE);
        paramHashMap.put("auth", -1);
        paramHashMap.put("price", -1);
        paramHashMap.put("recommend", -1);
        paramHashMap.put("scope", 0);
        paramHashMap.put("sortby", 0);
        paramHashMap.put("page", pageNum);
        // "ppp" carries pageSize.
        paramHashMap.put("ppp", pageSize);
    }

    private void initAreaList() {
        mAreaList.clear();
        // When the application has no areas, one fixed entry is offered so the area popup is never
        // empty.
        if(ListUtil.isEmpty(YshPBApplication.getInstance().getAreaList())){
            PopuItem item = new PopuItem();
            item.setId("");
            item.setName("连云港");
            mAreaList.add(item);
        }else{
            mAreaList.addAll(YshPBApplication.getInstance().getAreaList());
        }
    }

    private void setSelectedViewState(LinearLayout linearLayout, ImageView imageView) {
        // Clears all three tabs first, so only the tapped tab shows as pressed with an up arrow.
        initViewState();
        linearLayout.setBackgroundResource(R.drawable.ysh_tab_press);
        imageView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
    }
    /**
     * Whether rows are replaced or appended depends on pageNum at reply time, so every caller must
     * set pageNum before sending. An empty page after the first keeps the rows already loaded and
     * steps pageNum back, as ShopWholeView does.
     */
    protected void handlePageList(ArrayList<ShopItem> list) {
        if (!ListUtil.isEmpty(list)){
            //加载第一页数据
            if (pageNum == 1) {
                nearShopList.clear();
            }
            nearShopList.addAll(list);
        }else{
            //加载第一页为空
            if(pageNum == 1){
                nearShopList.clear();
                // The adapter is rebuilt around the cleared list before the toast, and the setList
                // and notify calls below refresh it again.
                initAdapter();

                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            } else {
                pageNum--;
                paramHashMap.put("page", pageNum);
            }
        }
        // Both branches end here, so after any handled reply the adapter shows nearShopList as it
        // now stands.
        mAdapter.setList(nearShopList);
        mAdapter.notifyDataSetChanged();
    }

    private void initViewState() {
        mDistanceLayout.setBackgroundResource(R.color.transparent_color);
        mDistanceImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
        mAreaLayout.setBackgroundResource(R.color.transparent_color);
        mAreaImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
        mSortLayout.setBackgroundResource(R.color.transparent_color);
        mSortImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
    }

    private void initList() {
        // The ID and NAME arrays are read in parallel by index, so each NAME array must be at
        // least as long as its ID array.
        for (int i = 0; i < GlobalConstant.NEAR_SHOP_DISTANCE_ARRAY_ID.length; i++) {
            PopuItem popuItem = new PopuItem();
            popuItem.setId(GlobalConstant.NEAR_SHOP_DISTANCE_ARRAY_ID[i]);
            popuItem.setName(GlobalConstant.NEAR_SHOP_DISTANCE_ARRAY_NAME[i]);
            mDistanceList.add(popuItem);
        }

        // The default sort options come from a second pair of parallel arrays, read the same way.
        for (int i = 0; i < GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_ID.length; i++) {
            PopuItem popuItem = new PopuItem();
            popuItem.setId(GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_ID[i]);
            popuItem.setName(GlobalConstant.NEAR_SHOP_DEFAULT_ARRAY_NAME[i]);
            mSortList.add(popuItem);
        }
    }

    private AdapterView.OnItemClickListener distanceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each filter listener closes its popup, shows the choice on its tab and restarts from
            // page 1 with one key changed; here the distance item's id becomes scope.
            mDistacePopWindow.dismissWindow();
            mDistanceTextView.setText(mDistanceList.get(position).getName());
            pageNum = 1;
            paramHashMap.remove("scope");
            paramHashMap.remove("page");
            paramHashMap.put("scope", mDistanceList.get(position).getId());
            paramHashMap.put("page", pageNum);

            sendRequest();
        }
    };

    private AdapterView.OnItemClickListener areaClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAreaPopWindow.dismissWindow();
            // The chosen area's id replaces regionid, and the other filters stay as they were.
            mAreaTextView.setText(mAreaList.get(position).getName());
            pageNum = 1;
            paramHashMap.remove("regionid");
            paramHashMap.remove("page");
            paramHashMap.put("regionid", mAreaList.get(position).getId());
            paramHashMap.put("page", pageNum);

            sendRequest();
        }
    };

    private AdapterView.OnItemClickListener mealItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSortPopWindow.dismissWindow();
            // Reads mealTypeList by the clicked position, the same list this popup was built from.
            mSortTextView.setText(mealTypeList.get(position).getName());
            pageNum = 1;
            paramHashMap.remove("attrid");
            paramHashMap.remove("page");
            paramHashMap.put("attrid", mealTypeList.get(position).getId());
            paramHashMap.put("page", pageNum);

            sendRequest();

        }
    };

    private AdapterView.OnItemClickListener sortClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSortPopWindow.dismissWindow();
            // The chosen default option's id becomes sortby, and attrid keeps any value a
            // meal-type pick set.
            mSortTextView.setText(mSortList.get(position).getName());
            pageNum = 1;
            paramHashMap.remove("sortby");
            paramHashMap.remove("page");
            paramHashMap.put("sortby", mSortList.get(position).getId());
            paramHashMap.put("page", pageNum);

            sendRequest();

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler gpsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A successful fix updates the address line and both coordinates, then reloads
                // from page 1 with the other filters as chosen.
                case 1:
                    mLocationTextView.setText(GlobalVariable.GPS_ADDRESS_DETAILE);
                    pageNum = 1;
                    paramHashMap.remove("page");
                    paramHashMap.remove("longitude");
                    paramHashMap.remove("latitude");
                    paramHashMap.put("page", pageNum);
                    paramHashMap.put("longitude", GlobalVariable.GPS_LONGITUDE);
                    paramHashMap.put("latitude", GlobalVariable.GPS_LATITUDE);
                    sendRequest();

                    break;
                case 0:
                    // On failure only the label changes and no request is sent, so after the first
                    // initData call the list stays empty until the user taps refresh location.
                    mLocationTextView.setText(R.string.near_location_failure);
                    break;

                default:
                    break;
            }
        }
    };

    public void initData() {
        // The first call loads through the GPS callback; later calls resend the current map as it
        // stands, including its current page.
        if (isFirst) {
            mLocationTextView.setText(R.string.near_locating);
            GPSUtil.getGps((ShopListActivity)mContext, gpsHandler);
            isFirst = false;
        } else {
            sendRequest();
        }
    }

    private void sendRequest() {
        // The reply is delivered to searchHandler, which ends the refresh and fills the list.
        HttpRequestUtil.sendHttpPostRequest(mContext, "search/business", paramHashMap, ShopListResp.class, searchHandler);
    }

    public void sendRequest(HashMap<String, Object> paramHashMap) {
        // Adopts the caller's map itself rather than merging it, so later tab choices edit that
        // map; the page is set back to 1 before sending.
        this.paramHashMap = paramHashMap;
        pageNum = 1;
        paramHashMap.put("page", pageNum);
        HttpRequestUtil.sendHttpPostRequest(mContext, "search/business", paramHashMap, ShopListResp.class, searchHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows so that position indexes nearShopList; clicks on a header or
        // past the end of the list do nothing.
        position = position - mListView.getHeaderViewsCount();
        if (position >= 0 && nearShopList != null && nearShopList.size() > position) {
            Intent intent = new Intent(mContext, BusinessDetailActivity.class);
            intent.putExtra("shopId", nearShopList.get(position).getShopId());
            intent.putExtra("isMealPage", isMealPage);
            intent.putExtra("isdingcan", nearShopList.get(position).getIsdingcan());
            // A shop whose isdingcan value is 1 opens the detail screen as a meal page even when
            // this view is not one.
            if(1 == nearShopList.get(position).getIsdingcan()){
                intent.putExtra("isMealPage", true);
            }
            mContext.startActivity(intent);
        }
    }

}
