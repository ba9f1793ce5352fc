/*
 * Personal-center screen that shows the login state and sends taps to sub-screens. initData runs
 * in onResume, so the avatar, name and shop label are rebuilt from the application's loginUserItem
 * each time the screen comes back to the front. The business-register entry posts to
 * "business/myshop"; myShopHandler saves the returned review status to SharedPreferences and to
 * loginUserItem, then picks the next screen from the shop's disabled and verify values. flashing
 * cycles a text color on a timer.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ImageItem;
import com.syvafen.yshpb.logic.model.MyShopResp;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.shop.ShopActivity;
import com.syvafen.yshpb.ui.setting.SettingActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout userLayout = null;
	private ImageView headerImageView = null;
	private Button loginButton = null;
	private ImageView arrowImageView = null;
	private LinearLayout myFavView = null;
	private LinearLayout myPublishView = null;
	private LinearLayout myOrderView = null;
	private LinearLayout myHealthOrderView = null;
	private LinearLayout myCouponView = null;
	private LinearLayout mySecondhandView = null;
	private LinearLayout businessRegisterView = null;
	private LinearLayout settingView = null;
	private TextView nikenameTextView = null;
	private TextView welcomeTextView = null;
	private TextView myshopTextView = null;
	/**
	 * Last known review status: read from loginUserItem in initData and overwritten by
	 * myShopHandler from the shop response.
	 */
	private String verify = "";
	/**
	 * Built in initViews: default avatar while loading, memory and disk caching, EXIF orientation
	 * applied, and a circular displayer.
	 */
	private DisplayImageOptions mOptions;
	
	private LinearLayout appRecommendView;
	private LinearLayout mDownloadLayout;
	
	private TextView touchScreen;
	
	/**
	 * Position in flashing's three-step color cycle; it is read and changed only inside the
	 * runOnUiThread block.
	 */
	private int colorStep = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initData is left to onResume so that coming back from login or profile screens refreshes
		// the header.
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		initData();
	}
	
	@Override
	public void initViews()
	{
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ysh_default_user_pic) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new CircleBitmapDisplayer())
		.build();
		CommonTitleUtil.initCommonTitle(this, 
				this.getResources().getString(R.string.ysh_personal_center), 
				null, true, true);
		userLayout = (LinearLayout)this.findViewById(R.id.user_layout);
		headerImageView = (ImageView)this.findViewById(R.id.userheader_imageview);
		loginButton = (Button)this.findViewById(R.id.login_button);
		arrowImageView = (ImageView)this.findViewById(R.id.arrow_imageview);
		myFavView = (LinearLayout)this.findViewById(R.id.myfav_view);
		myPublishView = (LinearLayout)this.findViewById(R.id.mypublish_view);
		myOrderView = (LinearLayout)this.findViewById(R.id.myorder_view);
		myHealthOrderView = (LinearLayout) this.findViewById(R.id.my_health_order_view);
		myCouponView = (LinearLayout)this.findViewById(R.id.mycoupon_view);
		mySecondhandView = (LinearLayout) this.findViewById(R.id.secondhand_view);
		businessRegisterView = (LinearLayout)this.findViewById(R.id.business_register_view);
		appRecommendView = (LinearLayout)findViewById(R.id.business_app_recommend_view);
		settingView = (LinearLayout)this.findViewById(R.id.setting_view);
		nikenameTextView = (TextView)this.findViewById(R.id.ysh_nikename_textview);
		welcomeTextView = (TextView)this.findViewById(R.id.ysh_welcome_textview);
		myshopTextView = (TextView)this.findViewById(R.id.myshop_textview);
		mDownloadLayout = (LinearLayout) findViewById(R.id.recommend_download_view);
		// The text that flashing recolors.
		touchScreen = (TextView) findViewById(R.id.recommond_text);
	}

	@Override
	public void bindListener()
	{
		userLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		myFavView.setOnClickListener(this);
		myPublishView.setOnClickListener(this);
		myOrderView.setOnClickListener(this);
		myHealthOrderView.setOnClickListener(this);
		myCouponView.setOnClickListener(this);
		businessRegisterView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		mySecondhandView.setOnClickListener(this);
		mDownloadLayout.setOnClickListener(this);
		appRecommendView.setOnClickListener(this);
	}
	
	private void initData()
	{
		// When logged in, the header row is enabled so a tap opens PersonalInfoActivity, and the
		// login button gives way to the arrow.
		if(LoginUtil.isLogin(this))
		{
			userLayout.setEnabled(true);
			loginButton.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			UserItem loginUserItem = YshPBApplication.getInstance().loginUserItem;
			// If loginUserItem is null while logged in, the header views keep whatever they showed
			// before.
			if(loginUserItem !=  null)
			{
				ImageItem item = loginUserItem.getImageItem();				
				if(item != null)
				{
					String headerUrl = item.getSmallUrl();				
					// The image loads asynchronously, and mOptions shows the default avatar until
					// it is ready.
					imageLoader.displayImage(headerUrl, headerImageView , mOptions);
				}
				else
				{
					headerImageView.setImageResource(R.drawable.ysh_default_user_pic);
				}
				String username = loginUserItem.getUsername();
				// An empty username falls back to the ysh_hello string.
				if(StringUtil.isEmpty(username))
				{
					nikenameTextView.setText(getString(R.string.ysh_hello));
				}
				else
				{
					nikenameTextView.setText(username);
				}
				welcomeTextView.setVisibility(View.VISIBLE);
				verify = loginUserItem.getVerify();
				// Only "1" shows ysh_myshop; "0" and every other value show ysh_become_shop.
				if(verify.equals("1"))	// 已经申请
				{
					myshopTextView.setText(getString(R.string.ysh_myshop));
				}
				else if(verify.equals("0"))	// 申请中
				{
					myshopTextView.setText(getString(R.string.ysh_become_shop));
				}
				else	// 尚未申请
				{
					myshopTextView.setText(getString(R.string.ysh_become_shop));
				}
			}
		}
		else
		{
			// When logged out, the header row is disabled so taps on it do nothing, and the login
			// button is restyled and shown.
			userLayout.setEnabled(false);
			loginButton.setVisibility(View.VISIBLE);
			arrowImageView.setVisibility(View.GONE);
			loginButton.setText(getString(R.string.ysh_login));
			loginButton.setBackgroundResource(R.drawable.ysh_wathet_button_xml);
			headerImageView.setImageResource(R.drawable.ysh_default_user_pic);
			nikenameTextView.setText(getString(R.string.ysh_no_login));
			welcomeTextView.setVisibility(View.GONE);
		}	
	}
	
	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_personal_center_activity;
	}

	@Override
	public void onClick(View v)
	{
		// Views are matched by reference; a view with no branch here does nothing when tapped.
		if(v == loginButton)
		{	
			this.login();			
		}
		else if(v == myFavView)
		{
			// Unlike the other login-guarded entries, a logged-out tap here starts LoginActivity
			// directly instead of calling LoginUtil.login.
			if(LoginUtil.isLogin(this))
			{
				Intent intent = new Intent(this , MyFavActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this , LoginActivity.class);
				startActivity(intent);
			}
		}
		else if(v == myPublishView)
		{
			if(LoginUtil.isLogin(this))
			{
				Intent intent = new Intent(this ,MyPublishActivity.class);
				startActivity(intent);
			}
			else
			{
				LoginUtil.login(this);
			}
		}
		else if(v == myOrderView)
		{
			if(LoginUtil.isLogin(this))
			{
				Intent intent = new Intent(this ,MyOrderActivity.class);
				startActivity(intent);
			}
			else
			{
				LoginUtil.login(this);
			}
		}
		else if(v == myHealthOrderView)
		{
			// Health orders open with no login check.
			Intent intent = new Intent(this,MyHealthOrderActivity.class);
			startActivity(intent);
		}
		else if(v == myCouponView)
		{
			if(LoginUtil.isLogin(this))
			{
				Intent intent = new Intent(this ,MyCouponActivity.class);
				startActivity(intent);
			}
			else
			{
				LoginUtil.login(this);
			}
		}
		else if(v == mySecondhandView) {
			if(LoginUtil.isLogin(this)) {
				Intent intent = new Intent(this, MySecondHandActivity.class);
				startActivity(intent);
			} else {
				LoginUtil.login(this);
			}
		}
		else if(v == businessRegisterView)
		{
			if(LoginUtil.isLogin(this))
			{
				// The dialog is closed in myShopHandler.handleMessage, and which screen opens next
				// is decided only once the response arrives.
				ProgressUtil.showProgressDialog(this, "正在获取信息...");
				String uid = "";
				String token = "";
				UserItem userItem = YshPBApplication.getInstance().loginUserItem;
				if(userItem != null)
				{
					uid = userItem.getUid();
					token = userItem.getToken();
				}
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("uid", uid);
				reqMap.put("token", token);
				
				HttpRequestUtil.sendHttpPostRequest(this, "business/myshop", reqMap, MyShopResp.class, myShopHandler);	
			}
			else
			{
				LoginUtil.login(this);
			}				
		}		
		else if(v == settingView)
		{
			Intent intent = new Intent(this,SettingActivity.class);
			startActivity(intent);
		}	
		else if(v == userLayout)
		{
			// Reachable only while logged in, because initData disables userLayout otherwise.
			Intent intent = new Intent(this ,PersonalInfoActivity.class);
			startActivity(intent);
		}
		else if(v == mDownloadLayout) {
			Intent intent = new Intent(this, RecommendActivity.class);
			startActivity(intent);
		}
	}
	
	private void login()
	{
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Turns the shop response into a stored review status and the next screen.
	 */
	private NetHandler myShopHandler = new NetHandler(this)
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Dismissing first closes the dialog on both success and failure paths.
			ProgressUtil.dismissProgressDialog();	
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg)
		{
			MyShopResp resp = (MyShopResp) msg.obj;
			ShopItem shopItem = resp.getShopItem();		
			// A response without a shop item stores nothing and opens nothing.
			if(shopItem != null)
			{
				verify = shopItem.getVerify();//更新藏在本地SharedPreferences中的审核状态
				// Saved under key "verify" in the private "userinfo_preference" file; commit
				// writes synchronously.
				SharedPreferences preferences = getSharedPreferences(
						"userinfo_preference", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("verify", verify);
				editor.commit();
				/*********将最新的审核状态更新到User内存单例里面********/
				UserItem userItem = YshPBApplication.getInstance().loginUserItem;
				userItem.setVerify(verify);
				YshPBApplication.getInstance().loginUserItem = userItem;
				// disabled "0" goes to ReviewingActivity with flag "disable" whatever verify
				// holds; "1" branches on verify; any other disabled value opens no screen. For
				// example, disabled "1" with verify "2" opens MyShopActivity carrying the shop
				// item.
				if("0".equals(shopItem.getDisabled())){
					Intent intent = new Intent(PersonalCenterActivity.this,ReviewingActivity.class);
					intent.putExtra("shopItem", shopItem);
					intent.putExtra("flag", "disable");
					startActivity(intent);
					
				}else if("1".equals(shopItem.getDisabled())){
					if(verify.equals("1"))
					{
						Intent intent = new Intent(PersonalCenterActivity.this , ShopActivity.class);
						intent.putExtra("shopItem" , shopItem);
						startActivity(intent);
					}
					else if(verify.equals("2"))
					{
						Intent intent = new Intent(PersonalCenterActivity.this , MyShopActivity.class);
						intent.putExtra("shopItem" , shopItem);
						startActivity(intent);
					}
					else if(verify.equals("0"))
					{
						Intent intent = new Intent(PersonalCenterActivity.this ,ReviewingActivity.class);
						intent.putExtra("shopItem" , shopItem);
						startActivity(intent);
					}
					else
					{
						// Any other verify value, such as an empty string, opens
						// BecomeBusinessActivity with no extras.
						Intent intent = new Intent(PersonalCenterActivity.this ,BecomeBusinessActivity.class);
						startActivity(intent);
					}
				}
				
			}			
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{			
			// Every failure is treated as having no shop; the stored verify value is left
			// unchanged.
			Intent intent = new Intent(PersonalCenterActivity.this ,BecomeBusinessActivity.class);
			startActivity(intent);			
		}
		
	};

	/**
	 * Each call creates its own Timer, whose task posts the color change to the UI thread because
	 * timer threads cannot touch views.
	 */
	public void flashing() {
		Timer timer = new Timer();
		TimerTask blinkTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// colorStep steps 0, 1, 2, then back to 0; each value selects the next color.
						if (colorStep == 0) {
							colorStep = 1;
							touchScreen.setTextColor(Color.TRANSPARENT);
						} else if (colorStep ==1) {
							colorStep = 2;
							touchScreen.setTextColor(Color.YELLOW);
						} else {
							colorStep = 0;
							touchScreen.setTextColor(Color.GREEN);
						}
					}
				});
			}
		};
		// First run after 1 ms, then every 200 ms, so one full transparent, yellow, green cycle
		// takes 600 ms.
		timer.schedule(blinkTask, 1, 200);
	}
}
