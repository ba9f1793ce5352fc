/*
 * Screen that posts a text status to Sina Weibo. onCreate reads the "content" extra into a field,
 * prefills the edit box with it, then wires the title bar's right button. A click checks the
 * trimmed text, loads the stored Sina access token, builds a StatusesAPI and calls update with a
 * progress dialog shown until the listener reports back. Success closes the screen; failure leaves
 * it open so the text can be sent again.
 */
package com.syvafen.yshpb.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.AccessTokenKeeper;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.ProgressUtil;

public class ShareActivity extends BaseActivity
{

	private View titleRight;
	private EditText mInputEdit;
	
	private String content;
	private StatusesAPI mSinaApi;//新浪微博服务接口
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Must run before initViews, which copies the content field into the edit box.
		getBundle();
		initViews();
		bindListener();
	}

	private void getBundle() 
	{
		
		content = getIntent().getStringExtra("content");
	}

	@Override
	public void initViews() 
	{
		CommonTitleUtil.initCommonTitle(this, "分享到新浪微博", "发送", false, false);
		titleRight = findViewById(R.id.common_title_right);
		mInputEdit = (EditText)findViewById(R.id.share_edit_text);
		mInputEdit.setText(content);
	}

	@Override
	public void bindListener() 
	{
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Whitespace-only input trims to empty and is rejected here.
				if(TextUtils.isEmpty(mInputEdit.getText().toString().trim()))
				{
					showToast("分享的内容不能为空");
				}
				else
				{
					String content = mInputEdit.getText().toString().trim();
					// Length is counted on the trimmed text: 140 characters are sent, 141 show the
					// toast and nothing is sent.
					if(content.length() > 140)
					{
						showToast("分享内容不能超过140字");
					}
					else
					{
						// The token is read again on every send, so one saved by the authorization
						// flow after this screen opened is still used.
						Oauth2AccessToken mSinaAccessToken = AccessTokenKeeper.readSinaAccessToken(mContext);
						mSinaApi = new StatusesAPI(mSinaAccessToken);
						ProgressUtil.showProgressDialog(mContext, "分享中。。。");
						mSinaApi.update(content, "",  "", new RequestListener() {
							
							@Override
							public void onWeiboException(WeiboException e) 
							{
								// The dialog is dismissed on both outcomes; on failure the
								// activity stays open with the text kept.
								ProgressUtil.dismissProgressDialog();
								showToast("分享失败");
							}
							
							@Override
							public void onComplete(String response) 
							{
								showToast("分享成功");
								ProgressUtil.dismissProgressDialog();
								finish();
							}
						});
					}
				}
			}
		});
		
	}

	@Override
	public int getActivityLayout() 
	{
		return R.layout.share_layout;
	}
	
	
}
