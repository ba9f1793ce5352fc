/*
 * Shows the shop passed as the serializable extra item and loads its goods categories into a
 * non-scrolling grid; tapping a category opens OrderGoodsActivity for it. onCreate fills the
 * request map and sends the category request before initViews runs. The reply handler therefore
 * relies on the views and adapter being set by the time the reply is delivered. If the extra is
 * missing, finish() is called but onCreate still runs to the end. That is why later steps check
 * mShopItem for null, and why the request is then sent with an empty parameter map.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.GoodsKindListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.GoodsKindGridAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CanNotScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ShopDetailActivity extends BaseActivity {
	//店铺详情
	private ShopItem mShopItem;
	//名称
	private TextView mNameView;
	//联系人
	private TextView mContactView;
	//手机号
	private TextView mPhoneView;
	//地址
	private TextView mAddressView;
	//服务信息
	private TextView mServiceInfoView;
	//星级
	private RatingBar mRatingBar;
	//菜品分类
	private CanNotScrollGridView mGridView;
	//适配器
	private GoodsKindGridAdapter mAdapter;
	//服务信息
	private View mDescriptionView;
	//菜品分类
	private View mGoodsKindView;
	//页码   默认值为1
    private int pageNum = 1;
    //每页请求数量
    private int pageSize = 100;
	//请求参数
    private HashMap<String, Object> paramHashMap;
	//菜品分类列表
	private ArrayList<GoodsKindItem> mList = new ArrayList<GoodsKindItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		paramHashMap = new HashMap<String, Object>();
		// getBundle must come first because initParamHashMap and initViews both read mShopItem.
		getBundle();
		initParamHashMap();
		sendRequest();
		initViews();
		bindListener();
	}
	
	private void getBundle() {
		mShopItem = (ShopItem) getIntent().getSerializableExtra("item");
		if (mShopItem == null) {
			finish();
		}
	}
	
	private void initParamHashMap() {
		if (mShopItem != null) {
			// Sends a single request for page 1 with size 100, under the keys page and ppp.
			paramHashMap.put("bid", mShopItem.getShopId());
			paramHashMap.put("page", pageNum);
			paramHashMap.put("ppp", pageSize);
		}
	}
	
	private void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "goods/category", paramHashMap, GoodsKindListResp.class, handler);
	}

	@Override
	public void initViews() {
		if (mShopItem != null) {
			CommonTitleUtil.initCommonTitle(this, mShopItem.getName(), null, false, false, false);
		} else {
			CommonTitleUtil.initCommonTitle(this, "", null, false, false, false);
		}
		mNameView = (TextView) findViewById(R.id.shop_detail_name);
		mContactView = (TextView) findViewById(R.id.shop_detail_contact);
		mPhoneView = (TextView) findViewById(R.id.shop_detail_phone);
		mAddressView = (TextView) findViewById(R.id.shop_detail_address);
		mServiceInfoView = (TextView) findViewById(R.id.shop_detail_service_info);
		mRatingBar = (RatingBar) findViewById(R.id.shop_detail_rating);
		mGridView = (CanNotScrollGridView) findViewById(R.id.shop_detail_grid_view);
		mDescriptionView = findViewById(R.id.shop_detail_service_info_view);
		mGoodsKindView = findViewById(R.id.shop_detail_goods_kind_view);
		mAdapter = new GoodsKindGridAdapter(mContext);
		// The adapter starts with the empty mList; the handler later hands it the list from the
		// reply.
		mAdapter.setList(mList);
		mAdapter.setGridView(mGridView);
		mGridView.setAdapter(mAdapter);
		
		if (mShopItem != null) {
			mNameView.setText(Util.checkNull(mShopItem.getName()));
			mContactView.setText(Util.checkNull(mShopItem.getRelativer()));
			mPhoneView.setText(Util.checkNull(mShopItem.getPhone()));
			mAddressView.setText(Util.checkNull(mShopItem.getAddress()));
			mRatingBar.setRating(mShopItem.getAvgScore());
			// The service-info block is made visible only when a description exists; otherwise it
			// keeps the visibility set in the layout.
			if (!TextUtils.isEmpty(mShopItem.getDescription())) {
				mDescriptionView.setVisibility(View.VISIBLE);
				mServiceInfoView.setText(Util.checkNull(mShopItem.getDescription()));
			}
		}
	}

	@Override
	public void bindListener() {
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads mList, which the handler replaces with the reply's list, so positions
				// index the same list the adapter shows.
				if (mShopItem != null && mList.get(position) != null) {
					// Passes isWaimaiPage as true, the whole shop, and the tapped category's id
					// and name.
					Intent intent = new Intent(mContext, OrderGoodsActivity.class);
					intent.putExtra("isWaimaiPage", true);
					intent.putExtra("item", mShopItem);
					intent.putExtra("catid", mList.get(position).getId());
					intent.putExtra("name", mList.get(position).getCatname());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_shop_detail;
	}
	

	//请求菜品分类Handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj == null || !(msg.obj instanceof GoodsKindListResp)) {
					break;
				}
				GoodsKindListResp goodsKindListResp = (GoodsKindListResp) msg.obj;
				// Replaces the field instead of filling the old list, so the click listener and
				// adapter both switch to the new list. The category section stays hidden when the
				// reply carries no list.
				mList = goodsKindListResp.getKindList();
				if (mList != null) {
					mGoodsKindView.setVisibility(View.VISIBLE);
					mAdapter.setList(mList);
				}
				break;
			}
		}
		
	};
	
}
