/*
 * Shows a shop's price details as HTML in a web view, with an order button that opens
 * OrderConfirmActivity for that shop. The shop comes from the "item" extra, and its price detail
 * text is loaded once during onCreate.
 */
package com.syvafen.yshpb.ui.kinds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.MyWebView;

public class GoodsPriceActivity extends BaseActivity {	
	private MyWebView mWebView;
	private View mGoodsView, mPayWayView;
	private Button mMakeOrderButton;
	private ShopItem mShopItem;
	private String content="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		initData();
	}
	
	private void getBundle(){
		mShopItem = (ShopItem) getIntent().getSerializableExtra("item");
        if (mShopItem!=null) {
        	content =mShopItem.getPricedetail();
		}
        // The button is found here, after setContentView, so bindListener can use it even though
        // initViews does not set it.
        mMakeOrderButton = (Button) findViewById(R.id.good_price_order_bt);
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_service_offer),
																		null, false, true);
	     mWebView = (MyWebView) findViewById(R.id.goods_price_webview);
	}
	
	@Override
	public void bindListener() {
		mMakeOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no shop item in the intent, the button does nothing.
				if (mShopItem!=null) {
					Intent intent=new Intent(mContext,OrderConfirmActivity.class);
					intent.putExtra("bid", mShopItem.getShopId());
					intent.putExtra("", "1");
					startActivity(intent);
				}
			}
		});
    }

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_goods_price;
	}
	
	private void initData(){
		// Empty price text leaves the web view blank.
		if (!StringUtil.isEmpty(content)) {
			 // The text is wrapped in a styled div. The asset base URL makes relative links in the
			 // HTML resolve to the app's assets folder.
			 mWebView.loadDataWithBaseURL("file:///android_asset/", "<div style=\"color:#454545;font-size:16px;\">" + content + "</div>", "text/html", "UTF-8", "");
		}
	}

}
