/*
 * Shows the detail page of one listing, identified by the "tid" extra. onCreate reads the id,
 * finds the views, binds the click listeners and then posts "omarket/postDetail" with the id as
 * "post_id". The reply arrives on detailHandler, which dismisses the progress dialog and, on
 * success, passes the SecondDetailResp to updateViews. updateViews fills an image pager with one
 * ImageView per URL, builds the attribute rows through showAttrDetail, sets the text fields and
 * stores the phone number that the call button later dials. Tapping an image opens ImagesActivity
 * at the page showing, and the message button opens SecondCommentActivity with the same tid.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.SecondAttrItem;
import com.syvafen.yshpb.logic.model.SecondItem;
import com.syvafen.yshpb.logic.model.response.SecondDetailResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.kinds.ImagesActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 房屋详情
 * 
 */
@SuppressLint("HandlerLeak")
public class SecondDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout imagesLayout = null;
	private TextView imagesNumTextView;
	private ViewPager mViewPager;
	/**
	 * One ImageView per image URL, kept index-aligned with imageUrlList. The pager adapter and the
	 * page listener both index into this list by position.
	 */
	private ArrayList<ImageView> mViewList;

	private LinearLayout detailAttrLayout;

	private TextView titleTextView = null;
	private TextView publishDateTextView = null;
	private TextView priceTextView = null;
	private TextView contentTextView = null;
	private TextView constactTextView = null;
	private TextView telphoneTextView = null;

	private LinearLayout callPhoneLayout = null;
	private LinearLayout replyMessageLayout = null;
	
	/**
	 * Listing id from the launching intent. If it is null or empty, sendRequest does nothing and
	 * the page keeps its laid-out state.
	 */
	private String tid = "";

	/**
	 * Image URLs in display order. The whole list is handed to ImagesActivity when an image is
	 * tapped.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();

	private SecondItem secondItem = null;

	/**
	 * Filled from the response in updateViews. The call button does nothing while it is empty.
	 */
	private String telphone = "";

	/** 图片异步加载的选项配置 */
	private DisplayImageOptions options = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());

		// The order matters: tid must be read before sendRequest uses it, and the views must be
		// found before listeners are bound or a reply updates them.
		getBundle();
		initViews();
		bindListener();
		sendRequest();
	}

	private void getBundle() {
		tid = getIntent().getStringExtra("tid");
	}
	
	@Override
	public void initViews() {

		CommonTitleUtil.initCommonTitle(this, "房屋详情", null, false, true);

		imagesLayout = (RelativeLayout) findViewById(R.id.second_house_detail_images_layout);
		mViewPager = (ViewPager) findViewById(R.id.second_house_detail_image_viewpager);
		imagesNumTextView = (TextView) findViewById(R.id.second_house_detail_images_num_textview);

		detailAttrLayout = (LinearLayout) findViewById(R.id.second_house_detail_attr_layout);

		titleTextView = (TextView) findViewById(R.id.second_house_detail_title_textview);
		publishDateTextView = (TextView) findViewById(R.id.second_house_detail_time_layout);
		priceTextView = (TextView) findViewById(R.id.second_house_detail_price_textview);
		contentTextView = (TextView) findViewById(R.id.second_house_detail_content_textview);
		constactTextView = (TextView) findViewById(R.id.second_house_detail_contact_name_textview);
		telphoneTextView = (TextView) findViewById(R.id.second_house_detail_phone_textview);

		callPhoneLayout = (LinearLayout) findViewById(R.id.second_house_detail_phone_layout);
		replyMessageLayout = (LinearLayout) findViewById(R.id.second_house_detail_message_layout);

		// A transparent placeholder shows while an image loads. Images are cached in memory and on
		// disk, and their EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_transparent_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	private void sendRequest() {
		// Without an id, no dialog is shown and no request is sent.
		if (!StringUtil.isEmpty(tid)) {
			ProgressUtil.showProgressDialog(this, "正在加载中...");
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("post_id", tid);
			// The reply comes back through detailHandler, whose handleMessage dismisses the dialog
			// shown above.
			HttpRequestUtil.sendHttpPostRequest(this, "omarket/postDetail", reqMap, SecondDetailResp.class,
					detailHandler);
		}
	}

	@Override
	public void bindListener() {
		callPhoneLayout.setOnClickListener(this);
		replyMessageLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_house_detail_activity;
	}

	/**
	 * If the response holds no item, every view stays as laid out.
	 */
	private void updateViews(SecondDetailResp resp) {
		secondItem = resp.getSecondItem();
		if (secondItem != null) {
			String[] images = secondItem.getImageUrls();
			if (images != null && images.length > 0) {
				imagesLayout.setVisibility(View.VISIBLE);
				// The counter starts on page one, for example "1/3" for three images.
				// MyPageChangeListener rewrites it on each page change.
				imagesNumTextView.setText("1/" + images.length);
				if (mViewList == null) {
					mViewList = new ArrayList<ImageView>();
				} else {
					mViewList.clear();
				}
				for (int i = 0; i < images.length; i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// This default background shows until the image loader fills the view.
					imageView.setBackgroundResource(R.drawable.ysh_default_img_ad);
					mViewList.add(imageView);
					imageUrlList.add(images[i]);
				}
				// A fresh adapter makes the pager read the new page count.
				mViewPager.setAdapter(new MyPageAdapter());
				mViewPager.setOnPageChangeListener(new MyPageChangeListener());
			} else {
				imagesLayout.setVisibility(View.GONE);
			}

			showAttrDetail();

			String title = secondItem.getTitle();
			String dateline = secondItem.getDateline();
			String price = secondItem.getPrice();
			String content = secondItem.getContent();
			String constact = secondItem.getUsername();
			telphone = secondItem.getPhone();

			if (!StringUtil.isEmpty(title)) {
				// The title and content may carry HTML markup, which Html.fromHtml renders.
				titleTextView.setText(Html.fromHtml(title));
			}
			if (!StringUtil.isEmpty(dateline)) {
				publishDateTextView.setText("发布时间：" + TimeUtil.formatPHPTime(dateline));
			}
			// Double.valueOf throws on a null or non-numeric price. That case and any value of
			// zero or less both show the negotiable-price text. For example, "1200" shows "1200元",
			// while "0" or "abc" shows the fallback.
			try {
				if (Double.valueOf(price) > 0) {
					priceTextView.setText(price + "元");
				} else {
					priceTextView.setText("价格面议");
				}
			} catch (Exception e) {
				priceTextView.setText("价格面议");
			}
			if (!StringUtil.isEmpty(content)) {
				contentTextView.setText(Html.fromHtml(content));
			} else {
				contentTextView.setText("暂无描述");
			}
			if (!StringUtil.isEmpty(constact)) {
				constactTextView.setText(constact);
			} else {
				constactTextView.setText("匿名");
			}
			if (!StringUtil.isEmpty(telphone)) {
				telphoneTextView.setText(telphone);
			} else {
				telphoneTextView.setText("无");
			}
		}
	}

	/**
	 * Rebuilds detailAttrLayout with one inflated name/value row per attribute of secondItem, so
	 * it relies on updateViews having set secondItem to a non-null item. A null or empty attribute
	 * list returns before removeAllViews, so any earlier rows stay.
	 */
	private void showAttrDetail() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		ArrayList<SecondAttrItem> secondAttrItemList = secondItem.getSecondAttrItemList();
		if (!ListUtil.isEmpty(secondAttrItemList)) {
			detailAttrLayout.removeAllViews();
			/** 属性列表 */
			for (int i = 0; i < secondAttrItemList.size(); i++) {
				String inputType = secondAttrItemList.get(i).getInputType();
				String name = secondAttrItemList.get(i).getName();
				String attrValue = secondAttrItemList.get(i).getAttrValue();
				String unit = secondAttrItemList.get(i).getUnit();

				View contentView = mInflater.inflate(R.layout.ysh_second_detail_attr_layout, null);
				TextView nameTextView = (TextView) contentView.findViewById(R.id.second_detail_attr_name_textview);
				TextView valueTextView = (TextView) contentView.findViewById(R.id.second_detail_attr_value_textview);

				if (!StringUtil.isEmpty(name)) {
					nameTextView.setText(name + ":");
				}
				StringBuffer value = new StringBuffer();
				value.append("");
				// For type "0", each child contributes the label that getValueStr finds for its
				// attrValue, joined with no separator. For example, a child with avalue
				// "1:south|2:north" and attrValue "2" adds "north".
				if ("0".equals(inputType)) {// inputType为0时，称为二级属性
					ArrayList<SecondAttrItem> secondAttrList = secondAttrItemList.get(i).getSecondAttrItemList();
					if (!ListUtil.isEmpty(secondAttrList)) {// value值是从二级属性中获取
						for (int j = 0; j < secondAttrList.size(); j++) {
							String attrvalue = secondAttrList.get(j).getAttrValue();
							String avalue = secondAttrList.get(j).getAvalue();
							value.append(getValueStr(avalue, attrvalue));
						}
					}
				} else if (!"select".equals(inputType) && !"radio".equals(inputType)) {// select或radio类型不显示值
					if (!StringUtil.isEmpty(attrValue)) {
						value.append(attrValue);
						valueTextView.setText(attrValue);
					}
					if (!StringUtil.isEmpty(unit)) {
						value.append(unit);
					}
				}
				// This runs last, so it overrides the earlier setText and the row always shows the
				// built string, which may be empty.
				valueTextView.setText(value.toString());
				detailAttrLayout.addView(contentView);
			}
		}
	}

	/**
	 * 获取属性值
	 * 
	 * @param avalue 形如"值:名称|值:名称"的候选项
	 * @param attrvalue 选中的值
	 * @return 对应的名称，未找到时为空串
	 */
	private String getValueStr(String avalue, String attrvalue) {
		String value = "";
		if (!TextUtils.isEmpty(avalue)) {
			// The character classes make the split happen on a literal bar and a literal colon,
			// not on regex operators.
			String[] strs = avalue.split("[|]");
			for (int i = 0; i < strs.length; i++) {
				if (!TextUtils.isEmpty(strs[i])) {
					try {
						// An entry with no colon whose key matches throws on arr[1]. The catch
						// skips that entry and the search goes on. For example, "1:A|2:B" with "2"
						// returns "B".
						String[] arr = strs[i].split("[:]");
						if (!TextUtils.isEmpty(attrvalue) && attrvalue.equals(arr[0])) {
							value = arr[1];
							break;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.second_house_detail_phone_layout:// 打电话
			if (!StringUtil.isEmpty(telphone)) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the platform's call-phone permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telphone));
				startActivity(phoneIntent);
			}
			break;

		case R.id.second_house_detail_message_layout: // 回帖
			Intent intent = new Intent(mContext, SecondCommentActivity.class);
			intent.putExtra("tid", tid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络
	 */
	private NetHandler detailHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// 关闭
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null) {
				// A payload of any other type is ignored, and the page stays unfilled.
				if (msg.obj instanceof SecondDetailResp) {
					SecondDetailResp resp = (SecondDetailResp) msg.obj;
					updateViews(resp);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 配置适配器
	 * 
	 * 
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count follows mViewList, so it is zero until a reply has built the pages.
			return mViewList != null ? mViewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The size check skips removal when the position lies beyond the current list, for
			// example after updateViews has cleared it.
			if (mViewList != null && mViewList.size() > position)
				((ViewPager) container).removeView(mViewList.get(position));
		}

		/**
		 * 显示position位置的界面并返回对应的对象
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position));
			// Only the first page is loaded here. Other pages load in onPageSelected, so pages the
			// pager creates ahead of time show only the background until they are selected.
			if (position == 0 && imageUrlList.size() > 0) {
				imageLoader.displayImage(imageUrlList.get(position), mViewList.get(position), options);
			}
			mViewList.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ListUtil.isEmpty(imageUrlList)) {
						// 启动目标页面
						Intent intent = new Intent();
						intent.setClass(mContext, ImagesActivity.class);
						// The viewer opens at the page currently showing, which can differ from
						// this page's position.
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
			// No pager state is saved. The pages come from the response data.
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
	 * 界面选择监听
	 * 
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For example, moving to index 2 of 5 images shows "3/5" and then loads that page's
			// image.
			imagesNumTextView.setText((position + 1) + "/" + mViewList.size());

			ImageView imageView = mViewList.get(position);
			imageLoader.displayImage(imageUrlList.get(position), imageView, options);
		}
	}
}
