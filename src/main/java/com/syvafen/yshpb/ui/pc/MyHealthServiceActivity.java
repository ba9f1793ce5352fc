/*
 * Shows the current user's health service period and lets them cancel it. onCreate builds the
 * views and then at once posts hospital/isregister with the login parameters. paymentHandler
 * switches between the main and no-data layouts and sets the date range and the cancel button's
 * visibility. The cancel button posts hospital/cancelreg through cancelHandler, which only shows a
 * toast and does not reload the status.
 */
package com.syvafen.yshpb.ui.pc;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.IsPaymentItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.IsPaymentResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.Map;

public class MyHealthServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private View mainLayout;
	private View noDataLayout;
	private TextView dateTextView;
	private TextView cancelBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		// Sent after initViews, because paymentHandler writes to the views that initViews finds.
		sendRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "预约订单", null, false,true);
		mainLayout = findViewById(R.id.health_service_main_layout);
		noDataLayout = findViewById(R.id.health_service_no_data_layout);
		dateTextView = (TextView) findViewById(R.id.health_service_date_textview);
		cancelBt = (TextView) findViewById(R.id.health_service_cancel_btn);
	}

	@Override
	public void bindListener() {
		cancelBt.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_health_service;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_service_cancel_btn:
			// The cancel request carries only the login check parameters.
			Map<String, Object> map = LoginUtil.getCheckLoginParams();
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"hospital/cancelreg", map, CommonResp.class, cancelHandler);
			break;
		default:
			break;
		}
	}

	private void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "hospital/isregister",
				LoginUtil.getCheckLoginParams(), IsPaymentResp.class,
				paymentHandler);
	}

	private NetHandler paymentHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Replies of any other type, or with a null item, leave the layouts as they were.
			if (msg.obj != null && msg.obj instanceof IsPaymentResp) {
				IsPaymentResp resp = (IsPaymentResp) msg.obj;
				IsPaymentItem isPaymentItem = resp.getItem();
				if (isPaymentItem != null) {
					String success = isPaymentItem.getSuccess();
					String iscn = isPaymentItem.getIscn();// iscn 为 0 时隐藏取消预约按钮
					String isPay = isPaymentItem.getIspay();
					String paytime = isPaymentItem.getPaytime();
					String expirationtime = isPaymentItem.getExpirationtime();
					// Only a success value of "1" shows the main layout; any other value shows the
					// no-data layout.
					if ("1".equals(success)) {
						mainLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						// The button shows only when iscn is not "0" and ispay is not "2". For
						// example, iscn "1" with ispay "2" hides it, and iscn "1" with ispay "1"
						// shows it.
						if ("0".equals(iscn)) {
							cancelBt.setVisibility(View.GONE);
						} else {
							cancelBt.setVisibility(View.VISIBLE);
							if ("2".equals(isPay)) {// ispay 为 2 时不可取消
								cancelBt.setVisibility(View.GONE);
							}
						}
						// Shows the pay time and expiry time joined by " 至 ", each passed through
						// Util.checkNull.
						dateTextView.setText(Util.checkNull(paytime) + " 至 "
								+ Util.checkNull(expirationtime));
					} else {
						mainLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	private NetHandler cancelHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Only confirms success with a toast; the screen keeps its current state until it is
			// loaded again.
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				Toast.makeText(mContext, "取消服务成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
