/*
 * Builds a parcel-tracking query: the company row opens ExpressCompanyActivity for a result, and
 * the query button opens ExpressDetailActivity once both a company and a trimmed number are
 * present. The picked company comes back in onActivityResult as the "name" extra and is kept in
 * the company field; until then a query only shows a prompt. url, title and cateId come from the
 * starting intent and are read before initViews.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 快递查询：选择快递公司（ExpressCompanyActivity），输入单号，查询结果在 ExpressDetailActivity 的网页中显示
 */
public class ExpressActivity extends BaseActivity implements View.OnClickListener {
	private View mCompanyView;
	private TextView mCompanyText;
	private EditText mNumberEdit;
	private View mQueryButton;

	/** 快递查询页面地址 */
	private String url;
	private String title;
	/** 快递分类 id，公司列表按它查询 */
	private String cateId;
	/** 选中的快递公司 */
	private String company;

	/**
	 * Identifies the company picker's result in onActivityResult; results with other request codes
	 * are ignored there.
	 */
	private final int request_code = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}

	private void getBundle() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		cateId = getIntent().getStringExtra("cateId");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, TextUtils.isEmpty(title) ? "快递查询" : title, null,
				false, true);
		mCompanyView = findViewById(R.id.express_company_layout);
		mCompanyText = (TextView) findViewById(R.id.express_company_text);
		mNumberEdit = (EditText) findViewById(R.id.express_number_edit);
		mQueryButton = findViewById(R.id.express_query_button);
	}

	@Override
	public void bindListener() {
		mCompanyView.setOnClickListener(this);
		mQueryButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_express;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.express_company_layout:
			Intent intent = new Intent(mContext, ExpressCompanyActivity.class);
			intent.putExtra("cateId", cateId);
			startActivityForResult(intent, request_code);
			break;
		case R.id.express_query_button:
			String number = mNumberEdit.getText().toString().trim();
			if (TextUtils.isEmpty(company)) {
				showToast("请选择快递公司");
			} else if (TextUtils.isEmpty(number)) {
				showToast("请输入快递单号");
			} else {
				// The company and number go to the tracking page as query parameters, joined with
				// "?" or "&" as the page address requires.
				String detailUrl = Util.checkNull(url);
				// For url "a/track", company "SF Express" and number "123" this gives
				// "a/track?company=SF+Express&number=123"; a url that already contains "?" gets
				// "&company=" instead.
				detailUrl += (detailUrl.contains("?") ? "&" : "?") + "company=" + encode(company)
						+ "&number=" + encode(number);
				Intent detail = new Intent(mContext, ExpressDetailActivity.class);
				detail.putExtra("url", detailUrl);
				startActivity(detail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a missing result intent keeps the earlier company and its label.
		if (requestCode == request_code && resultCode == RESULT_OK && data != null) {
			company = data.getStringExtra("name");
			mCompanyText.setText(Util.checkNull(company));
		}
	}

	private String encode(String value) {
		try {
			// URLEncoder turns spaces into "+" and other reserved characters into %XX escapes of
			// their UTF-8 bytes.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch, which returns the raw value,
			// is not reached in practice.
			return value;
		}
	}
}
