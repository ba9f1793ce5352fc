/*
 * Entry screen for the used-car section; each of its four tiles opens another screen. The type and
 * category values it receives are passed on unchanged, and only to SecondCarActivity. The
 * violation-lookup tile opens a web page and, for a logged-in user, also reports the lookup to the
 * server.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 二手车入口Activtiy
 */
public class SecondCarMainActivity extends BaseActivity implements
		View.OnClickListener {
	private View mSecondCarView;
	private View mAssessView;
	private View mOtherCarView;
	private View mBreakRulesView;

	/**
	 * Copied from the launching intent. They stay 0 and null when the intent carries no extras.
	 */
	private int typeId;
	private int cateId;
	private String cateName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			typeId = bundle.getInt("typeId");
			cateId = bundle.getInt("cateId");
			cateName = bundle.getString("cateName");
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "二手车", null, false, true);
		mSecondCarView = findViewById(R.id.second_car_view);// 二手车
		mAssessView = findViewById(R.id.second_car_assess_view);// 二手车评估
		mBreakRulesView = findViewById(R.id.second_break_rules_view);// 违章查询
		mOtherCarView = findViewById(R.id.second_other_car_view);
	}

	@Override
	public void bindListener() {
		mSecondCarView.setOnClickListener(this);
		mAssessView.setOnClickListener(this);
		mBreakRulesView.setOnClickListener(this);
		mOtherCarView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_car_main;
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and given its target in each case. The rules case builds
		// its own intent in a separate method instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.second_car_view:
			intent.setClass(mContext, SecondCarActivity.class);
			intent.putExtra("typeId", typeId);
			intent.putExtra("cateId", cateId);
			intent.putExtra("cateName", cateName);
			startActivity(intent);
			break;
		case R.id.second_car_assess_view:
			intent.setClass(mContext, SecondCarAssessActivity.class);
			startActivity(intent);
			break;
		case R.id.second_break_rules_view:
			intentToBreakRules();
			break;
		case R.id.second_other_car_view:
			intent.setClass(mContext, SecondCarOtherActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到违章查询
	 */
	private void intentToBreakRules() {
		// Opens the lookup page by handing TrainTicketActivity a url and a title.
		Intent intent = new Intent();
		intent.setClass(mContext, TrainTicketActivity.class);
		intent.putExtra("url", "http://m.weizhang8.cn");
		intent.putExtra("title", "违章查询");
		startActivity(intent);

		// 已登录时上报违章查询
		String uid = "";
		String token = "";
		// uid and token default to empty strings, so without a logged-in user the token check
		// below fails and nothing is sent.
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (null != userItem) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}

		Map<String, Object> reqMap = new HashMap<String, Object>();
		// The report is sent only with a non-empty token. Its reply goes to a plain Handler, so
		// nothing here reads it.
		if (!StringUtil.isEmpty(token)) {
			reqMap.put("uid", uid);
			reqMap.put("token", token);
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"wftj/submit", reqMap, CommonResp.class,
					new Handler());
		}

	}
}
