/*
 * Shows one order-status tab as a pull-to-refresh list that loads the user's orders one page at a
 * time. Pulling down sets page back to 1 and pulling up moves it forward. Either way sendRequest
 * posts the login, page, page size and status to "order/myorders", and listHandler gets the reply.
 * A successful reply goes to updateView, which replaces the list for page 1 and appends for later
 * pages. Any failure calls repairPage to move the page back, so page and orderItems are the state
 * shared by the listener, the request and the handler.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.OrderItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.MyOrderResp;
import com.syvafen.yshpb.ui.adapter.MyOrderListAdapter;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderPagerView extends LinearLayout{
    
    private ListView listView = null;
        
    private MyOrderListAdapter adapter = null;
    
    private ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
    
    /** 上拉下拉列表 **/
    private PullToRefreshListView mPullToRefreshListView = null;

    /**
     * Current page number, starting at 1. It is changed before each request is sent and is rolled
     * back by repairPage if that request fails.
     */
    private int page = 1;

    /**
     * Number of rows per page, sent to the server as "ppp".
     */
    private int pageSize = 10;

    /**
     * Set by the first initRequest call so that later calls do not send a second initial load.
     */
    private boolean isInit = false;

    private Context context;
    
    /** 订单状态，作为请求参数 status 发送 */
    private int statusId = -1;
    
    public MyOrderPagerView(Context context, int statusId) {
        super(context);
        this.statusId = statusId;
        this.context = context;
        inflate(context, R.layout.ysh_myoder_listview, this);
        initViews();
        bindListener();
    }
    
    private void initViews()
    {
        mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.myorder_listview);
        listView = mPullToRefreshListView.getRefreshableView();
        initAdapter();
    }
    
    private void initAdapter()
    {
        adapter = new MyOrderListAdapter(context);
        listView.setAdapter(adapter);
        setAdapter();
    }

    /**
     * 设置适配器
     */
    public void setAdapter()
    {
        // The adapter holds a reference to orderItems itself, so a later change to that list shows
        // on the next notifyDataSetChanged.
        adapter.setList(orderItems);
        adapter.notifyDataSetChanged();
    }

    private void bindListener()
    {
        /** 上拉下拉列表加载 **/
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Page 1 makes updateView throw away the old rows instead of adding to them.
                page = 1;
                // 刷新第一页
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The page is raised before sending; if the request fails, repairPage lowers it
                // again so the next pull asks for the same page.
                page++;
                // 上拉翻页
                sendRequest();
            }
        });
    }

    /**
     * @return the orderItems
     */
    public ArrayList<OrderItem> getOrderItems()
    {
        return orderItems;
    }

    /**
     * @param orderItems
     *            the orderItems to set
     */
    public void setOrderItems(ArrayList<OrderItem> orderItems)
    {
        // Replaces the list reference only; the adapter keeps the old list until setAdapter or
        // initAdapter is called.
        this.orderItems = orderItems;
    }

    /**
     * 更新页面
     */
    private void updateView(MyOrderResp resp)
    {
        ArrayList<OrderItem> items = resp.getOrderItems();
        if (items == null)
        {
            // A missing list in the reply counts as an empty page, so the code below never works
            // with null.
            items = new ArrayList<OrderItem>();
        }
        if (page == 1)
        {
            // 第一次加载
            orderItems.clear();
            // clear() empties the old list object before the field is pointed at the reply's list,
            // so anyone still holding the old list from getOrderItems now sees it empty. A new
            // adapter is then built around the new list.
            orderItems = items;
            initAdapter();
        }
        if(page > 1){
            // 翻页加载
            orderItems.addAll(items);
            // For later pages the rows are added to the same list object, so the current adapter
            // only needs to be told to refresh.
            setAdapter();
        }
    }

    
    public void initRequest(){
        if (!isInit)
        {
            isInit = true;
            sendRequest();
        }
    }
    
    /**
     * 处理订单列表的网络请求结果
     */
    private NetHandler listHandler = new NetHandler(GlobalVariable.currentActivity) {

        @Override
        public void handleMessage(Message msg)
        {
            // The refresh indicator is stopped before handing off to the base handler, so it stops
            // whatever the result is.
            mPullToRefreshListView.onRefreshComplete();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            MyOrderResp resp = (MyOrderResp) msg.obj;
            updateView(resp);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // A failed later page with error code "1032" shows the ysh_no_more_data string. Every
            // other failure shows the server's message.
            if (page > 1 && errCode.equals("1032"))
            {
                Toast.makeText(context, context.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }

            repairPage();
        }

        @Override
        public void netTimeout()
        {
            repairPage();
        }

        @Override
        public void networkErr()
        {
            repairPage();
        }

        @Override
        public void otherErr()
        {
            repairPage();
        }
    };

    /**
     * 发起订单列表的网络请求
     */
    private void sendRequest()
    {
        // With no logged-in user, uid and token are sent as empty strings rather than left out.
        String uid = "";
        String token = "";
        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        if (userItem != null)
        {
            uid = userItem.getUid();
            token = userItem.getToken();
        }

        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", uid);
        reqMap.put("token", token);
        reqMap.put("page", page);
        reqMap.put("ppp", pageSize);
        reqMap.put("status", statusId);
        HttpRequestUtil.sendHttpPostRequest(context, "order/myorders", reqMap, MyOrderResp.class,
                listHandler);
    }

    /**
     * 请求失败时回退页码
     */
    private void repairPage()
    {
        // Undoes the page++ from pull-up, for example from 3 back to 2. Page 1 stays at 1, and any
        // value below 1 is reset to 1.
        if (page > 1)
        {
            page--;
        }
        if (page < 1)
        {
            page = 1;
        }
    }

}
