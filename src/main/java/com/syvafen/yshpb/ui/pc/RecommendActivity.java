/*
 * Offers two ways to recommend the app. The ErWeiMa entry always opens ErWeiMaActivity. The SMS
 * entry opens SmsActivity for a logged-in user and LoginActivity otherwise.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.LoginUtil;

/**
 * 推荐下载
 */
public class RecommendActivity extends BaseActivity implements OnClickListener {
    
	private View mErWeiMaView;
	private View mSmsView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this,
                getString(R.string.ysh_recommend_download), null, false, true);
        mErWeiMaView = findViewById(R.id.ysh_recommend_erweima);
        mSmsView = findViewById(R.id.ysh_recommend_sms);
    }

    @Override
    public void bindListener() {
        mErWeiMaView.setOnClickListener(this);
        mSmsView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_recommend;
    }

    @Override
    public void onClick(View v) {
    	// One blank intent is shared by both branches and gets its target class in each case.
    	Intent intent = new Intent();
    	switch (v.getId()) {
		case R.id.ysh_recommend_erweima:
			intent.setClass(mContext, ErWeiMaActivity.class);
			startActivity(intent);

			break;
		case R.id.ysh_recommend_sms:
			// The SMS screen needs a logged-in user, so LoginUtil is checked first.
			if (LoginUtil.isLogin(mContext)) {
				intent.setClass(mContext, SmsActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
    }
}
