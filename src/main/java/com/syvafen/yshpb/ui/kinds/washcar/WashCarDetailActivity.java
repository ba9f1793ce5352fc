/*
 * Shows the detail page of a wash-car voucher and lets the user pick a quantity before ordering.
 * onCreate reads the title from the intent, binds the views, then posts a request whose reply
 * reaches mHandler; on success the returned GoodsItem is stored in mItem and updateView fills the
 * price or attribute area, the dates, the merchant text and an image pager. Quantity changes from
 * CountView keep mList holding the items whose count is above zero. The confirm button checks
 * mList and the remaining stock before handing mList, bid and title to WashCarConfirmActivity.
 */
package com.syvafen.yshpb.ui.kinds.washcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsItem;
import com.syvafen.yshpb.logic.model.response.GoodsDetailResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.GoodsAttrListAdapter;
import com.syvafen.yshpb.ui.kinds.ImagesActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CountView;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;

public class WashCarDetailActivity extends BaseActivity {
	private View mPhotoView;
	private View mPriceView;
	private TextView mMarketText;
	private TextView mMemberText;
	private View mAttrView;
	private ListView mListView;
	private View mConfirmView;
	private Button mConfirmButton;
	private TextView mIndexView;
	private ViewPager mViewPager;
	private DisplayImageOptions mOptions;
	private CountView mCountView;
	private View mDateLayout;
	private TextView mDateTextView;
	private TextView mBusinessesTextView;
	
	/**
	 * One placeholder ImageView per image URL; the pager adapter and the page listener both index
	 * into this list by page position.
	 */
	private ArrayList<ImageView> mViewList = new ArrayList<ImageView>();
	/**
	 * Image URLs in pager order, also passed whole to ImagesActivity; updateView appends to it
	 * rather than replacing it.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	
	private int size;
	private GoodsItem mItem;
	private GoodsAttrListAdapter mAdapter;
	private String title = "";
	/**
	 * Items the user has set a non-zero count for; the confirm button only proceeds when this is
	 * non-empty.
	 */
	private ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();
	
	private String bid;
	private String identify;
	
	private TextView mInfoText;
	
	/**
	 * Receives the reply to the washcar request; the progress dialog shown in sendRequest is
	 * dismissed here before NetHandler's own message handling runs.
	 */
	private Handler mHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof GoodsDetailResp) {
				GoodsDetailResp resp = (GoodsDetailResp) msg.obj;
				
				mItem = resp.getGoodsItem();
				// With no goods item in the reply, an empty GoodsItem is kept so later null checks
				// on mItem pass, but updateView is not called and the detail areas are not filled.
				if (mItem == null) {
					mItem = new GoodsItem();
				} else {
					// bid is forwarded to the confirmation page, so it must be captured before the
					// user can confirm.
					bid = mItem.getBid();
					
					mCountView.setGoodsItem(mItem);
					updateView();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		
		getBundle();
		initViews();
		bindListener();
		
		sendRequest();
	}
	
	/**
	 * Runs before initViews because the title read here is used for the common title bar.
	 */
	private void getBundle() {
		title = getIntent().getStringExtra("name");
	}

	/**
	 * The request is posted with no parameters; the result arrives asynchronously through
	 * mHandler.
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "virtualgoods/washcar", null, GoodsDetailResp.class, mHandler);
	}

	@Override
	public void initViews() {
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		CommonTitleUtil.initCommonTitle(this,title,null, false, true);
		mViewPager = (ViewPager) findViewById(R.id.flower_images_viewpager);
		mIndexView = (TextView) findViewById(R.id.flower_images_index_textview);
		mPhotoView = findViewById(R.id.goods_photo_layout);
		mPriceView = findViewById(R.id.goods_price_layout);
		mAttrView = findViewById(R.id.goods_attr_layout);
		mMarketText = (TextView) findViewById(R.id.goods_market_price_text);
		mMemberText = (TextView) findViewById(R.id.goods_member_price_text);
		mListView = (ListView) findViewById(R.id.goods_attribute_list_view);
		mConfirmView = findViewById(R.id.flower_confirm_layout);
		mConfirmButton = (Button) findViewById(R.id.flower_confirm_bt);
		mCountView = (CountView) findViewById(R.id.flower_add_sub_view);
		mDateLayout = findViewById(R.id.ysh_washcar_detail_date_layout);
		mDateTextView = (TextView) findViewById(R.id.ysh_washcar_detail_date_textview);
		mInfoText = (TextView) findViewById(R.id.flower_images_info_text);
		mBusinessesTextView = (TextView) findViewById(R.id.ysh_washcar_detail_businesses_textview);
		
		// The price and attribute areas start hidden; updateView shows exactly one of them once
		// the goods type is known.
		mPriceView.setVisibility(View.GONE);
		mAttrView.setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		// mAdapter exists only when the goods has attribute items, so its selected item is
		// preferred; otherwise the item held by the CountView is used.
		mCountView.setOnNumChangeListener(new CountView.OnNumChangeListener() {
			
			@Override
			public void onNumChange(View view, int num) {
				GoodsItem  item = null;
				if (mAdapter != null) {
					item = mAdapter.getGoodsItem();
				}
				if (item == null) {
					item = ((CountView) view).getGoodsItem();
				}
				
				if (item != null) {
					// A positive count updates the item and adds it once, going by the list's
					// contains check; a count of zero or less drops it, so mList only holds items
					// being ordered.
					if (num > 0) {
						item.setCount(num);
						if (mList != null && !mList.contains(item)) {
							mList.add(item);
						}
					} else {
						if (mList != null && mList.contains(item)) {
							mList.remove(item);
						}
					}
				}
			}
		});
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and the first that fails shows a toast: nothing chosen,
				// attributes exist but the first chosen item has no attribute id, stock is zero or
				// less, or stock is below the count. For example remainder 3 with count 5 reaches
				// the stock-shortage toast.
				if (ListUtil.isEmpty(mList)) {
					Toast.makeText(mContext, "数量为0，无法订购！", Toast.LENGTH_SHORT).show();
				} else if (mItem != null && !ListUtil.isEmpty(mItem.getAttrItems()) && TextUtils.isEmpty(mList.get(0).getAttrId())) {
					Toast.makeText(mContext, "请选择具体的商品规格后才能订购！", Toast.LENGTH_SHORT).show();
				} else if (mItem != null && mItem.getRemainder() <= 0) {
					Toast.makeText(mContext, "对不起,洗车券已抢购完毕！", Toast.LENGTH_SHORT).show();
				} else if (mItem != null && mItem.getRemainder() < mCountView.getNum()) {
					Toast.makeText(mContext, "对不起,洗车券库存不足！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mContext, WashCarConfirmActivity.class);
					intent.putExtra("list", mList);
					intent.putExtra("bid", bid);
					intent.putExtra("title", title);
					startActivity(intent);
					
					// This page is closed after opening the confirmation page.
					WashCarDetailActivity.this.finish();
				}
			}
		});
	}
	private void updateView() {
		mConfirmView.setVisibility(View.VISIBLE);
		mDateLayout.setVisibility(View.VISIBLE);
		// Goods without attribute items show one market and member price pair; goods with
		// attributes show a selectable list instead.
		if (ListUtil.isEmpty(mItem.getAttrItems())) {
			mPriceView.setVisibility(View.VISIBLE);
			String marketPrice;
			String memberPrice;
			if (!TextUtils.isEmpty(mItem.getUnitName())) {
				// Prices that parse as numbers are printed as doubles. For example, market
				// price "30" with unit "次" gives the label plus "30.0元/次".
				marketPrice = new StringBuilder().append(getString(R.string.ysh_market_price)).append(Util.formatPrice(mItem.getMarketPrice())).append("元/").append(Util.checkNull(mItem.getUnitName())).toString();
				memberPrice = new StringBuilder().append(getString(R.string.ysh_member_price)).append(Util.formatPrice(mItem.getMemberPrice())).append("元/").append(Util.checkNull(mItem.getUnitName())).toString();
			} else {
				marketPrice = new StringBuilder().append(getString(R.string.ysh_market_price)).append(Util.formatPrice(mItem.getMarketPrice())).append("元").toString();
				memberPrice = new StringBuilder().append(getString(R.string.ysh_member_price)).append(Util.formatPrice(mItem.getMemberPrice())).append("元").toString();
			}
			mMarketText.setText(marketPrice);
			
			// The strikethrough span covers the whole market price text, label included.
			SpannableString mSpannableString = new SpannableString(mMarketText.getText());  
			mSpannableString.setSpan(new StrikethroughSpan(), 0, mMarketText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			mMarketText.setText(mSpannableString);
			
			mMemberText.setText(memberPrice);
		} else if (!ListUtil.isEmpty(mItem.getAttrItems())) {
			mAttrView.setVisibility(View.VISIBLE);
			mAdapter = new GoodsAttrListAdapter(mContext);
			mAdapter.setGoodsItem(mItem);
			mAdapter.setListView(mListView);
			mAdapter.setList(mItem.getAttrItems());
			mListView.setAdapter(mAdapter);
			
		}
		
		// An empty or missing description is replaced with a fixed placeholder text.
		if ("".equals(Util.checkNull(mItem.getDescription()))) {
			mInfoText.setText("暂无介绍");
		} else {
			mInfoText.setText(Util.checkNull(mItem.getDescription()));
		}
		
		// If either the start or the finish time is empty a fixed no-deadline text is shown;
		// otherwise the two times are joined with " 至 ".
		if (StringUtil.isEmpty(mItem.getStartTime()) || StringUtil.isEmpty(mItem.getFinishTime())) {
			mDateTextView.setText("无截止时间");
		} else {
			mDateTextView.setText(new StringBuilder().append(mItem.getStartTime()).append(" 至 ").append(mItem.getFinishTime()).toString());
		}

		
		mBusinessesTextView.setText(Html.fromHtml(Util.checkNull(mItem.getMerchantInfo())));
		if (!ListUtil.isEmpty(mItem.getImages())) {
			mImages.addAll(mItem.getImages());
		}
		// With images, one placeholder view is made per URL and the index reads "1/size"; for
		// example 4 images show "1/4", and selecting position 2 later shows "3/4".
		if (!ListUtil.isEmpty(mImages)) {
			mPhotoView.setVisibility(View.VISIBLE);
			size = mImages.size();
			mIndexView.setText("1/"+size);
			if (mViewList == null) {
				mViewList = new ArrayList<ImageView>();
			} else {
				mViewList.clear();
			}
			for (int i=0;i<size;i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.ysh_default_img_ad);
				mViewList.add(imageView);
			}

			// Only the first image is loaded when its page is built; the others load when their
			// page is selected.
			mViewPager.setAdapter(new MyPageAdapter());
			mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		} else {
			mPhotoView.setVisibility(View.GONE);
		}
	}
	@Override
	public int getActivityLayout() {
		return R.layout.ysh_washcar_detail_activity;
	}
	
	/**
	 * Uses the View-container overloads of PagerAdapter; each page object is the ImageView itself,
	 * so identity is enough for isViewFromObject.
	 */
	class MyPageAdapter extends PagerAdapter	{ 
		public int getCount()	{
			return mViewList.size();
		}
		public boolean isViewFromObject(View view, Object object)	{ 
			return view == object;
		}
		public int getItemPosition(Object object) {  
	        return super.getItemPosition(object);  
	    }  
		/**
		 * The view is detached from the pager but stays in mViewList, so instantiateItem can add
		 * the same view back later.
		 */
		public void destroyItem(View container, int position, Object object) { 
			((ViewPager)container).removeView(mViewList.get(position));
		}
		public Object instantiateItem(View container, final int position) {
			((ViewPager)container).addView(mViewList.get(position));
			// Position 0 is loaded here because onPageSelected is not called for the page shown
			// first.
			if (position == 0 && mImages.size() > 0) {
				imageLoader.displayImage(mImages.get(position), mViewList.get(position), mOptions);
			}
			mViewList.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ListUtil.isEmpty(mImages)) {
						Intent intent = new Intent();
						intent.setClass(mContext, ImagesActivity.class);
						// The viewer opens at the page currently shown, not at the position this
						// view was built for.
						intent.putExtra("index", mViewPager.getCurrentItem());
						intent.putStringArrayListExtra("imageUrlList", mImages);
						startActivity(intent);
					}
				}
			});
			return mViewList.get(position);
		}
		public void startUpdate(View container) {
		}
		public void finishUpdate(View container) {
		}
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		/**
		 * Returning null means the pager keeps no state of its own across recreation.
		 */
		public Parcelable saveState() { 
			return null; 
		}
	}
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Positions start at 0, so one is added for the shown index.
			mIndexView.setText((position + 1) + "/" + mViewList.size());
			ImageView img = mViewList.get(position);
			imageLoader.displayImage(mImages.get(position), img, mOptions);
		}
	}
}
