/*
 * Shows the QR-code recommendation screen and opens WXEntryActivity when the title bar's
 * right-hand "分享" view is tapped.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.wxapi.WXEntryActivity;

/**
 * 二维码推荐<br>
 */
public class ErWeiMaActivity extends BaseActivity {

    /**
     * 分享 <br>
     */
    private View mShareView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
    }

    @Override
    public void initViews() {
        CommonTitleUtil
                .initCommonTitle(this, getString(R.string.ysh_erweima_recommend), "分享", false,
                        false);
        // The right-hand title view is found after initCommonTitle, which is given "分享" as its
        // right text, so that bindListener can attach the click.
        mShareView = findViewById(R.id.common_title_right);
    }

    @Override
    public void bindListener() {
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are put on the intent, so WXEntryActivity gets no data from this
                // screen.
                Intent intent = new Intent(mContext, WXEntryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_recommend_erweima;
    }

    
}
