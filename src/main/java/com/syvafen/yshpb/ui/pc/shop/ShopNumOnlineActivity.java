/*
 * Shows and changes, with one switch, whether a shop allows online number selection. onCreate
 * reads the shop id, builds a request map of login parameters plus bid, and queries
 * onlinesearch/isallow. The reply sets the allow field and the switch follows it. Toggling the
 * switch stores the new value in allow, adds it to the same map and posts
 * onlinesearch/allowsearch. Any failure flips allow back and redraws the switch to its previous
 * position.
 */
package com.syvafen.yshpb.ui.pc.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ShopNumOnlineResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.SettingSlipButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家选号
 */
public class ShopNumOnlineActivity extends BaseActivity {

	private SettingSlipButton mSlipButton;
	
	private Map<String, Object> reqMap = new HashMap<String, Object>();

	/**
	 * Mirrors the switch: 1 means on and 0 means off. resetStatus and updateView act only on these
	 * two values.
	 */
	private int allow = 0;
	private int bid;

	private Handler handler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			showToast("设置成功");
			updateView();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			resetStatus();
			updateView();
			showToast(errMsg);
		}

		@Override
		public void netTimeout() {
			resetStatus();
			updateView();
		}

		@Override
		public void networkErr() {
			resetStatus();
			updateView();
		}

		@Override
		public void otherErr() {
			resetStatus();
			updateView();
		}
	};

	private Handler infoHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			if (null == msg.obj || !(msg.obj instanceof ShopNumOnlineResp)) {
				return;
			}
			
			ShopNumOnlineResp resp = (ShopNumOnlineResp) msg.obj;
			if (resp.getItem() != null) {
				try {
					// A missing or non-numeric value makes parseInt throw, and it is then treated
					// as 0, which turns the switch off.
					allow = Integer.parseInt(resp.getItem().getIsallow());
				} catch (Exception e) {
					allow = 0;
				}
			}
			updateView();
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		initParams();
		sendSearchRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_my_shop_num_online), null,
				false, true);
		
		mSlipButton = (SettingSlipButton) findViewById(R.id.shop_num_online_slip_button);
		// The switch starts on until the query reply arrives. The change listener is bound only
		// afterwards, in bindListener.
		mSlipButton.setCheck(true);
	}

	@Override
	public void bindListener() {
		mSlipButton.SetOnChangedListener(new SettingSlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					allow = 1;
				} else {
					allow = 0;
				}
				
				// This writes into the map built by initParams, because onCreate runs initParams
				// before any user toggle can fire.
				reqMap.put("allow",allow);
				sendSubmitRequest();
			}
		});
	}

	private void getBundle(){
		bid = getIntent().getIntExtra("shopId", 0);
	}
	
	private void initParams() {
		// Replaces the empty map created at the field, so both requests carry the login
		// parameters. The allow key is added later by the switch.
		reqMap = LoginUtil.getCheckLoginParams();
		reqMap.put("bid", bid);
	}

	private void sendSearchRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "onlinesearch/isallow",
				reqMap, ShopNumOnlineResp.class, infoHandler);
	}

	private void sendSubmitRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "onlinesearch/allowsearch",
				reqMap, CommonResp.class, handler);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_my_shop_num_online;
	}

	/**
	 * 修改失败时还原状态值
	 */
	private void resetStatus() {
		// Inverts the value the failed submit tried to set. For example, turning the switch on
		// sets allow to 1, and a failure makes it 0 again.
		if (allow == 0) {
			allow = 1;
		} else if (allow == 1) {
			allow = 0;
		}
	}

	/**
	 * 更新状态
	 */
	private void updateView() {
		if (allow == 0) {
			mSlipButton.setCheck(false);
		} else if (allow == 1) {
			mSlipButton.setCheck(true);
		}
	}

}
