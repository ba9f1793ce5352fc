/*
 * Shows the appointment-registration service fee screen, where the user picks a monthly (payType
 * 0) or yearly (payType 1) plan and then pays. The "type" intent extra chooses between two flows.
 * For "health_type_ctcc", the header and notes describe phone-bill collection, and the pay button
 * posts "hospital/cnpay" itself. For any other value, the pay button opens PayTypeActivity with
 * the plan. Each time the screen resumes, it posts "hospital/isregister", and paymentHandler
 * closes the screen once the server reports the service as paid. Both payment handlers close the
 * progress dialog that the request methods open.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.resp.PayItem;
import com.vallanor.resp.PayResp;
import com.vallanor.ui.PayActivity;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.IsPaymentResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.kinds.PayTypeActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约挂号缴费类型Activity
 * 
 */
public class HealthPaymentActivity extends BaseActivity implements android.view.View.OnClickListener
{

	private TextView mTitleView;
	private Button mMonthButton;
	private Button mYearButton;
	private TextView mPayTextView;
	private TextView mInfoView;

	/**
	 * Holds the "type" intent extra. Only the exact string "health_type_ctcc" selects the
	 * phone-bill flow; any other value, including null, selects the third-party flow.
	 */
	private String type;
	// 电信挂号缴费信息
	private String HEALTH_TYPE_CTCC_INFO = "所收费用为服务费，选择每月代缴则每月底会从您手机话费中扣除相应余额，当月内可使用该服务。包年则一次扣取1年费用，1年内可使用该服务。如需取消业务，可在个人中心-预约挂号有效期中点击取消预约挂号服务。";
	private String HEALTH_TYPE_OTHER_INFO = "所收费用为服务费，选择当月使用期则当月可以使用该服务，过期失效。选择1年使用期则1年内可以使用该服务，过期失效(例:10月14日订购，有效期为10月14日-10月31日)。";
	/**
	 * Plan sent as "type" in the payment requests and to PayTypeActivity. It starts at 0, so
	 * tapping pay without choosing a plan uses the monthly plan.
	 */
	private int payType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// getBundle must run before initInfo, which reads type. initViews must run before
		// bindListener and initInfo, which use the views it finds.
		getBundle();
		initViews();
		bindListener();
		initInfo();
	}

	@Override
	protected void onResume()
	{
		// Runs on every return to the foreground, for example after LoginActivity or
		// PayTypeActivity. This lets a payment made elsewhere close this screen.
		super.onResume();
		// 发送请求判断是否已缴费开通预约挂号
		HttpRequestUtil.sendHttpPostRequest(mContext, "hospital/isregister", LoginUtil.getCheckLoginParams(),
				IsPaymentResp.class, paymentHandler);
	}

	private void initInfo()
	{
		// Stays empty when no user is logged in, so the greeting then shows no number.
		String phone = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (null != userItem)
		{
			phone = userItem.getTelphone();
		}
		if ("health_type_ctcc".equals(type))
		{
			mTitleView.setText("尊敬的天翼" + phone + "用户，预约挂号服务费为手机话费代收");
			mPayTextView.setText("代缴");
			mInfoView.setText(HEALTH_TYPE_CTCC_INFO);
		}
		else
		{
			mTitleView.setText("尊敬的" + phone + "用户，请选择预约挂号服务费收费方式");
			mPayTextView.setText("去付款");
			mInfoView.setText(HEALTH_TYPE_OTHER_INFO);
		}
	}

	private void getBundle()
	{
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "服务资费", null, false, true);
		mTitleView = (TextView) findViewById(R.id.health_payment_charge_way_textview);
		mMonthButton = (Button) findViewById(R.id.health_payment_ten_per_month_btn);
		mYearButton = (Button) findViewById(R.id.health_payment_hundred_per_year_btn);
		mPayTextView = (TextView) findViewById(R.id.health_payment_pay_textview);
		mInfoView = (TextView) findViewById(R.id.health_payment_info_textview);
	}

	@Override
	public void bindListener()
	{
		mMonthButton.setOnClickListener(this);
		mYearButton.setOnClickListener(this);
		mPayTextView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_health_payment;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.health_payment_ten_per_month_btn:
			// Only the background resources mark the chosen plan; selecting a plan sends no
			// request.
			payType = 0;
			mMonthButton.setBackgroundResource(R.drawable.ysh_health_payment_pay_selected);
			mYearButton.setBackgroundResource(R.drawable.ysh_health_payment_pay_normal);
			break;
		case R.id.health_payment_hundred_per_year_btn:
			payType = 1;
			mMonthButton.setBackgroundResource(R.drawable.ysh_health_payment_pay_normal);
			mYearButton.setBackgroundResource(R.drawable.ysh_health_payment_pay_selected);
			break;
		case R.id.health_payment_pay_textview:
			//判断登陆状态
			if (!LoginUtil.isLogin(mContext))
			{
				// With no login, the user goes to LoginActivity and the break skips payment, so
				// they must tap pay again after logging in.
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				break;
			}
			// 分别处理电信或其他支付
			if ("health_type_ctcc".equals(type))
			{
				sendTelecomPayRequest();
			}
			else
			{
				Intent intent = new Intent(mContext, PayTypeActivity.class);
				// Sent as text, so payType 1 becomes "1".
				intent.putExtra("type", payType + "");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 电信缴费请求
	 */
	private void sendTelecomPayRequest()
	{
		// The dialog stays up until payTelecomHandler receives a message.
		ProgressUtil.showProgressDialog(this, getString(R.string.loading));
		// uid and token fall back to empty strings when no user is logged in, and the request is
		// still sent.
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (null != userItem)
		{
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		// Goes into the map as an Integer, not as the string form used for PayTypeActivity.
		reqMap.put("type", payType);
		HttpRequestUtil.sendHttpPostRequest(this, "hospital/cnpay", reqMap, CommonResp.class, payTelecomHandler);
	}

	/**
	 * 其他第三方支付请求
	 */
	private void sendOtherPayRequest()
	{
		ProgressUtil.showProgressDialog(this, getString(R.string.loading));
		String uid = "";
		String token = "";
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (null != userItem)
		{
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("type", payType);// 0-一个月；1-一年
		HttpRequestUtil.sendHttpPostRequest(this, "hospital/hospitalpay", reqMap, PayResp.class, payOtherHandler);
	}

	private NetHandler payTelecomHandler = new NetHandler(this)
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Dismissing here, before handing the message to NetHandler, closes the dialog whether
			// the request succeeded or failed.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg)
		{
			// Only a toast is shown; the screen stays open until the next isregister check in
			// onResume finds the service paid.
			if (null != msg.obj && msg.obj instanceof CommonResp)
			{
				Toast.makeText(mContext, "缴费成功", Toast.LENGTH_SHORT).show();

			}

		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	private NetHandler payOtherHandler = new NetHandler(this)
	{
		@Override
		public void handleMessage(Message msg)
		{
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg)
		{
			if (null != msg.obj && msg.obj instanceof PayResp)
			{
				PayResp resp = (PayResp) msg.obj;
				PayItem payItem = resp.getPayItem();
				if (null != payItem)
				{
					// An empty or missing payUrl leaves the screen as it is, with no message.
					String payUrl = payItem.getPayUrl();
					if (!StringUtil.isEmpty(payUrl))
					{
						Intent intent = new Intent(mContext, PayActivity.class);
						intent.putExtra("payUrl", payUrl);
						startActivityForResult(intent, 0);
					}
				}

			}

		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	private Handler paymentHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Only what == 1000 is handled. Any other code, including failures, is ignored, so the
			// screen stays open.
			case 1000:
				if (null != msg.obj && msg.obj instanceof IsPaymentResp)
				{
					IsPaymentResp resp = (IsPaymentResp) msg.obj;
					// A success value of exactly "1" means the service is already paid, so the
					// screen closes. Any other value, or a missing item, keeps it open.
					if (null != resp.getItem() && "1".equals(resp.getItem().getSuccess()))
					{
						finish();
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
