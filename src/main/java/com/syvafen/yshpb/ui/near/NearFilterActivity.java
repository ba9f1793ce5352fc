/*
 * Lets the user narrow a nearby search by certification, quotation and a keyword, then hands the
 * caller's parameter map back with those filters applied. The map arrives in the "hashMap" extra.
 * Each pair of toggle buttons sets auth or price and swaps the pair's pressed and normal looks.
 * The confirm button writes the values into the map and finishes with result code 1000.
 */
package com.syvafen.yshpb.ui.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.Util;

import java.util.HashMap;

/**
 * 筛选
 */
public class NearFilterActivity extends BaseActivity implements View.OnClickListener {
	
	private Button approveLeftButton;  //认证
	private Button approveRightButton;
	private Button quotationLeftButton; //报价
	private Button quotationRightButton;
	private EditText keyEditText;
	private Button confirmBt;
	
	/**
	 * -1 for the left "all" button, 1 for the right certified-only button; starts at -1.
	 */
	private int auth = -1;
	/**
	 * Same scheme for quotation: -1 for all, 1 for only those with a quote.
	 */
	private int price = -1;
	private String keyword = "";
	private HashMap<String, Object> paramHashMap =  new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}
	
	private void getBundle() {
		Intent intent = getIntent();
		// Null when the caller passes no map; initParamHashMap then writes nothing and null goes
		// back as the result.
		paramHashMap = (HashMap<String, Object>) intent.getSerializableExtra("hashMap");
	}


	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_filter), null, false, true);
		approveLeftButton = (Button) findViewById(R.id.approve_left_button);
		approveRightButton = (Button) findViewById(R.id.approve_right_button);
		quotationLeftButton = (Button) findViewById(R.id.quotation_left_button);
		quotationRightButton = (Button) findViewById(R.id.quotation_right_button);
		keyEditText = (EditText) findViewById(R.id.near_shop_filter_keywords_edittext);
		confirmBt = (Button) findViewById(R.id.near_shop_filter_comfirm_bt);
	}

	@Override
	public void bindListener() {
		approveLeftButton.setOnClickListener(this);
		approveRightButton.setOnClickListener(this);
		quotationLeftButton.setOnClickListener(this);
		quotationRightButton.setOnClickListener(this);
		confirmBt.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_filter_activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.approve_left_button://认证左 全部
			auth = -1;
			// Only the pair's background and text colour change here; the chosen value lives in
			// auth.
			approveLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_press);
			approveRightButton.setBackgroundResource(R.drawable.ysh_right_filter_normal);
			approveLeftButton.setTextColor(getResources().getColor(R.color.white_color));
			approveRightButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			break;
		case R.id.approve_right_button://认证右 已认证
			auth = 1;
			approveLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_normal);
			approveRightButton.setBackgroundResource(R.drawable.ysh_right_filter_press);
			approveRightButton.setTextColor(getResources().getColor(R.color.white_color));
			approveLeftButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			break;
		case R.id.quotation_left_button:  //报价左 全部
			price = -1;
			quotationLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_press);
			quotationRightButton.setBackgroundResource(R.drawable.ysh_right_filter_normal);
			quotationLeftButton.setTextColor(getResources().getColor(R.color.white_color));
			quotationRightButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			break;
		case R.id.quotation_right_button://报价右 有报价
			price = 1;
			quotationLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_normal);
			quotationRightButton.setBackgroundResource(R.drawable.ysh_right_filter_press);
			quotationRightButton.setTextColor(getResources().getColor(R.color.white_color));
			quotationLeftButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			break;
		case R.id.near_shop_filter_comfirm_bt:   //确定
			// Read only on confirm, so typing has no effect until then.
			keyword = keyEditText.getText().toString().trim();
			initParamHashMap();
			Intent intent = new Intent();
			intent.putExtra("hashMap", paramHashMap);
			setResult(1000, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化筛选参数
	 */
	private void initParamHashMap() {
		// Runs only for a non-empty map, so a null or empty map goes back without any filters.
		if (paramHashMap != null && paramHashMap.size() > 0) {
			paramHashMap.remove("auth");
			paramHashMap.remove("price");
			paramHashMap.remove("keyword");
			paramHashMap.remove("page");
			// The keyword is stored in the form Util.chinaToUnicode returns, and page is reset to
			// 1 together with the new filters.
			paramHashMap.put("keyword", Util.chinaToUnicode(keyword));
			paramHashMap.put("auth", auth);
			paramHashMap.put("price", price);
			paramHashMap.put("page", 1);
		}
	}

}
