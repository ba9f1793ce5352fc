/*
 * Shows the categories a user can publish under. On creation it asks AssetsUtil for the home
 * categories and passes kindsHandler to receive them. A reply with what 1000 carrying a
 * KindsListResp replaces the list, drops three category identifiers, and binds the result to the
 * list view. The codes -1, 500 and 2000 each show an error toast (system, network, timeout) and
 * leave the list untouched.
 */
package com.syvafen.yshpb.ui.publish;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.response.KindsListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.PublishListAdapter;
import com.syvafen.yshpb.util.AssetsUtil;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.ListUtil;

import java.util.ArrayList;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private PublishListAdapter publishListAdapter;
    /**
     * Replaced by the response's own list on each successful reply, so dealKindList removes items
     * from that list object itself.
     */
    private ArrayList<KindItem> kindItemList = new ArrayList<KindItem>();

    @SuppressLint("HandlerLeak")
	private Handler kindsHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (msg.obj != null && msg.obj instanceof KindsListResp) {
                        KindsListResp resp = (KindsListResp) msg.obj;
                        // Clearing before the reassignment empties the previous list object, which
                        // the adapter may still hold from an earlier reply.
                        kindItemList.clear();
                        kindItemList = resp.kindItemList;
                        // Filtering must happen before initAdapter so the removed categories never
                        // reach the adapter.
                        dealKindList();
                        initAdapter();
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
        // The categories are requested only here, once per activity creation. initViews has
        // already found mListView by the time the reply is handled.
        AssetsUtil.getHomeKinds(mContext, kindsHandler, KindsListResp.class);
    }

    /**
     * Removes every item whose identifier is "ydfw", "bmfw" or "ppfw". An identifier can equal
     * only one of the three strings, so at most one remove(i) runs for each index.
     */
    private void dealKindList() {
        if (!ListUtil.isEmpty(kindItemList)) {
            // walk backwards so removals don't skip the following item
            for (int i = kindItemList.size() - 1; i >= 0; i--) {
                KindItem kindItem = kindItemList.get(i);
                String cateIdentify = kindItem.getIdentify();
                if ("ydfw".equals(cateIdentify)) {// 移动客服不需要
                    kindItemList.remove(i);
                }
                if ("bmfw".equals(cateIdentify)) {// 智能报名不需要
                    kindItemList.remove(i);
                }
                if ("ppfw".equals(cateIdentify)) {// 配票兑票不需要
                    kindItemList.remove(i);
                }
            }
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.publish_title),
                null, true, true);
        mListView = (ListView) findViewById(R.id.publish_listview);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_publish;
    }

    private void initAdapter() {
        // The adapter is created on first use and reused afterwards. Each call hands it the
        // current list, attaches it to the list view and refreshes it.
        if (publishListAdapter == null) {
            publishListAdapter = new PublishListAdapter(mContext);
        }
        publishListAdapter.setList(kindItemList);
        mListView.setAdapter(publishListAdapter);
        publishListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }
}
