/*
 * Shows one second-hand listing and its replies, using the "tid" intent extra as the key. onCreate
 * builds the views, attaches the listeners, then posts "post/postDetail". When the detail arrives,
 * updateViews fills a list header (image pager, title, time, views, price, description, contact,
 * phone) and starts the paged reply load from "post/followpost". Sending a reply posts
 * "post/replypost", and a success reloads page 1 and scrolls to the newest reply. The fields page,
 * isReply and postid are shared across the handlers: page is advanced before a request and rolled
 * back by repairPage when the request fails.
 */
package com.syvafen.yshpb.ui.secondhand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ReplyItem;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.ReplyListResp;
import com.syvafen.yshpb.logic.model.response.SecondHandDetailResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.ReplyListAdapter;
import com.syvafen.yshpb.ui.kinds.ImagesActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses lint's warning for the anonymous Handler subclasses below, which each keep a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SecondHandDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Inflated in initViews, added as the list header, and kept GONE until the detail response
	 * arrives.
	 */
	private View headerView = null;
	private RelativeLayout imagesLayout = null;
	private TextView imagesNumTextView;
	private TextView titleTextView = null;
	private TextView publishDateTextView = null;
	private TextView viewsTextView = null;
	private TextView priceTextView = null;
	private TextView contentTextView = null;
	private TextView constactTextView = null;
	private TextView telphoneTextView = null;
	
	private LinearLayout callLayout = null;
	
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView replyListView = null;

	private EditText messageEditText = null;
	private Button sendButton = null;

	private ReplyListAdapter replyListAdapter = null;
	

	/**
	 * Set from the intent in initData; sent as "postid" for the detail request and as "tid" for
	 * the reply list and reply posts.
	 */
	private String tid = "";

	/**
	 * On page 1 this field is replaced by the response's list; later pages append to it.
	 */
	private ArrayList<ReplyItem> replyItems = new ArrayList<ReplyItem>();

	/**
	 * One URL per pager page, index-aligned with mViewList, and handed to ImagesActivity.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();

	private int pageSize = 10;
	/**
	 * The 1-based reply page; pageSize is sent alongside it as "ppp".
	 */
	private int page = 1;

	private ThreadItem mainItem = null;
	/**
	 * Set by replyHandler; while non-null, sendReplyRequest sends postid instead of 0.
	 */
	private ReplyItem qupteReplyItem;//引用楼层

	/**
	 * When true, setReplyAdapter scrolls to the last reply. It is set only after a successful send
	 * and cleared on pull-down and on detail load.
	 */
	private boolean isReply = false;
	
	private ViewPager mViewPager;// 用来放置图片的容器
	private ArrayList<ImageView> mViewList;// 图片资源的数组
	
	private DisplayImageOptions options = null;
	
	/** 回复ID  */
	private int postid = 0;
	/**
	 * Filled from the detail. The call row only dials when it is non-empty.
	 */
	private String telphone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before bindListener, which attaches to the views it finds. initData
		// runs last so its response finds the views ready.
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		initData();
	}

	/** * 初始化控件 */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "详情", null, false, true);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.reply_listview);
		// The inner ListView, which receives the header and the adapter.
		replyListView = mPullToRefreshListView.getRefreshableView();
		
		// 初始化头部控件
		headerView = LayoutInflater.from(this).inflate(
				R.layout.ysh_sendhand_reply_header, null);

		imagesLayout = (RelativeLayout) headerView
				.findViewById(R.id.images_layout);
		imagesNumTextView = (TextView) headerView
				.findViewById(R.id.images_num_textview);
		titleTextView = (TextView) headerView
				.findViewById(R.id.subject_textview);
		publishDateTextView = (TextView) headerView
				.findViewById(R.id.publish_time_textview);
		viewsTextView = (TextView) headerView
				.findViewById(R.id.views_textview);
		priceTextView = (TextView) headerView
				.findViewById(R.id.price_textview);
		contentTextView = (TextView) headerView
				.findViewById(R.id.content_textview);
		
		constactTextView = (TextView) headerView
				.findViewById(R.id.constact_textview);
		telphoneTextView = (TextView) headerView
				.findViewById(R.id.telphone_textview);
		callLayout = (LinearLayout) headerView.findViewById(R.id.call_layout);
		
		messageEditText = (EditText) findViewById(R.id.send_message_edittext);
		sendButton = (Button) findViewById(R.id.send_button);
		// Kept disabled until updateViews runs, so no reply can be sent before the detail loads.
		sendButton.setEnabled(false);
		
		mViewPager = (ViewPager) headerView.findViewById(R.id.secondhand_detail_info_image_viewpager);
		
		// Shows a transparent placeholder while loading, caches in memory and on disk, and honours
		// EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_transparent_img)
				.cacheInMemory(true)
	 			.cacheOnDisk(true)
	 			.considerExifParams(true)
				.build();

		// 初始化回复列表adapter
		initReplyAdapter();
	}

	private void initData() {
		tid = getIntent().getStringExtra("tid");
		// With no tid nothing is requested, the header stays hidden and send stays disabled.
		if (!StringUtil.isEmpty(tid)) {
			// Dismissed in detailHandler.handleMessage whatever the outcome.
			ProgressUtil.showProgressDialog(this, "正在加载中...");
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("postid", tid);
			HttpRequestUtil.sendHttpPostRequest(this, "post/postDetail", reqMap,SecondHandDetailResp.class, detailHandler);
		}
	}

	private void initReplyAdapter() {
		headerView.setVisibility(View.GONE);
		replyListAdapter = new ReplyListAdapter(this, replyHandler);
		// The header must be added before setAdapter, which older Android versions require.
		// Passing false makes the header unselectable.
		replyListView.addHeaderView(headerView, null, false);
		replyListView.setAdapter(replyListAdapter);
		setReplyAdapter();
	}

	private void setReplyAdapter() {
		replyListAdapter.setList(replyItems);
		replyListAdapter.notifyDataSetChanged();
		// Only after a send, with at least two replies. For example, with 1 header and 5 replies
		// the selection is 1+5-1 = 5, the last reply's position.
		if (isReply && !ListUtil.isEmpty(replyItems)) {
			int size = replyItems.size();
			if (size > 1) {
				replyListView.setSelection(replyListView.getHeaderViewsCount() + size - 1);
			}
		}
	}

	// 绑定监听器
	@Override
	public void bindListener() {
		sendButton.setOnClickListener(this);
		imagesLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		// 上啦刷新监听器
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down clears the scroll-to-end flag and reloads from the first page.
						isReply = false;
						page = 1;
						replyListRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request; repairPage undoes it if the load fails.
						page = page + 1;
						replyListRequest();
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_secondhand_detail_activity;
	}

	// 更新视图
	private void updateViews(SecondHandDetailResp resp) {
		// The header is shown and sending enabled even when the item is null, so replies still
		// load.
		headerView.setVisibility(View.VISIBLE);
		sendButton.setEnabled(true);
		mainItem = resp.getItem();
		if (mainItem != null) {
			String[] images = mainItem.getImageUrls();
			if(images !=null && images.length>0){
				imagesLayout.setVisibility(View.VISIBLE);
				// The counter starts at the first image; MyPageChangeListener updates it on each
				// swipe.
				imagesNumTextView.setText("1/" + images.length);
				
				if(mViewList == null) {
					mViewList = new ArrayList<ImageView>();
				} else {
					mViewList.clear();
				}
				for(int i=0;i<images.length;i++){
					// One placeholder ImageView per URL. Only page 0 loads in instantiateItem; the
					// others load when selected.
					ImageView imageView = new ImageView(mContext); 
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		            imageView.setBackgroundResource(R.drawable.ysh_default_img_ad);
		            mViewList.add(imageView); 
					imageUrlList.add(images[i]);
				}
				// A fresh adapter each time makes the pager rebuild its pages from the new lists.
				mViewPager.setAdapter(new MyPageAdapter());
				mViewPager.setOnPageChangeListener(new MyPageChangeListener());
				
			}else{
				imagesLayout.setVisibility(View.GONE);
			}
			String subject = mainItem.getSubject();//标题
			String dateline = mainItem.getDateline();//发表时间
			String views = mainItem.getViews();//浏览数
			String price = mainItem.getGoodsPrice();//价格
			String content = mainItem.getContent();//物品描述
			String constact=  mainItem.getContact();//联系人
			telphone = mainItem.getContactPhone();//联系人电话
			
			if (!StringUtil.isEmpty(subject)) {
				// Html.fromHtml renders any markup in the subject.
				titleTextView.setText(Html.fromHtml(subject));
			}
			if (!StringUtil.isEmpty(dateline)) {
				publishDateTextView.setText("发布时间："+TimeUtil.formatPHPTime(dateline));
			}
			if (!StringUtil.isEmpty(views)) {
				viewsTextView.setText("浏览量：" + views);
			}else{
				viewsTextView.setText("浏览量：" + 0 );
			}
			// Double.valueOf throws on null or non-numeric text, and the catch maps that to
			// "价格面议". For example, "12.5" shows "12.5元", while "0" shows "价格面议".
			try {
				if(Double.valueOf(price) > 0){
					priceTextView.setText(price+"元");
				}else{
					priceTextView.setText("价格面议");
				}
			} catch (Exception e) {
				priceTextView.setText("价格面议");
			}
			if (!StringUtil.isEmpty(content)) {
				contentTextView.setText(Html.fromHtml(content));
			}else{
				contentTextView.setText("暂无描述");
			}
			if (!StringUtil.isEmpty(constact)) {
				constactTextView.setText(constact);
			}else{
				constactTextView.setText("匿名");
			}
			
			if (!StringUtil.isEmpty(telphone)) {
				telphoneTextView.setText(telphone);
			}else{
				telphoneTextView.setText("无");
			}
		}
		// Cleared so the first reply load does not jump to the end of the list.
		isReply = false;
		replyListRequest();
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view identity.
		if (v == imagesLayout) {
			if (!ListUtil.isEmpty(imageUrlList)) {
				Intent intent = new Intent();
				intent.setClass(this, ImagesActivity.class);
				// Opens the gallery at the picture the pager is currently showing.
				intent.putExtra("index", mViewPager.getCurrentItem());
				intent.putStringArrayListExtra("imageUrlList", imageUrlList);
				startActivity(intent);
			}
		}else if(v == callLayout){
			//跳转拨打电话
			if (!StringUtil.isEmpty(telphone)) {
				// ACTION_CALL dials at once rather than opening the dialer, so the app needs the
				// CALL_PHONE permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
	                    Uri.parse("tel:"+telphone));// 拨打电话
	            startActivity(phoneIntent);
			}
		}else if (v == sendButton) {
			boolean isLogin = LoginUtil.isLogin(this);
			// A logged-out user is sent to LoginActivity, and the typed text stays in the field.
			if (!isLogin) {
				Intent intent = new Intent(SecondHandDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			} else {
				// Trimmed so that whitespace-only input counts as empty.
				String content = messageEditText.getText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					showToast("请输入回复内容");
				} else {
					// The keyboard is hidden before the progress dialog appears.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(messageEditText.getWindowToken(),0); 
					sendReplyRequest(content);
				}
			}
		}
	}

	private void replyListRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		reqMap.put("tid", tid);
		// The result goes to replyListHandler, which stops the refresh indicator and then appends
		// or replaces the list.
		HttpRequestUtil.sendHttpPostRequest(this, "post/followpost",reqMap, ReplyListResp.class, replyListHandler);
	}

	private void sendReplyRequest(String content) {
		ProgressUtil.showProgressDialog(this, "正在发表回复...");
		String uid = "";
		String token = "";
		// With no logged-in user, uid and token are sent as empty strings.
		UserItem userItem = YshPBApplication.getInstance().loginUserItem;
		if (userItem != null) {
			uid = userItem.getUid();
			token = userItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("authorid", uid);
		reqMap.put("token", token);
		reqMap.put("tid", tid);
		reqMap.put("content", content);
		// A quoted reply sends the quoted post's id; a plain reply sends 0.
		if (qupteReplyItem != null) {
			reqMap.put("postid", postid);
		} else {
			reqMap.put("postid", 0);
		}
		// The result goes to sendReplyHandler, which uses only its success or failure.
		HttpRequestUtil.sendHttpPostRequest(this, "post/replypost", reqMap,ReplyListResp.class, sendReplyHandler);
	}

	// 更新视图
	private void updateViews(ReplyListResp resp) {
		// Java chooses this overload over the detail one by the argument type. A null items list
		// is treated as empty, so page 1 with no items clears the list.
		if (resp != null) {
			ArrayList<ReplyItem> items = resp.getItems();
			if (items == null) {
				items = new ArrayList<ReplyItem>();
			}
			// Page 1 replaces the list. A later page appends, so page 2 with 10 items grows the
			// list from 10 to 20.
			if (page == 1) {
				replyItems.clear();
				replyItems = items;
			}
			if (page > 1) {
				replyItems.addAll(items);
			}
			setReplyAdapter();
		}
	}

	// 修正page
	private void repairPage() {
		// Steps back a page after a failed load, so 3 becomes 2 while 1 stays 1. The second check
		// clamps any value below 1.
		if (page > 1) {
			page--;
		}
		if (page < 1) {
			page = 1;
		}
	}

	// 引用楼层handler
	private Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the tapped ReplyItem and arg1 its zero-based position. An arg1 of 2
			// gives the hint "回复#3".
			qupteReplyItem = (ReplyItem) msg.obj;
			int position = msg.arg1;
			position++;
			// Integer.valueOf throws unless the id is a numeric string.
			postid = Integer.valueOf(qupteReplyItem.getId());
			messageEditText.setHint("回复#" + position);
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			 // SHOW_FORCED opens the keyboard so the user can type the quoted reply at once.
			 imm.showSoftInput(messageEditText, InputMethodManager.SHOW_FORCED);
		}
	};

	// 详情Handler
	private NetHandler detailHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before super dispatches to onSuccess or onFailed, so the dialog closes on
			// every outcome.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			SecondHandDetailResp resp = (SecondHandDetailResp) msg.obj;
			updateViews(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	// 跟随帖ListHandler
	private NetHandler replyListHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull indicator for every outcome before dispatching.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			ReplyListResp resp = (ReplyListResp) msg.obj;
			updateViews(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The no-more-data toast appears only for a page after the first with this error code.
			if (page > 1 && errCode.equals("5072")) {
				Toast.makeText(mContext,
						mContext.getString(R.string.ysh_no_more_data),
						Toast.LENGTH_SHORT).show();
			}
			// Rolls back the page increment from onPullUpToRefresh, so the next pull asks for the
			// same page again.
			repairPage();
		}

		@Override
		public void netTimeout() {
			// A timeout also rolls the page back.
			repairPage();
		}

		@Override
		public void networkErr() {
			// A network error also rolls the page back.
			repairPage();
		}

		@Override
		public void otherErr() {
			// Any other error also rolls the page back.
			repairPage();
		}
	};
	// 发帖回复Handler
	private NetHandler sendReplyHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The hint and postid are reset whether the send succeeds or fails.
			ProgressUtil.dismissProgressDialog();
			messageEditText.setHint("发表回复");
			postid = 0;
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("回复成功");
			messageEditText.setText("");
			// Reloading page 1 with isReply true refreshes the whole list and scrolls to the
			// newest reply.
			isReply = true;
			page = 1;
			replyListRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	 
	/**
	 * Serves the prebuilt ImageViews in mViewList as pages, using the older View-container
	 * overloads.
	 */
	class MyPageAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so pages are not rebuilt when the data
			// changes; a new adapter is set instead.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position));
			// Only the first page loads here, because onPageSelected does not fire for the page
			// shown at start.
			if (position == 0 && imageUrlList.size() > 0) {
				imageLoader.displayImage(imageUrlList.get(position),mViewList.get(position),options);
			}
			// Tapping an image opens the gallery, just as tapping imagesLayout does.
			mViewList.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ListUtil.isEmpty(imageUrlList)) {
						Intent intent = new Intent();
						intent.setClass(mContext, ImagesActivity.class);
						intent.putExtra("index", mViewPager.getCurrentItem());
						intent.putStringArrayListExtra("imageUrlList", imageUrlList);
						startActivity(intent);
					}
				}
			});
			return mViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}
	
	/**
	 * Keeps the counter and the lazy image loading in step with swipes.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// For example, selecting position 2 of 5 images shows "3/5".
			imagesNumTextView.setText((position + 1) + "/"
					+ mViewList.size());
			ImageView imageView = mViewList.get(position);
			// Loads on every selection. The memory and disk cache from options avoid downloading
			// the same image again.
			imageLoader.displayImage(imageUrlList.get(position),imageView,options);
		}
	}
}
