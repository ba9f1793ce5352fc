/*
 * Shows the brand-service screen: a titled header and a grid of brand types fetched from the
 * server, where tapping a type opens BrandListActivity for it. onCreate reads the incoming
 * KindItem, builds the views, then initAdapter puts a BrandGridAdapter on the grid, and
 * sendRequest posts to "brand/brandtype" with no parameters. The request is given mHandler, whose
 * what code 1000 carries a BrandListResp that is copied into brandItemList and handed to the
 * adapter. onItemClick indexes the same brandItemList, so grid positions and list indices have to
 * stay aligned.
 */
package com.syvafen.yshpb.ui.kinds.brand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.model.BrandItem;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.response.BrandListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.BrandGridAdapter;
import com.syvafen.yshpb.ui.adapter.SubKindsGridAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CanNotScrollGridView;

import java.util.ArrayList;

/**
 * @ClassName: BrandActivity
 * @Description: 品牌服务列表
 */
@SuppressLint("HandlerLeak")
public class BrandActivity extends BaseActivity implements
    AdapterView.OnItemClickListener {

    private ImageView iconImageView;
    private TextView titleView;
    private CanNotScrollGridView mGridView;

    /**
     * 品牌服务列表
     */
    private ArrayList<BrandItem> brandItemList = new ArrayList<BrandItem>();
    /**
     * The KindItem passed under the "item" extra; getSerializableExtra leaves it null when that
     * extra is absent.
     */
    private KindItem item;
    /**
     * 子类
     */
    private ArrayList<KindItem> mGridList = new ArrayList<KindItem>();
    /**
     * Backs the grid once initAdapter has run; its rows line up with brandItemList, which
     * onItemClick indexes by position.
     */
    private BrandGridAdapter brandGridAdapter;
    /**
     * Set on the grid in initViews, but initAdapter runs later in onCreate and replaces it with
     * brandGridAdapter.
     */
    private SubKindsGridAdapter mAdapter;

    /**
     * Created with the activity, so it handles messages on the main looper; what -1 reports a
     * failure with a toast, what 1000 carries the reply, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext,
                        R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (msg.obj != null
                        && msg.obj instanceof BrandListResp) {
                        BrandListResp resp = (BrandListResp) msg.obj;
                        // When ListUtil.isEmpty reports the list empty, the grid keeps what it
                        // showed before.
                        if (!ListUtil.isEmpty(resp.getBrandList())) {
                            // Clearing before addAll replaces rather than appends, so a repeated
                            // reply does not duplicate rows.
                            brandItemList.clear();
                            brandItemList.addAll(resp.getBrandList());
                            brandGridAdapter.setList(brandItemList);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());

        // initAdapter must follow initViews because it attaches to the mGridView that initViews
        // looks up, and the request goes out last so a reply always finds brandGridAdapter already
        // set.
        getBundle();
        initViews();
        bindListener();
        initAdapter();
        sendRequest();
    }

    private void getBundle() {
        item = (KindItem) getIntent().getSerializableExtra("item");
    }

    private void initAdapter() {
        brandGridAdapter = new BrandGridAdapter(mContext);
        mGridView.setAdapter(brandGridAdapter);

    }

    /**
     * @Title: sendRequest
     * @Description: 发送请求获取品牌列表
     */
    private void sendRequest() {
        // The null map means no form fields are sent; BrandListResp.class names the type the
        // handler expects to find in msg.obj.
        HttpRequestUtil.sendHttpPostRequest(mContext, "brand/brandtype", null,
            BrandListResp.class, mHandler);
    }

    private void initGridList() {
        if (item == null || item.getKindItemList() == null) {
            finish();
            return;
        }
        ArrayList<KindItem> list = item.getKindItemList();
        if (!ListUtil.isEmpty(list)) {
            mGridList.addAll(list);
        }

        for (int i = 0; i < mGridList.size(); i++) {
            KindItem kindItem = mGridList.get(i);
            if (kindItem != null) {
                // 品牌服务进入则设置各自图标
                if ("ppfw".equals(item.getIdentify())) {
                    if ("jiadianshouhou"
                        .equals(kindItem.getIdentify())) {
                        kindItem.setResId(GlobalConstant.SUB_KINDS_4_RES_ID[0]);
                    } else if ("baoxianshouhou".equals(kindItem
                        .getIdentify())) {
                        kindItem.setResId(GlobalConstant.SUB_KINDS_4_RES_ID[1]);
                    } else if ("4sshouhou"
                        .equals(kindItem.getIdentify())) {
                        kindItem.setResId(GlobalConstant.SUB_KINDS_4_RES_ID[2]);
                    }
                }

                mGridList.set(i, kindItem);
            }
        }
    }

    /**
     * Description: 初始化控件
     */
    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this,
            getString(R.string.ysh_brand), null, false, true);

        iconImageView = (ImageView) findViewById(R.id.brand_title_img);
        titleView = (TextView) findViewById(R.id.brand_title_text);
        mGridView = (CanNotScrollGridView) findViewById(R.id.brand_grid_view);
        iconImageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[3]);
        titleView.setText(R.string.ysh_brand);
        mAdapter = new SubKindsGridAdapter(mContext);
        mAdapter.setGridView(mGridView);
        mAdapter.setList(mGridList);
        mGridView.setAdapter(mAdapter);

    }

    /**
     * 绑定监听器
     */
    @Override
    public void bindListener() {
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_brand;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        // The bounds check covers taps that come before any reply, while brandItemList is still
        // empty, and skips null entries from the server list.
        if (brandItemList != null
            && brandItemList.size() > position && brandItemList.get(position) != null) {
            // A KindItem is rebuilt from the brand so Util.saveHistoryData can record it;
            // Integer.parseInt needs tid to be a decimal integer string, otherwise it throws
            // NumberFormatException.
            KindItem item = new KindItem();
            BrandItem brandItem = brandItemList.get(position);
            item.setId(Integer.parseInt(brandItem.getTid()));
            item.setName(brandItem.getTname());
            item.setIdentify(brandItem.getIdentify());
            Util.saveHistoryData(mContext, item);
            // BrandListActivity reads "tid" and "tname" as string extras in its getBundle; tid
            // scopes its request and tname becomes its title.
            Intent intent = new Intent(mContext,
                BrandListActivity.class);
            intent.putExtra("tid", brandItemList.get(position).getTid());
            intent.putExtra("tname", brandItemList.get(position).getTname());
            mContext.startActivity(intent);
        }

    }
}
