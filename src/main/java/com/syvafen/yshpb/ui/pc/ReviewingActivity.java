/*
 * Shows a status screen that reads a "flag" extra from its intent and, when it is "disable", swaps
 * the title, image and text to the disabled variant. The layout's defaults are used otherwise.
 * Tapping the hotline text opens a confirm dialog; its OK button places a call to 114 and its
 * cancel button does nothing.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.CommonDialog;

public class ReviewingActivity extends BaseActivity {

	private TextView bisUrlTextView = null;
	private ImageView mImageView;
	private TextView mTextView;
	private TextView mTitleView;
	/**
	 * Holds the "flag" extra; it is null when the intent carries none.
	 */
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Must run before initViews, because initViews reads flag.
		getBundle();
		initViews();
		
		bindListener();
	}
	private void getBundle() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
	}
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_reviewing), null, false, true);
		// This view is looked up after initCommonTitle has set up the common title bar.
		mTitleView = (TextView) findViewById(R.id.common_title_center_text);
		bisUrlTextView = (TextView) findViewById(R.id.bisurl_textview);
		bisUrlTextView.setText("114");
		mImageView = (ImageView) findViewById(R.id.reviewing_img);
		mTextView = (TextView) findViewById(R.id.reviewing_text);
		// The constant comes first in the comparison, so a null flag leaves the default views
		// unchanged.
		if("disable".equals(flag)){
			mTitleView.setText(getString(R.string.ysh_disable));
			mImageView.setImageResource(R.drawable.ysh_my_shop_disable);
			mTextView.setText(getString(R.string.ysh_disable));
		}
	}
	
	@Override
	public void bindListener() {
		bisUrlTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonDialog dialog = new CommonDialog(mContext, "提示", "是否拨打客服热线：114",
						new CommonDialog.CancelButton() {

							@Override
							public void click() {
					
							}
						}, new CommonDialog.OkButton() {

							@Override
							public void click() {
								Intent intent = new Intent();
								// ACTION_CALL dials straight away without the dialer screen, and
								// Android requires the CALL_PHONE permission for it.
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:"+"114"));
								startActivity(intent);
							}
						});
				dialog.showDialog();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_review_activity;
	}
}
