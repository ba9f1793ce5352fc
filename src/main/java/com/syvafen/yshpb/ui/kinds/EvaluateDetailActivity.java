/*
 * Shows a shop's review header and a paged comment list that can be filtered to all, good, middle
 * or bad reviews. The shop comes from the intent's "shopItem" extra and fills the header first.
 * Every list load posts "comment/commentlist" with the shared reqMap, whose keys are bid, level,
 * page and ppp. Pull-to-refresh, the four filter tabs and a successful return from
 * EvaluateShopActivity all change reqMap and pageNum before sending. The reply handler refreshes
 * the counts and rating, replaces or appends comments depending on pageNum, and takes pageNum back
 * when a later page fails or comes back empty.
 */
package com.syvafen.yshpb.ui.kinds;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CommentCountItem;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.CommentResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.EvaluateListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 评价详情
 */
public class EvaluateDetailActivity extends BaseActivity implements View.OnClickListener {
    private ShopItem shopItem;
    private TextView allCountTextView,goodCountTextView,middleCountTextView,badCountTextView;
    private RelativeLayout allEvlView,goodEvlView,middleEvlView,badEvlView;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private Button evaluateButton;
    private TextView nameTextView,updateTimeTextView,countTextView,scoreTextView;
    private ImageView authImageView;
    private RatingBar ratingBar;
    /**
     * shopId stays 0 when the intent carries no shop item. pageNum is the 1-based page of the
     * latest request. pageSize is sent as "ppp".
     */
    private int shopId,pageNum,pageSize;
    /**
     * Filter level sent to the server. The all tab uses -1, good uses 0, middle uses 1 and bad
     * uses 2.
     */
    private int level=-1;
    private EvaluateListAdapter adapter;
    /**
     * Holds all pages loaded so far for the current filter, and the adapter is pointed at this
     * list. Page one replaces its contents and later pages append to it.
     */
    private ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
    /**
     * Request parameters kept between calls, so a change to one key, such as "page", keeps the
     * filter and shop of the earlier request.
     */
    private Map<String, Object> reqMap = new HashMap<String, Object>();
    /**
     * currentSelectedPosition is the tab shown as selected (0 all, 1 good, 2 middle, 3 bad) and is
     * used to ignore a repeat tap. position is the tab picked by the latest click.
     */
    private int currentSelectedPosition,position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first screen loads page 1 with 20 comments per page.
        pageNum=1;
        pageSize=20;
        setContentView(getActivityLayout());
        // The bundle is read before showInfo and before "bid" is put, so both see the shop id.
        // initViews must run before bindListener and initAdapter, because both use the view fields
        // it sets.
        getBundle();
        initViews();
        bindListener();
        initAdapter();
        showInfo();
        reqMap.put("bid", shopId);
        reqMap.put("level", level);
        reqMap.put("page", pageNum);
        reqMap.put("ppp", pageSize);
        sendCommentRequest();
    }

    private void showInfo() {
        if (shopItem!=null) {
            nameTextView.setText(shopItem.getName());
            // Only this line changes the badge's visibility, so shops that are not verified keep
            // the layout's own setting.
            if (shopItem.getAuth()==1) {
                authImageView.setVisibility(View.VISIBLE);
            }
            updateTimeTextView.setText(mContext.getString(R.string.ysh_update_time)+ TimeUtil.formatPHPTime(shopItem.getDate()));
            goodCountTextView.setText(String.format(getString(R.string.ysh_comment_good_count), shopItem.getGoodComment()));
            middleCountTextView.setText(String.format(getString(R.string.ysh_comment_middle_count), shopItem.getMiddleComment()));
            badCountTextView.setText(String.format(getString(R.string.ysh_comment_bad_count), shopItem.getBadcomment()));
            // Sums the three counts, so 12 good, 3 middle and 1 bad show as 16. The server's own
            // totals overwrite these values when the first reply arrives.
            int allCount = shopItem.getGoodComment()+shopItem.getMiddleComment()+shopItem.getBadcomment();
            allCountTextView.setText(String.format(getString(R.string.ysh_comment_all_count), allCount));
        }
    }

    private void getBundle(){
        // Without this extra, shopItem stays null and the header stays empty, but the request is
        // still sent with bid 0.
        shopItem = (ShopItem) getIntent().getSerializableExtra("shopItem");
        if (shopItem!=null) {
            shopId = shopItem.getShopId();
        }
    }

    private void sendCommentRequest(){
        HttpRequestUtil.sendHttpPostRequest(mContext, "comment/commentlist", reqMap, CommentResp.class, commentHandler);
    }


    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_evl_detail), null, false, true);
        nameTextView=(TextView) findViewById(R.id.comment_detail_name_textview);
        authImageView=(ImageView) findViewById(R.id.comment_detail_auth_imageview);
        updateTimeTextView=(TextView) findViewById(R.id.comment_detail_phone_textview);
        countTextView=(TextView) findViewById(R.id.comment_detail_evaluate_count_textview);
        scoreTextView=(TextView) findViewById(R.id.comment_detail_evaluate_score_textview);
        ratingBar=(RatingBar) findViewById(R.id.comment_detail_level_ratingBar);
        allCountTextView=(TextView) findViewById(R.id.comment_detail_all_count);
        goodCountTextView=(TextView) findViewById(R.id.comment_detail_good_count);
        middleCountTextView=(TextView) findViewById(R.id.comment_detail_middle_count);
        badCountTextView=(TextView) findViewById(R.id.comment_detail_bad_count);
        allEvlView=(RelativeLayout) findViewById(R.id.all_evl_layout);
        goodEvlView=(RelativeLayout) findViewById(R.id.good_evl_layout);
        middleEvlView=(RelativeLayout) findViewById(R.id.middle_evl_layout);
        badEvlView=(RelativeLayout) findViewById(R.id.bad_evl_layout);
        evaluateButton=(Button) findViewById(R.id.evaluate_detail_bt);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.evl_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    private void initAdapter() {
        adapter = new EvaluateListAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        allEvlView.setOnClickListener(this);
        goodEvlView.setOnClickListener(this);
        middleEvlView.setOnClickListener(this);
        badEvlView.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down restarts at page 1, and onSuccess then clears the list before it
                // adds the fresh comments.
                pageNum = 1;
                reqMap.remove("page");
                reqMap.put("page", pageNum);
                sendCommentRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull up asks for the next page. If it fails or returns nothing, the handler
                // lowers pageNum again so the same page is asked for next time.
                pageNum++;
                reqMap.remove("page");
                reqMap.put("page", pageNum);
                sendCommentRequest();
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_evaluate_detail_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_evl_layout:
                // Tapping the tab already selected returns here, so no reload is sent and
                // currentSelectedPosition stays the same.
                if (currentSelectedPosition==0) {
                    return;
                }
                // Old comments are removed at once so the earlier filter's rows are not shown
                // while the new request is pending.
                commentList.clear();
                adapter.notifyDataSetChanged();
                allEvlView.setBackgroundResource(R.drawable.ysh_tab_press);
                goodEvlView.setBackgroundColor(Color.WHITE);
                middleEvlView.setBackgroundColor(Color.WHITE);
                badEvlView.setBackgroundColor(Color.WHITE);
                position=0;
                pageNum=1;
                // Each tab sets its own level and resets to page 1 before it sends, so the list
                // starts fresh for that filter.
                level=-1;
                reqMap.remove("page");
                reqMap.remove("level");
                reqMap.put("level", level);
                reqMap.put("page", pageNum);
                sendCommentRequest();
                break;
            case R.id.good_evl_layout:
                if (currentSelectedPosition==1) {
                    return;
                }
                commentList.clear();
                adapter.notifyDataSetChanged();
                goodEvlView.setBackgroundResource(R.drawable.ysh_tab_press);
                allEvlView.setBackgroundColor(Color.WHITE);
                middleEvlView.setBackgroundColor(Color.WHITE);
                badEvlView.setBackgroundColor(Color.WHITE);
                position=1;
                pageNum=1;
                level=0;
                reqMap.remove("page");
                reqMap.remove("level");
                reqMap.put("level", level);
                reqMap.put("page", pageNum);
                sendCommentRequest();
                break;
            case R.id.middle_evl_layout:
                if (currentSelectedPosition==2) {
                    return;
                }
                commentList.clear();
                adapter.notifyDataSetChanged();
                middleEvlView.setBackgroundResource(R.drawable.ysh_tab_press);
                allEvlView.setBackgroundColor(Color.WHITE);
                badEvlView.setBackgroundColor(Color.WHITE);
                goodEvlView.setBackgroundColor(Color.WHITE);
                position=2;
                pageNum=1;
                level=1;
                reqMap.remove("page");
                reqMap.remove("level");
                reqMap.put("level", level);
                reqMap.put("page", pageNum);
                sendCommentRequest();
                break;
            case R.id.bad_evl_layout:
                if (currentSelectedPosition==3) {
                    return;
                }
                commentList.clear();
                adapter.notifyDataSetChanged();
                badEvlView.setBackgroundResource(R.drawable.ysh_tab_press);
                allEvlView.setBackgroundColor(Color.WHITE);
                middleEvlView.setBackgroundColor(Color.WHITE);
                goodEvlView.setBackgroundColor(Color.WHITE);
                position=3;
                pageNum=1;
                level=2;
                reqMap.remove("page");
                reqMap.remove("level");
                reqMap.put("level", level);
                reqMap.put("page", pageNum);
                sendCommentRequest();
                break;
            case R.id.evaluate_detail_bt:
                Intent intent = new Intent(this, EvaluateShopActivity.class);
                intent.putExtra("shopId", shopId);
                // Request code 0. onActivityResult reloads when the comment screen returns result
                // 1000.
                startActivityForResult(intent,0);
                break;
            default:
                break;
        }
        // For the evaluate button and unknown views, position is unchanged, so the tab selection
        // is kept.
        currentSelectedPosition = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1000 is set by EvaluateShopActivity after a comment is accepted. The map is
        // rebuilt at page 1 with the current filter so the new comment can show.
        if (resultCode==1000&&reqMap!=null) {
            reqMap.clear();
            pageNum = 1;
            reqMap.put("bid", shopId);
            reqMap.put("level", level);
            reqMap.put("page", pageNum);
            reqMap.put("ppp", pageSize);
            sendCommentRequest();
        }
    }

    private Handler commentHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Ends the pull indicator for each reply, whether it succeeded or failed.
            mPullToRefreshListView.onRefreshComplete();
            // A reply other than 1000 on a later page gives the page back. For example, a failed
            // page 3 leaves pageNum at 2, so the next pull up asks for page 3 again. The message
            // then goes on to NetHandler's own handling.
            if (msg.what != 1000 && pageNum > 1) {
                pageNum--;
            }
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CommentResp) {
                CommentResp resp = (CommentResp) msg.obj;
                CommentCountItem commentCountItem = resp.getCommentCountItem();
                if (commentCountItem!=null) {
                    int allCounts = commentCountItem.getAllCounts();
                    int goodCounts = commentCountItem.getGoodCounts();
                    // The average score is shown with the unit "分" and is also used as the star
                    // rating.
                    scoreTextView.setText(commentCountItem.getAvgScore()+"分");
                    ratingBar.setRating(commentCountItem.getAvgScore());
                    goodCountTextView.setText(String.format(getString(R.string.ysh_comment_good_count), goodCounts));
                    middleCountTextView.setText(String.format(getString(R.string.ysh_comment_middle_count), commentCountItem.getMiddleCounts()));
                    badCountTextView.setText(String.format(getString(R.string.ysh_comment_bad_count), commentCountItem.getBadCounts()));
                    allCountTextView.setText(String.format(getString(R.string.ysh_comment_all_count), allCounts));
                    countTextView.setText(allCounts+"");
                    ArrayList<CommentItem> list = commentCountItem.getCommentItemList();
                    if (!ListUtil.isEmpty(list)) {
                        // A page-one reply replaces the list and sets a fresh adapter on the
                        // ListView. Later pages only append to it.
                        if (pageNum==1) {
                            commentList.clear();
                            initAdapter();
                        }
                        commentList.addAll(list);
                    }
                    adapter.setList(commentList);
                    adapter.notifyDataSetChanged();
                    // An empty later page gives its page back too, so it is asked for again.
                    if (ListUtil.isEmpty(list) && pageNum > 1) {
                        pageNum--;
                    }
                    // These static fields pass the new average and total to
                    // BusinessDetailActivity.
                    BusinessDetailActivity.RATING = commentCountItem.getAvgScore();
                    BusinessDetailActivity.COMMENTCOUNT = allCounts ;
                }
            }
        }

        @Override
        public void onFailed(final String code, final String msg, Message message) {
            // The rolled-back page is also written into reqMap, so a request sent from the map
            // alone asks for the failed page again.
            if (pageNum>1) {
                pageNum--;
                reqMap.put("page", pageNum);
            }
            showToast(msg);
        }

    };
}
