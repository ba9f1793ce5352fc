/*
 * Shows a goods item's detail and forwards the chosen quantities to OrderFlowerConfirmActivity.
 * The detail has an image pager, either a fixed price or a selectable spec list, a description and
 * a quantity control. onCreate reads the intent, builds the views, binds the listeners and only
 * then requests goods/detail. The response replaces mItem and drives updateView. CountView changes
 * keep mList up to date, and the confirm button checks mList and passes it on. The pager adapter
 * and the page listener both index mViewList and mImages by page position, so the two lists must
 * stay the same length.
 */
package com.syvafen.yshpb.ui.kinds.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.syvafen.yshpb.ui.kinds.OrderFlowerConfirmActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CountView;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlowerImagesActivity extends BaseActivity {
	private ViewPager mViewPager;
	private TextView mIndexView;
	
	/**
	 * Holds one placeholder ImageView per image URL, indexed like mImages. The pager builds its
	 * pages from this list.
	 */
	private ArrayList<ImageView> mViewList = new ArrayList<ImageView>();
	private ArrayList<String> mImages = new ArrayList<String>();
	
	// 未做规格的产品价格
	private View mPhotoView;
	/**
	 * The price and spec layouts both start hidden. updateView shows exactly one of them,
	 * depending on whether the item has specs.
	 */
	private View mPriceView;
	private View mAttrView;
	private TextView mMarketText;
	private TextView mMemberText;
	private ListView mListView;
	private GoodsAttrListAdapter mAdapter;
	private Button mConfirmButton;
	/**
	 * Starts as the item from the intent, which supplies the request id and the CountView item. It
	 * is then replaced by the item in the detail response.
	 */
	private GoodsItem mItem;
	private CountView mCountView;
	private TextView mInfoText;
	
	/**
	 * bid and identify come from the intent and are only forwarded to the confirm screen.
	 */
	private int bid;
	private String identify;
	
	private DisplayImageOptions mOptions;

	private int size;

	/**
	 * Stays empty unless the intent carried an item. It sets the title bar text and decides
	 * whether isOnlinePay is passed on.
	 */
	private String title = "";
	
	// 订单列表
	private ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		// The request is sent last, after the views exist, because the response handler writes
		// into them.
		sendRequest();
	}
	
	private void getBundle() {
		mItem = (GoodsItem) getIntent().getSerializableExtra("item");
		bid = getIntent().getIntExtra("bid", 0);
		identify = getIntent().getStringExtra("identify");
		if (mItem != null) {
			title = getIntent().getStringExtra("name");
		}
	}

	/**
	 * 商品信息请求
	 */
	private void sendRequest() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Without an intent item, the request is sent with no goods_id.
		if (mItem != null) {
			map.put("goods_id", mItem.getId());
		}
		// The handler's handleMessage dismisses this dialog before it dispatches the result.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "goods/detail", map,
				GoodsDetailResp.class, mHandler);
	}

	@Override
	public void initViews() {
		// Loaded images are cached in memory and on disk, and EXIF orientation is respected.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		CommonTitleUtil.initCommonTitle(FlowerImagesActivity.this, title,
				null, false, true);
		mViewPager = (ViewPager) findViewById(R.id.flower_images_viewpager);
		mIndexView = (TextView) findViewById(R.id.flower_images_index_textview);
		mPhotoView = findViewById(R.id.goods_photo_layout);
		mPriceView = findViewById(R.id.goods_price_layout);
		mAttrView = findViewById(R.id.goods_attr_layout);
		mMarketText = (TextView) findViewById(R.id.goods_market_price_text);
		mMemberText = (TextView) findViewById(R.id.goods_member_price_text);
		mListView = (ListView) findViewById(R.id.goods_attribute_list_view);
		mConfirmButton = (Button) findViewById(R.id.flower_confirm_bt);
		mCountView = (CountView) findViewById(R.id.flower_add_sub_view);
		// The CountView keeps the intent's item. For goods without specs, onNumChange falls back
		// to this object.
		mCountView.setGoodsItem(mItem);
		mInfoText = (TextView) findViewById(R.id.flower_images_info_text);
		// Both layouts stay hidden until a successful response arrives.
		mPriceView.setVisibility(View.GONE);
		mAttrView.setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		mCountView.setOnNumChangeListener(new CountView.OnNumChangeListener() {

			@Override
			public void onNumChange(View view, int num) {
				// The spec adapter's goods item takes priority when the adapter exists and returns
				// a non-null item. Otherwise the CountView's item is used.
				GoodsItem item = null;
				if (mAdapter != null) {
					item = mAdapter.getGoodsItem();
				}
				if (item == null) {
					item = ((CountView)view).getGoodsItem();
				}
				
				// For example, num 2 stores count 2 on the item and adds it to mList if it is not
				// already there, while num 0 removes it. An item is therefore never listed twice.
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
		});
		// 马上预定按钮
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First the screen needs at least one counted item. Then, if the goods has specs,
				// the first listed item must carry an attribute id, which marks a chosen spec.
				if (ListUtil.isEmpty(mList)) { // 如果完全没有点
					Toast.makeText(mContext, "数量为0，无法订购！", Toast.LENGTH_SHORT)
							.show();
				} else if (!ListUtil.isEmpty(mItem.getAttrItems()) && TextUtils
								.isEmpty(mList.get(0).getAttrId())) { // 表示没有选择规格
					Toast.makeText(mContext, "请选择具体的商品规格后才能订购！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mContext,
							OrderFlowerConfirmActivity.class);
					intent.putExtra("list", mList);
					intent.putExtra("flag", true);
					intent.putExtra("bid", bid);
					intent.putExtra("identify", identify);
					// Only these two titles mark the order for online payment. Any other title,
					// including an empty one, omits the extra.
					if ("订鲜花".equals(title) || "订蛋糕".equals(title)) {
						intent.putExtra("isOnlinePay", true);
					}
					intent.putExtra("title", title);
					startActivity(intent);
					// Finishing removes this screen, so leaving the confirm screen does not return
					// here.
					finish();
				}
			}
		});
	}

	private Handler mHandler = new NetHandler(FlowerImagesActivity.this) {

		@Override
		public void handleMessage(Message msg) {
			// Dismissing before the super call closes the dialog on both success and failure.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof GoodsDetailResp) {
				GoodsDetailResp resp = (GoodsDetailResp) msg.obj;
				mItem = resp.getGoodsItem();
				// A response with no item is replaced by an empty GoodsItem, and updateView is
				// skipped. The price and spec layouts then stay hidden.
				if (mItem == null) {
					mItem = new GoodsItem();
				} else {
					updateView();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 更新页面
	 */
	private void updateView() {
		// With no specs, the price layout shows the market and member prices, each with a per-unit
		// suffix when a unit name exists. With specs, the spec list adapter is built from the same
		// item.
		if (ListUtil.isEmpty(mItem.getAttrItems())) {
			// 没有规格
			mPriceView.setVisibility(View.VISIBLE);
			String market;
			String member;
			if (!TextUtils.isEmpty(mItem.getUnitName())) {
				market = getString(R.string.ysh_market_price)
						+ formatPrice(mItem.getMarketPrice())
						+ "元/" + Util.checkNull(mItem.getUnitName());
				member = getString(R.string.ysh_member_price)
						+ formatPrice(mItem.getMemberPrice())
						+ "元/" + Util.checkNull(mItem.getUnitName());
			} else {
				market = getString(R.string.ysh_market_price)
						+ formatPrice(mItem.getMarketPrice()) + "元";
				member = getString(R.string.ysh_member_price)
						+ formatPrice(mItem.getMemberPrice()) + "元";
			}
			mMarketText.setText(market);

			// The strikethrough spans the whole market price string, label included.
			SpannableString mSpannableString = new SpannableString(
					mMarketText.getText());
			mSpannableString.setSpan(new StrikethroughSpan(), 0,
					mMarketText.getText().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mMarketText.setText(mSpannableString);

			mMemberText.setText(member);
		} else if (!ListUtil.isEmpty(mItem.getAttrItems())) {
			// 有规格
			mAttrView.setVisibility(View.VISIBLE);
			mAdapter = new GoodsAttrListAdapter(mContext);
			mAdapter.setGoodsItem(mItem);
			mAdapter.setListView(mListView);
			mAdapter.setList(mItem.getAttrItems());
			mListView.setAdapter(mAdapter);
		}

		// 更新商品的介绍
		if ("".equals(Util.checkNull(mItem.getDescription()))) {
			mInfoText.setText("暂无介绍");
		} else {
			mInfoText.setText(Util.checkNull(mItem.getDescription()));
		}

		if (mItem != null && !ListUtil.isEmpty(mItem.getImages())) {
			// Images are appended to mImages, not swapped in. updateView runs once per successful
			// response.
			mImages.addAll(mItem.getImages());
		}
		if (!ListUtil.isEmpty(mImages)) {
			mPhotoView.setVisibility(View.VISIBLE);
			size = mImages.size();
			// For example, three images show "1/3" before any page change.
			mIndexView.setText("1/" + size);
			// 为viewlist中添加imageview
			if (mViewList == null) {
				mViewList = new ArrayList<ImageView>();
			} else {
				mViewList.clear();
			}
			// Only placeholders are created here. The real images load later, when a page is
			// instantiated or selected.
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.ysh_default_img_ad);
				mViewList.add(imageView);
			}
			mViewPager.setAdapter(new MyPageAdapter());
			mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		} else {
			mPhotoView.setVisibility(View.GONE);
		}
	}

	private String formatPrice(String price) {
		String value = Util.checkNull(price);
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		// Parsing normalises the number through double formatting. For example, "12" becomes
		// "12.0" and "12.50" becomes "12.5". A non-numeric value throws NumberFormatException.
		return String.valueOf(Double.parseDouble(value));
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_flower_images;
	}

	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count comes from mViewList, which updateView sized to match mImages.
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(mViewList.get(position));
			// Only the first page loads its image here. Other pages load in onPageSelected.
			if (position == 0 && mImages.size() > 0) {
				imageLoader.displayImage(mImages.get(position),
						mViewList.get(position), mOptions);
			}
			mViewList.get(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ListUtil.isEmpty(mImages)) {
								Intent intent = new Intent();
								intent.setClass(mContext, ImagesActivity.class);
								// The viewer opens at the page currently shown, not at the page
								// that created this listener.
								intent.putExtra("index",
										mViewPager.getCurrentItem());
								intent.putStringArrayListExtra("imageUrlList",
										mImages);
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
			// No pager state is saved, and restoreState ignores whatever it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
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
			// Positions are zero-based, so selecting position 2 of 3 shows "3/3".
			mIndexView.setText((position + 1) + "/"
					+ mViewList.size());
			ImageView imageView = mViewList.get(position);
			// The image loads each time its page is selected. The cache options set in initViews
			// keep repeat loads cheap.
			imageLoader.displayImage(mImages.get(position), imageView, mOptions);
		}
	}

}
