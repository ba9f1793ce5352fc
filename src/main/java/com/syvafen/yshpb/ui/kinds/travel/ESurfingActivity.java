/*
 * Fetches a single item with a GET to "car/info" when the screen opens and shows its picture.
 * Tapping the picture opens AdDetailActivity with the item's content and target URL. The request
 * is sent after the views exist. The reply lands in mHandler, which stores the item in mItem for
 * the click listener to read, so clicks before a reply arrives do nothing.
 */
package com.syvafen.yshpb.ui.kinds.travel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.EsurfingCarItem;
import com.syvafen.yshpb.logic.model.response.EsurfingCarResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.kinds.AdDetailActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;

/**
 * 天翼车友会
 * @ClassName: ESurfingActivity
 * <p/>
 */
@SuppressLint("HandlerLeak")
public class ESurfingActivity extends BaseActivity {

    private DisplayImageOptions mOptions;

    private ImageView mImageView;
    /**
     * Null until a reply carrying an item arrives; written by the handler and read by the click
     * listener.
     */
    private EsurfingCarItem mItem;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for every message, including ones otherwise ignored; only code
            // 1000 carrying an EsurfingCarResp is acted on.
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if ((msg.obj != null) && (msg.obj instanceof EsurfingCarResp)) {
                        EsurfingCarResp resp = (EsurfingCarResp)msg.obj;
                        // A reply without an item leaves mItem null and the image untouched.
                        mItem = resp.getItem();
                        //更新图片
                        if (mItem != null) {
                            imageLoader.displayImage(mItem.getUrl(), mImageView, mOptions);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());
        initViews();
        bindListener();
        
        // Sent after initViews so mImageView exists when the handler loads the picture into it.
        sendRequest();
    }
    
    private void sendRequest() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpGetRequest(mContext, "car/info", EsurfingCarResp.class, mHandler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "天翼车友会", null, false, true);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_transparent_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        mImageView = (ImageView)findViewById(R.id.esurfing_image_view);
    }

    @Override
    public void bindListener() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mItem != null) {
                    Intent intent = new Intent(mContext, AdDetailActivity.class);
                    // The item's content goes under "content" and its turn URL under "url".
                    intent.putExtra("content", mItem.getContent());
                    intent.putExtra("url", mItem.getTurnUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_esurfing;
    }

}
