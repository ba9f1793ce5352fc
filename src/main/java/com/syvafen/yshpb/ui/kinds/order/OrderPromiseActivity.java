/*
 * Shows a shop's promise text, taken from the first attribute item of the shop info. onCreate
 * reads shopId from the intent, sets the title, then posts "shop/shopInfo" with it as bid while a
 * progress dialog is shown. infoHandler closes the dialog for any message and fills the text view
 * only for a what of 1000 carrying a ShopInfoResp.
 */
package com.syvafen.yshpb.ui.kinds.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.response.ShopInfoResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 承诺页面
 * 
 */
@SuppressLint("HandlerLeak")
public class OrderPromiseActivity extends BaseActivity
{

	private TextView mTextView;

	/**
	 * Defaults to 0 when the caller sent no shopId extra.
	 */
	private int shopId;

	private ShopItem shopItem;

	private Handler infoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Closed before the switch, so the dialog goes away for every message code.
			ProgressUtil.dismissProgressDialog();
			switch (msg.what)
			{
			// request succeeded
			case 1000:
				if (msg.obj != null
						&& msg.obj instanceof ShopInfoResp)
				{
					ShopInfoResp resp = (ShopInfoResp) msg.obj;
					shopItem = resp.shopItem;
					// Text is set only when the shop has a non-empty attribute list whose first
					// entry is not null; otherwise the view keeps its layout content.
					if (shopItem != null
							&& !ListUtil.isEmpty(shopItem.getAttrItems())
							&& shopItem.getAttrItems().get(0) != null)
					{
						mTextView.setText(Util.checkNull(shopItem.getAttrItems().get(0).getContent()));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		// The request runs after initViews so mTextView exists when the reply arrives.
		sendShopInfoRequest();
	}

	private void getBundle()
	{
		shopId = getIntent().getIntExtra("shopId", 0);
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "承诺", null, false, false);
		mTextView = (TextView) findViewById(R.id.order_promise_text);
	}

	@Override
	public void bindListener()
	{
	}

	private void sendShopInfoRequest()
	{
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("bid", shopId);
		HttpRequestUtil.sendHttpPostRequest(mContext, "shop/shopInfo",
				reqMap, ShopInfoResp.class, infoHandler);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_order_promise;
	}
}
