/*
 * Shows a shop's details from a ShopItem passed in the "shopItem" intent extra, and reloads them
 * from the "business/myshop" POST endpoint when a result for request code 1001 arrives. onCreate
 * finds the views, binds the edit tap and then calls initData, which fills the screen through
 * updateViews. The NetHandler replaces shopItem with the response's item and calls updateViews
 * again, so both sources share one rendering path. Tapping the edit layout opens EditShopActivity
 * and passes along the current item when there is one.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.MyShopResp;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

public class MyShopActivity extends BaseActivity implements View.OnClickListener
{	
	/**
	 * These views are looked up in initViews and written by updateViews; they stay null until
	 * initViews has run.
	 */
	private TextView shopNameTextView = null;
	private TextView shopTypeTextView = null;
	private TextView viewsTextView = null;
	private TextView contactNameTextView = null;
	private TextView telphoneTextView = null;
	private TextView addressTextView = null;
	private TextView infoTextView = null;
	private TextView statusTextView = null;
	private TextView noteTextView = null;
	private LinearLayout editLayout = null;
		
	/**
	 * Shop currently on screen, set from the intent extra and replaced by each successful
	 * response; when null, updateViews leaves every view as it was.
	 */
	private ShopItem shopItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews can find views, and bindListener and initData
		// both use the views initViews stores, so this order is required.
		setContentView(getActivityLayout());
		initViews();
		bindListener();		
		initData();
	}
	
	/**
	 * Handles the "business/myshop" response that sendRequest starts.
	 */
	private NetHandler handler = new NetHandler(this){

		@Override
		public void handleMessage(Message msg)
		{
			// The dialog opened in sendRequest is closed before the message is passed on, so it
			// closes whether the request succeeds or fails.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg)
		{
			// The cast holds because sendRequest names MyShopResp.class as the response type; if
			// getShopItem returns null, updateViews changes nothing.
			MyShopResp resp = (MyShopResp) msg.obj;
			shopItem = resp.getShopItem();		
			updateViews();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			// On failure only the server message is shown; shopItem and the views keep their
			// previous values.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();				
		}
		
	};
	
	private void initData()
	{
		// If the extra is absent, shopItem is null and the views keep their layout defaults until
		// a response arrives.
		shopItem = (ShopItem) getIntent().getSerializableExtra("shopItem");			
		updateViews();
	}
	
	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "我的店铺", null, false, true);
		shopNameTextView = (TextView) findViewById(R.id.shop_name_textview);
		shopTypeTextView = (TextView) findViewById(R.id.shop_type_textview);
		viewsTextView = (TextView) findViewById(R.id.views_textview);
		contactNameTextView = (TextView) findViewById(R.id.constant_name_textview);
		telphoneTextView = (TextView) findViewById(R.id.constant_telphone_textview);
		infoTextView = (TextView) findViewById(R.id.shop_info_textview);
		addressTextView = (TextView) findViewById(R.id.address_textview);
		statusTextView = (TextView) findViewById(R.id.status_textview);
		noteTextView = (TextView) findViewById(R.id.note_textview);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);	
	}

	@Override
	public void bindListener()
	{
		// Only the edit layout gets a listener, and onClick tells it apart by reference equality.
		editLayout.setOnClickListener(this);	
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_myshop_activity;
	}

	@Override
	public void onClick(View v)
	{
		if(v == editLayout)
		{
			Intent intent = new Intent(this , EditShopActivity.class);
			// Without a current item, EditShopActivity is started with no "shopItem" extra.
			if(shopItem != null)
			{
				intent.putExtra("shopItem", shopItem);
			}
			// The request code 1001 is what onActivityResult checks before reloading.
			startActivityForResult(intent, 1001);
			finish();
		}			
	}
	
	private void updateViews()
	{
		// Most fields are written only when non-empty, so an empty value leaves the earlier text
		// in place; only the category has a fallback string.
		if(shopItem != null)
		{
			String name = shopItem.getName();		//店铺名称
			String cateName = shopItem.getCatname();	//所属行业
			int views = shopItem.getVistorCounts();		//浏览量
			String contact = shopItem.getRelativer();	//联系人
			String telphone = shopItem.getPhone();		//联系电话
			String discription = shopItem.getContent();	//店铺介绍
			String address = shopItem.getAddress();		//店铺地址
			String verify = shopItem.getVerify();		//审核状态
			String note = shopItem.getNote();
			
			if(!StringUtil.isEmpty(name))
			{
				shopNameTextView.setText(name);
			}
			if(!StringUtil.isEmpty(cateName))
			{
				shopTypeTextView.setText(cateName);
			}
			else
			{
				shopTypeTextView.setText(getString(R.string.ysh_no_type));
			}
			// The count is appended straight after the label with no separator, e.g. 42 views
			// gives the ysh_views text followed by "42".
			viewsTextView.setText(getString(R.string.ysh_views) + views);
			if(!StringUtil.isEmpty(contact))
			{
				contactNameTextView.setText(contact);
			}
			if(!StringUtil.isEmpty(telphone))
			{
				telphoneTextView.setText(telphone);
			}
			if(!StringUtil.isEmpty(discription))
			{
				// The description is parsed as HTML, so its tags become styled text.
				infoTextView.setText(Html.fromHtml(discription));
			}
			if(!StringUtil.isEmpty(address))
			{
				addressTextView.setText(address);
			}
			// Only "1" and "2" set a status label; any other value, or an empty one, leaves the
			// status text unchanged.
			if(!StringUtil.isEmpty(verify))
			{
				if(verify.equals("1"))
				{
					statusTextView.setText("已通过");
				}
				else if(verify.equals("2"))
				{
					statusTextView.setText("未通过");					
				}
			}
			// The note is shown only for status "2"; this method never hides it again, so once
			// visible it stays visible on later updates.
			if(!StringUtil.isEmpty(note) && "2".equals(verify))
			{
				noteTextView.setText(note);
				noteTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code and returned data are ignored; the request code alone triggers the reload.
		if(requestCode == 1001)
		{
			sendRequest();
		}
	}
	
	private void sendRequest()
	{
		ProgressUtil.showProgressDialog(this, "正在更新信息...");
		// With no logged-in user, uid and token stay empty strings and the request is still sent.
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if(userItem != null)
		{
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		HttpRequestUtil.sendHttpPostRequest(this, "business/myshop", reqMap, MyShopResp.class, handler);
	}
}
