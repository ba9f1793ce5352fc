/*
 * Shows a paged list of shops for one category by posting to search/business and growing the list
 * ten shops per page. The launching intent supplies the category id, the title and an identify
 * tag. Pull-down reloads page one and pull-up asks for the next page. Every reply reaches the
 * handler, which replaces or appends to the list the adapter shares. Tapping a shop picks a
 * destination screen from the identify tag and passes the tapped item on.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.CakeShopListAdapter;
import com.syvafen.yshpb.ui.kinds.order.OrderGoodKindsActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订鲜花、土特产、订酒等的商家列表页面
 */

@SuppressLint("HandlerLeak")
public class ManyShopActivity extends BaseActivity{
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private CakeShopListAdapter mAdapter;
    /**
     * Sent as the ppp parameter, so each page asks for up to ten shops.
     */
    private int pageSize = 10;
    /**
     * One-based page to request next; the refresh callbacks move it before each request and the
     * handler steps it back when a later page fails.
     */
    private int pageNum = 1;
    /**
     * The same list instance is handed to the adapter, so the handler fills it in place.
     */
    private ArrayList<ShopItem> mList = new ArrayList<>();
    private String identify;
    private String name;
    private String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // getBundle must run before initViews because the title is built from the name extra, and
        // sendRequest comes last so the first reply finds the views and adapter ready.
        getBundle();
        initViews();
        bindListener();

        sendRequest();
    }

    private void getBundle() {
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
        // The extra key is cateId while the request field is catid; a missing extra leaves catId
        // null.
        catId = getIntent().getStringExtra("cateId");
    }

    @Override
    public void initViews(){
        CommonTitleUtil.initCommonTitle(this, Util.checkNull(name), null, false, true);
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.many_shop_list_view);
        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new CakeShopListAdapter(mContext);
        mAdapter.setListView(mListView);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void bindListener(){
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the handler clear the list, so a pull-down replaces the
                // data rather than appending to it.
                pageNum = 1;
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, e.g. from 2 to 3; the handler undoes this if
                // page 3 fails.
                pageNum++;
                sendRequest();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so they are subtracted to index into
                // mList; a tap on a header gives a negative index and is ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0
                        && !ListUtil.isEmpty(mList)
                        && mList.get(index) != null){
                    Intent intent = new Intent();
                    if ("dingxianhua".equals(identify)){
                        intent.setClass(mContext, OrderGoodsActivity.class);
                        intent.putExtra("hideCount",true);
                        intent.putExtra("isFlower",true);
                        intent.putExtra("name","订鲜花");
                    }else if ("tutechan".equals(identify)){
                        //跳转到土特产页面
                        YshPBApplication.getInstance().jumpToTutechan(mContext);
                        // This branch navigates through the application object, so the intent
                        // built below is never started.
                        return;
                    }else if ("dingjiu".equals(identify)){
                        //订酒
                        intent.setClass(mContext, OrderGoodKindsActivity.class);
                        intent.putExtra("name","订酒");
                    }
                    /** 标识 */
                    intent.putExtra("identify",identify);
                    intent.putExtra("item",mList.get(index));
                    startActivity(intent);
                }
            }
        });
    }

    private void sendRequest(){
        // The dialog is dismissed in the handler whatever the reply.
        ProgressUtil.showProgressDialog(mContext,"加载中...");
        Map<String,Object> map = new HashMap<String,Object>();
        // For the second page the body is page=2, ppp=10 and catid from the intent.
        map.put("page", pageNum );
        map.put("ppp", pageSize);
        map.put("catid",catId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "search/business",
                map, ShopListResp.class, handler);
    }

    /**
     * Created on the main thread while the activity is constructed, so replies are handled on the
     * UI thread and may touch the list and views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // The refresh indicator and the dialog are both cleared before the switch, so a failed
            // request does not leave them showing.
            mPullToRefreshListView.onRefreshComplete();
            ProgressUtil.dismissProgressDialog();
            switch (msg.what){
                case 1000:
                    if (msg.obj!= null && msg.obj instanceof ShopListResp){
                        ShopListResp resp = (ShopListResp)msg.obj;
                        if (resp.shopItemList != null){
                            // Page one replaces the list and later pages append, so pages 1 and 2
                            // of ten shops each leave twenty rows.
                            if (pageNum == 1){
                                mList.clear();
                            }
                            mList.addAll(resp.shopItemList);
                            // Passing the same list again hands the adapter its new contents.
                            mAdapter.setList(mList);
                        } else if (pageNum > 1){
                            // An error reply carries no list: its page is given back too.
                            pageNum--;
                        }
                    }
                    break;
                default:
                    // A failed pull-up gives back its page so the next pull-up asks for it again.
                    if (pageNum > 1){
                        pageNum--;
                    }
                    break;
            }
        }
    };

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_many_shop;
    }
}
