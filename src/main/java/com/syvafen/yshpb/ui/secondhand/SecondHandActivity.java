/*
 * Shows a paged list of second-hand posts with pull-to-refresh, and links to post details, search
 * and the publish page. sendRequest posts the current page number with a page size of ten. The
 * reply goes to handler, whose success path calls updateViews to replace the list on page one or
 * append to it on later pages. Pulling down resets page to one and pulling up increments it before
 * each request. Every failure rolls the page back through repairPage, so the next pull retries the
 * same page.
 */
package com.syvafen.yshpb.ui.secondhand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.logic.model.response.SecondHandListResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.KindsSecondHandListAdapter;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.ui.search.SearchActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description：闲置二手
 */
public class SecondHandActivity extends AbsListViewBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String flag;//传递过来的标志位

    private TextView centerTextView = null;//中间按钮

    private ArrayList<ThreadItem> threadItems = new ArrayList<ThreadItem>();

    private View rightView = null;

    private KindsSecondHandListAdapter adapter = null;

    private PullToRefreshListView mPullToRefreshListView = null;

    /**
     * Page to request, starting at one. It is advanced before a pull-up request and rolled back by
     * repairPage on failure.
     */
    private int page = 1;

    /**
     * Sent to the server as the ppp parameter.
     */
    private int pageSize = 10;

    private ListView mListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
        initAdapter();
        sendRequest();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getString("flag");
        }
    }

    /**
     * Called again from updateViews on page one because threadItems is replaced there by a new
     * list object.
     */
    private void initAdapter() {
        adapter = new KindsSecondHandListAdapter(mContext);
        adapter.setList(threadItems);
        mListView.setAdapter(adapter);
        setAdapter();
    }

    private void setAdapter() {
        adapter.setList(threadItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_kinds_second_hand_title_hint), "发布", false, false, true);
        rightView = findViewById(R.id.common_title_right);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.kinds_second_hand_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        centerTextView = (TextView) findViewById(R.id.common_title_center_textview);
        // Hands the refreshable list to the inherited listView field.
        listView = mListView;
    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(this);
        rightView.setOnClickListener(this);
        centerTextView.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                sendRequest();
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_kinds_second_hand;
    }

    @Override
    public void onClick(View v) {
        // Publishing needs a login: logged-in users go to CreateSecondInfoActivity and others to
        // LoginActivity. The search page is opened with the flag "sh".
        if (v == rightView) {//右边发布按钮
            if (LoginUtil.isLogin(this)) {//已经登录
                Intent intent = new Intent(this, CreateSecondInfoActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v == centerTextView) {//中间搜索按钮
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("flag", "sh");//二手
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SecondHandDetailActivity.class);
        // List positions run one ahead of threadItems indexes, so position 1 opens the first post.
        intent.putExtra("tid", threadItems.get(position - 1).getTid());
        startActivity(intent);
    }

    private void sendRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("page", page);
        reqMap.put("ppp", pageSize);
        HttpRequestUtil.sendHttpPostRequest(this, "post/postlist", reqMap, SecondHandListResp.class, handler);
    }

    private NetHandler handler = new NetHandler(this) {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Ends the refresh animation for every reply before the base class dispatches it to
            // the callbacks below.
            mPullToRefreshListView.onRefreshComplete();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            SecondHandListResp resp = (SecondHandListResp) msg.obj;
            updateViews(resp);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // On a later page, error 1024 is shown as no more data; any other error shows the
            // server's message. In every failure case the page is rolled back.
            if (page > 1 && errCode.equals("1024")) {
                Toast.makeText(mContext, mContext.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
            repairPage();
        }

        @Override
        public void netTimeout() {
            repairPage();
        }

        @Override
        public void networkErr() {
            repairPage();
        }

        @Override
        public void otherErr() {
            repairPage();
        }
    };

    private void updateViews(SecondHandListResp resp) {
        ArrayList<ThreadItem> items = resp.getItems();
        // A null or empty result becomes an empty list, so page one shows nothing and later pages
        // append nothing.
        if (ListUtil.isEmpty(items)) {
            items = new ArrayList<ThreadItem>();
        }
        // Page one clears the old list and swaps in the new items; later pages append to the
        // existing list.
        if (page == 1) {
            threadItems.clear();
            threadItems = items;
            initAdapter();
        }
        if (page > 1) {
            threadItems.addAll(items);
            setAdapter();
        }
    }

    /**
     * Undoes the increment of a failed pull-up, so page 3 failing returns to 2. It also keeps page
     * at least one, so a failure on page 1 stays at 1.
     */
    private void repairPage() {
        if (page > 1) {
            page -= 1;
        }
        if (page < 1) {
            page = 1;
        }
    }

}
