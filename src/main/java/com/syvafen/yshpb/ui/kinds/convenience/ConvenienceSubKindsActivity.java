/*
 * Shows a paged list of convenience entries for one category, which can be switched between the
 * category passed in and its child categories. onCreate reads the intent extras, builds the views
 * and the shared request map, then starts location lookup; the first list request is sent only
 * after gpsHandler gets a location. Pull-down, pull-up and picking a category from the popup all
 * edit the same paramHashMap and call sendRequest, and mHandler merges each reply into mList
 * through handlePageList. pageNum is moved before a request goes out and moved back when a reply
 * fails or comes back empty.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ConvenienceItem;
import com.syvafen.yshpb.logic.model.ConvenienceSubItem;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.response.ConvenienceSubListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.ConvenienceSubListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.GPSUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 便民信息/银行、医院二级分类
 * 
 * @ClassName: ConvenienceSubKindsActivity
 */
@SuppressLint("HandlerLeak")
public class ConvenienceSubKindsActivity extends BaseActivity {
    /**
     * 列表
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * ListView
     */
    private ListView mListView;
    /**
     * 列表的适配器
     */
    private ConvenienceSubListAdapter mAdapter;

    /** 请求的页码 */
    private int pageNum = 1;
    /** 请求的页数据大小 */
    private int pageSize = 10;
    /** 请求参数 */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /** 列表数据 */
    private ArrayList<ConvenienceSubItem> mList = new ArrayList<ConvenienceSubItem>();

    private String tid;
    private String name;

    /** 当前位置 */
    private TextView addressTextView;
    private LinearLayout addressRefreshLayout;

    /** 标题区域 */
    private View mSelectView;
    /** 标题 */
    private TextView mSelectText;
    /** 箭头 */
    private ImageView mSelectImage;

    private MyPopWindow mPopupWindow;

    /**
     * Entries for the category popup: index 0 is always the category passed in, then one entry for
     * each non-null child.
     */
    private ArrayList<PopuItem> childs = new ArrayList<PopuItem>();

    /**
     * Comes from the "item" extra and may be null; only its child list and identify value are
     * used.
     */
    private ConvenienceItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBundle must run before initViews, because initViews reads name and item to set the
        // title and the selector.
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
        initParamHashMap();
        addressTextView.setText(R.string.near_locating);
        GPSUtil.getGps(this, gpsHandler); // 定位
    }

    /**
     * 获取传入参数
     * 
     */
    private void getBundle() {
        tid = getIntent().getStringExtra("cateId");
        name = getIntent().getStringExtra("name");
        item = (ConvenienceItem) getIntent().getSerializableExtra("item");
        ArrayList<ConvenienceItem> items = null;
        // A missing item or a null child list both become an empty list, so only the entry for the
        // passed category is added.
        if (item != null) {
            items = item.getChilds();
        }
        if (items == null) {
            items = new ArrayList<ConvenienceItem>();
        }

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    PopuItem popuItem = new PopuItem();
                    popuItem.setId(items.get(i).getTid());
                    popuItem.setName(items.get(i).getName());
                    childs.add(popuItem);
                }
            }
        }
        // This local shadows the item field. It is placed at index 0 so the popup lets the user go
        // back to the parent category. For example, two children give [parent, child1, child2].
        PopuItem item = new PopuItem();
        item.setId(tid);
        item.setName(name);
        childs.add(0, item);
    }

    /**
     * 初始化发送请求的参数 设置页码，页数据大小
     * 
     */
    private void initParamHashMap() {
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        paramHashMap.put("tid", tid);
    }

    /**
     * 发送请求
     * 
     */
    private void sendRequest() {
        // The reply goes to mHandler. tid, page and any coordinates are taken from paramHashMap as
        // they stand at this call.
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "easylife/list", paramHashMap,
                ConvenienceSubListResp.class, mHandler);
    }

    /**
     * gps handler
     */
    @SuppressLint("HandlerLeak")
    private Handler gpsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value of 0 means the lookup failed. In that case no request is sent, and the
            // list stays as it was.
            switch (msg.what) {
            case 0:
                // 定位失败
                addressTextView.setText(R.string.near_location_failure);
                break;
            case 1:
                addressTextView.setText(GlobalVariable.GPS_ADDRESS_DETAILE);

                // A successful fix restarts from page 1, so handlePageList replaces the list
                // instead of appending to it.
                pageNum = 1;
                paramHashMap.put("page", pageNum);
                paramHashMap.put("longitude", GlobalVariable.GPS_LONGITUDE);
                paramHashMap.put("latitude", GlobalVariable.GPS_LATITUDE);
                sendRequest();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 请求网络回调handler
     */
    private Handler mHandler = new NetHandler(this) {
        public void handleMessage(android.os.Message msg) {
            // Ends the pull animation for every reply, whatever its result.
            mPullToRefreshListView.onRefreshComplete();
            // Any result other than 1000 undoes the page step taken before the request. For
            // example, a failed pull-up from 2 to 3 leaves pageNum at 2.
            if (msg.what != 1000 && pageNum > 1) {
                pageNum--;
            }
            super.handleMessage(msg);
        }

        public void onSuccess(android.os.Message msg) {
            // 请求成功
            if (msg.obj != null && msg.obj instanceof ConvenienceSubListResp) {
                ConvenienceSubListResp resp = (ConvenienceSubListResp) msg.obj;
                ArrayList<ConvenienceSubItem> list = resp
                        .getConvenienceItems();
                handlePageList(list);
                // handlePageList has already run with the requested page number. pageNum is
                // stepped back afterwards, so the next pull-up asks for the same page again.
                if (ListUtil.isEmpty(list) && pageNum > 1) {
                    pageNum--;
                }
            }
        };

        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            if (pageNum > 1) {
                pageNum--;
            }
        };
    };

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, name, null, false, false, false);
        addressTextView = (TextView) findViewById(R.id.convenience_sub_address_textview);
        addressRefreshLayout = (LinearLayout) findViewById(R.id.convenience_sub_address_refresh_layout);

        mSelectView = findViewById(R.id.convenience_select_layout);
        mSelectText = (TextView) findViewById(R.id.convenience_select_textview);
        mSelectImage = (ImageView) findViewById(R.id.convenience_select_imageview);

        // The category selector is shown only when the identify value equals "yinhangATM".
        // Otherwise the popup can never be opened and tid stays fixed.
        if (item != null && "yinhangATM".equals(item.getIdentify())) {
            mSelectView.setVisibility(View.VISIBLE);
            mSelectText.setText(name);
        } else {
            mSelectView.setVisibility(View.GONE);
        }

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.convenience_listview);
        mListView = mPullToRefreshListView.getRefreshableView();

        mAdapter = new ConvenienceSubListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void bindListener() {
        addressRefreshLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addressTextView.setText(R.string.near_locating);
                GPSUtil.getGps(ConvenienceSubKindsActivity.this, gpsHandler); // 定位
            }
        });

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pageNum = 1;
                        // Page 1 makes handlePageList clear mList, so a pull-down replaces the
                        // list instead of appending to it.
                        paramHashMap.remove("page");
                        paramHashMap.put("page", pageNum);
                        sendRequest();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // pageNum moves forward before the response arrives. It is moved back
                        // when a request fails or returns nothing.
                        pageNum++;
                        paramHashMap.remove("page");
                        paramHashMap.put("page", pageNum);
                        sendRequest();
                    }
                });

        mSelectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                mSelectImage
                        .setImageResource(R.drawable.ysh_near_shop_up_arrow);

                // A new popup is built on each tap from the current childs list. Its dismiss
                // listener turns the arrow back down.
                mPopupWindow = new MyPopWindow(mContext,
                        R.layout.ysh_my_popwindow, itemClickListener, childs);
                mPopupWindow.showAsDropDown(mSelectView);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mSelectImage
                                .setImageResource(R.drawable.ysh_near_shop_down_arrow);
                    }
                });
            }
        });
    }

    /**
     * 弹出框点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int position, long id) {
            mPopupWindow.dismissWindow();
            // The bound check guards positions outside childs.
            if (position < childs.size()) {
                mSelectText.setText(childs.get(position).getName());

                // Switching category replaces tid and restarts at page 1. Any stored coordinates
                // stay in the map and are sent again.
                pageNum = 1;
                paramHashMap.put("tid", childs.get(position).getId());
                paramHashMap.put("page", pageNum);
                sendRequest();
            }
        }
    };

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_convenience_sub;
    }

    /**
     * 处理列表数据
     * 
     * @param list
     */
    protected void handlePageList(ArrayList<ConvenienceSubItem> list) {
        // The list is cleared only for page 1. Later pages are appended to what is already shown.
        if (pageNum == 1) {
            mList.clear();
        }
        if (!ListUtil.isEmpty(list)) {
            mList.addAll(list);
        } else {
            // An empty or null page adds nothing and only shows a toast. The adapter is still
            // refreshed with the current mList.
            Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
                    .show();
        }
        mAdapter.setList(mList);
        if (pageNum == 1) {
            mListView.setSelection(0);
        }
    }

}
