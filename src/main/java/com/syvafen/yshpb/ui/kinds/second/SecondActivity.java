/*
 * Shows a grid of second-hand trade categories and routes each tap to the matching screen.
 * onCreate builds the views and the adapter, then fetches the category list from
 * "omarket/category"; kindHandler receives it, gives each known identify its icon and hands the
 * list to the adapter. Tapping a house or car category also posts "omarket/typeattr". The raw JSON
 * reply is stored in shared preferences under a key chosen by the shared type field, which
 * attrHandlerFor sets just before delegating to attrHandler. The adapter must exist before any
 * category response arrives, which the call order in onCreate ensures.
 */
package com.syvafen.yshpb.ui.kinds.second;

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
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.response.KindsListResp;
import com.syvafen.yshpb.logic.model.response.SecondAttrResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.SubKindsGridAdapter;
import com.syvafen.yshpb.ui.kinds.cityinfo.CityInfoMainActivity;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.ui.secondhand.SecondHandActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 二手交易
 */
@SuppressLint("HandlerLeak")
public class SecondActivity extends BaseActivity {

    private TextView nameView;

    private ImageView imageView;

    /**
     * Backing list for the grid, shared by the adapter, kindHandler (which refills it) and the
     * click listener (which reads it by position).
     */
    private ArrayList<KindItem> mGridList = new ArrayList<KindItem>();

    private SubKindsGridAdapter mGridAdapter;

    private CanNotScrollGridView mGridView;

    /**
     * Selects the preferences key in attrHandler: 0 for house data, 1 for car data; -1 until the
     * first attribute response is handled, and any value other than 0 or 1 saves nothing.
     */
    private int type = -1;

    private Handler kindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1000 carries the parsed KindsListResp; 500, 2000 and -1 only show a toast;
                // other codes are ignored.
                case 1000:
                    if (null != msg.obj && msg.obj instanceof KindsListResp) {
                        KindsListResp resp = (KindsListResp) msg.obj;
                        ArrayList<KindItem> kindItemList = resp.kindItemList;

                        // An empty or null list leaves the previous grid contents untouched
                        // instead of clearing them.
                        if (!ListUtil.isEmpty(kindItemList)) {
                            mGridList.clear();
                            mGridList.addAll(kindItemList);

                            for (int i = 0; i < mGridList.size(); i++) {
                                KindItem kindItem = mGridList.get(i);
                                if (kindItem != null) {
                                    String identify = kindItem.getIdentify();
                                    // Only these four identifies get an icon from SECOND_RES_ID
                                    // (indexes 0 to 3); any other identify keeps whatever resource
                                    // id it already had.
                                    if ("ershoufang".equals(identify)) {
                                        kindItem.setResId(GlobalConstant.SECOND_RES_ID[0]);
                                    } else if ("ershouche".equals(identify)) {
                                        kindItem.setResId(GlobalConstant.SECOND_RES_ID[1]);
                                    } else if ("ershouwupin".equals(identify)) {
                                        kindItem.setResId(GlobalConstant.SECOND_RES_ID[2]);
                                    } else if ("lianghaochaoshi".equals(identify)) {
                                        kindItem.setResId(GlobalConstant.SECOND_RES_ID[3]);
                                    }

                                    mGridList.set(i, kindItem);
                                }

                                // The adapter is given the same list instance that was just
                                // refilled, so the grid shows the updated icons.
                                mGridAdapter.setList(mGridList);
                            }
                        }
                    }
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Caches the raw attribute JSON for the requested screen. The target key depends on the type
     * field set for the request that produced the response.
     */
    private Handler attrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Unlike kindHandler, this handler expects the reply as an unparsed String,
                    // which it caches as is; an empty string is not saved.
                    if (null != msg.obj && msg.obj instanceof String) {
                        String jsonStr = (String) msg.obj;
                        if (!StringUtil.isEmpty(jsonStr)) {
                            if (type == 0) {
                                SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_second_house_data", jsonStr);
                            } else if (type == 1) {
                                SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_second_car_data", jsonStr);
                            }
                        }
                    }
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(getActivityLayout());

        initViews();
        bindListener();
        // Runs after initViews so mGridView exists, and before sendRequest so kindHandler never
        // finds mGridAdapter null.
        initAdapter();
        sendRequest();
        sendAdRequest("1");
    }

    private void initAdapter() {
        mGridAdapter = new SubKindsGridAdapter(mContext);
        mGridView.setAdapter(mGridAdapter);
        // Starts the grid with the empty list; kindHandler fills it later.
        mGridAdapter.setList(mGridList);
    }

    private void sendRequest() {
        String url = "omarket/category";
        // The response is parsed into KindsListResp and posted to kindHandler on the main thread,
        // where the UI may be touched.
        HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), url, KindsListResp.class, kindHandler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "二手交易", null, false, true, false);

        mMarqueeView = (MarqueeView) findViewById(R.id.kinds_list_marqueeview);
        nameView = (TextView) findViewById(R.id.sub_kinds_title_text);
        imageView = (ImageView) findViewById(R.id.sub_kinds_title_img);
        // Index 5 of SUB_KINDS_RES_ID and KINDS_NAME supplies the header icon and title for this
        // screen.
        imageView.setImageResource(GlobalConstant.SUB_KINDS_RES_ID[5]);
        nameView.setText(GlobalConstant.KINDS_NAME[5]);
        mGridView = (CanNotScrollGridView) findViewById(R.id.sub_kinds_grid_view);
    }

    @Override
    public void bindListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Guards against a tap arriving at a position the list no longer holds, for
                // example after kindHandler replaced its contents.
                if (mGridList != null && mGridList.size() > position) {
                    KindItem kindItem = mGridList.get(position);
                    if (kindItem != null) {
                        Intent intent = new Intent();
                        // Every target screen receives the category id, name and type id,
                        // whichever class is chosen below.
                        intent.putExtra("cateId", kindItem.getCateId());
                        intent.putExtra("cateName", kindItem.getName());
                        intent.putExtra("typeId", kindItem.getTypeId());

                        String identify = kindItem.getIdentify();
                        // Branches on the server's identify string, not on position, so reordering
                        // the categories on the server does not change where a tap leads.
                        if ("ershoufang".equals(identify)) {
                            intent.setClass(mContext, SecondHouseActivity.class);
                            startActivity(intent);

                            Map<String, Object> reqMap = new HashMap<String, Object>();
                            // Each request gets its own handler, which sets the type for that
                            // request before attrHandler picks the key.
                            reqMap.put("type_id", kindItem.getTypeId());
                            // The attributes are requested after the screen is launched; the reply
                            // only fills the cache under the house key.
                            HttpRequestUtil.sendHttpPostRequest(mContext, "omarket/typeattr", reqMap,
                                    SecondAttrResp.class, attrHandlerFor(0), true);
                        } else if ("ershouche".equals(identify)) {
                            intent.setClass(mContext, SecondCarMainActivity.class);
                            startActivity(intent);

                            Map<String, Object> reqMap = new HashMap<String, Object>();
                            reqMap.put("type_id", kindItem.getTypeId());
                            // Same request as for houses, but attrHandlerFor(1) routes the reply
                            // to the car cache key.
                            HttpRequestUtil.sendHttpPostRequest(mContext, "omarket/typeattr", reqMap,
                                    SecondAttrResp.class, attrHandlerFor(1), true);
                        } else if ("ershouwupin".equals(identify)) {
                            intent.setClass(mContext, SecondGoodsActivity.class);
                            // Only the goods screen also receives the whole KindItem.
                            intent.putExtra("kindItem", kindItem);
                            startActivity(intent);
                        } else if ("lianghaochaoshi".equals(identify)) {
                            intent.setClass(mContext, TrainTicketActivity.class);
                            // Reuses the ticket activity to display a fixed web page, with the
                            // page address and title passed as extras.
                            intent.putExtra("url",
                                    "http://wapjs.189.cn/ztws/pages/tymc_prettyNum/prettynum.html?pageType=lhmc&ztInterSource=100003");
                            intent.putExtra("title", "靓号超市");
                            startActivity(intent);
                        } else if ("ershoujiaoyi".equals(identify)) {
                            // 生活百事（同城信息），与附近页、发布页的同名子分类一致
                            intent.setClass(mContext, CityInfoMainActivity.class);
                            intent.putExtra("title", kindItem.getName());
                            startActivity(intent);
                        } else if ("xianzhiershou".equals(identify)) {
                            // 闲置二手帖子列表
                            intent.setClass(mContext, SecondHandActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }

        });
    }

    /**
     * Each returned Handler keeps its own reqType. It is created on the main thread during a
     * click, so its messages run there one at a time. Writing type and then calling
     * attrHandler.handleMessage directly, not through attrHandler's queue, means the key is chosen
     * from the request that produced this reply, even when a house and a car request overlap.
     */
    private Handler attrHandlerFor(final int reqType) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                type = reqType;
                attrHandler.handleMessage(msg);
            }
        };
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_second;
    }

}
