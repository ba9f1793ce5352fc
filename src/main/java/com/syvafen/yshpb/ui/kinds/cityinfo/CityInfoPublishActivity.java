/*
 * Screen for publishing a local information post: it loads category and area lists from a
 * preference cache or the network, lets the user pick them from drop-down popups, checks the typed
 * form and posts it to "lygbst/insert". The handlers and parse methods fill the shared
 * lifeCateList, childCateList and addressList, which the popups display and the item click
 * listeners read by position. Ids come only from those click listeners, while names are re-read
 * from the text views at submit time. onCreate must run initViews before bindListener and
 * initData, because both use the views it looks up.
 */
package com.syvafen.yshpb.ui.kinds.cityinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeAreaItem;
import com.syvafen.yshpb.logic.model.LifeCateItem;
import com.syvafen.yshpb.logic.model.LifeChildCateItem;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.LifeAreaListResp;
import com.syvafen.yshpb.logic.model.response.LifeCateListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.MyPopWindow;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 同城信息_发布
 */
public class CityInfoPublishActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Submit button from the common title bar; its clicks go to onClick and start
	 * sendPublishRequest.
	 */
	private View rightView;
	// 信息大分类
	private TextView categoryTextView;
	/**
	 * Recreated on every tap of the category field, so the item click listener always dismisses
	 * the popup that is currently showing.
	 */
	private MyPopWindow lifeCatePopupWindow;
	// 信息小分类
	private TextView categoryChildTextView;
	private MyPopWindow childCatePopupWindow;
	// 地区分类
	private TextView addressTextView;
	private MyPopWindow addressPopupWindow;
	// 标题
	private EditText titleEditText;
	// 内容
	private EditText contentEditText;
	// 电话号码
	private EditText phoneEditText;
	// 有效天数
	private EditText dayTimesEditText;

	/**
	 * Holds the form values and names from the last submit attempt; sendPublishRequest overwrites
	 * them before validating and getPublishParams sends them.
	 */
	private String categoryName;
	private String categoryChildName;
	private String addressName;
	private String addressId;
	private String title;
	private String content;
	private String phone;
	private String dayTimes;

	// 信息大分类数据
	private ArrayList<PopuItem> lifeCateList = new ArrayList<PopuItem>();
	/**
	 * Sub-categories of the currently chosen category; the sub-category popup shows it, and its
	 * emptiness decides whether a sub-category is required.
	 */
	private ArrayList<PopuItem> childCateList = new ArrayList<PopuItem>();

	// 生活地区分类数据
	private ArrayList<PopuItem> addressList = new ArrayList<PopuItem>();

	/**
	 * Set only by the item click listeners, so it stays null until the user picks an entry from
	 * the popup.
	 */
	private String cateId;
	private String childCateId;

	/**
	 * Fills the category lists when the network request from initData succeeds; the same steps are
	 * repeated in parseLifeCateJsonResponse for cached JSON.
	 */
	@SuppressLint("HandlerLeak")
	private Handler lifeCateHandler = new NetHandler(this) {
		public void onSuccess(android.os.Message msg) {
			if (null != msg.obj && msg.obj instanceof LifeCateListResp) {
				LifeCateListResp resp = (LifeCateListResp) msg.obj;
				ArrayList<LifeCateItem> list = resp.getLifeCateList();
				if (null != list && list.size() > 0) {
					lifeCateList.clear();
					// Preloads the first category's children so the sub-category popup has entries
					// before any category is tapped.
					ArrayList<LifeChildCateItem> childList = list.get(0).childCateList;

					for (int i = 0; i < list.size(); i++) {
						PopuItem popuItem = new PopuItem();
						popuItem.setId(list.get(i).cateId);
						popuItem.setName(list.get(i).cateName);
						// Each PopuItem keeps its own child list, which lifeCateItemClickListener
						// later reads to rebuild childCateList.
						popuItem.setChildCateList(list.get(i).childCateList);
						lifeCateList.add(popuItem);
					}

					// When the first category has no children, childCateList keeps its earlier
					// contents. For example, categories A with children a1 and a2, and B with
					// none, give lifeCateList [A, B] and childCateList [a1, a2].
					if (ListUtil.isEmpty(childList)) {
						return;
					}

					childCateList.clear();
					for (int i = 0; i < childList.size(); i++) {
						PopuItem popuItem = new PopuItem();
						popuItem.setId(childList.get(i).childId);
						popuItem.setName(childList.get(i).childName);
						childCateList.add(popuItem);
					}
				}
			}
		};

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler lifeAreaHandler = new NetHandler(this) {
		// Builds addressList from the area response; an empty or null list returns early and keeps
		// the old entries.
		public void onSuccess(android.os.Message msg) {
			if (null != msg.obj && msg.obj instanceof LifeAreaListResp) {
				LifeAreaListResp resp = (LifeAreaListResp) msg.obj;
				ArrayList<LifeAreaItem> list = resp.getLifeAreaList();
				if (ListUtil.isEmpty(list)) {
					return;
				}
				addressList.clear();
				for (int i = 0; i < list.size(); i++) {
					PopuItem popuItem = new PopuItem();
					popuItem.setId(list.get(i).areaId);
					popuItem.setName(list.get(i).areaName);
					// 去掉"全部"
					if (!"全部".equals(list.get(i).areaName)) {
						addressList.add(popuItem);
					}
				}
			}
		};

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new NetHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, success or failure, so the dialog from sendPublishRequest is
			// closed before super.handleMessage handles it.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (null != msg.obj && msg.obj instanceof CommonResp) {
				CommonResp resp = (CommonResp) msg.obj;
				showToast(resp.getMsg());
				// Closes the screen only on a successful CommonResp; onFailed shows the error and
				// keeps the form for another try.
				finish();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	// 信息大分类条目点击事件
	private AdapterView.OnItemClickListener lifeCateItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the field that onClick assigned when it opened this popup.
			lifeCatePopupWindow.dismissWindow();
			cateId = lifeCateList.get(position).getId();
			categoryName = lifeCateList.get(position).getName();
			categoryTextView.setText(categoryName);
			ArrayList<LifeChildCateItem> childList = lifeCateList.get(position).childCateList;
			// Picking a category without children clears any sub-category chosen earlier, so stale
			// ids and names are not submitted with it.
			if (ListUtil.isEmpty(childList)) {
				// 无小分类：清掉上一次选中的小分类
				childCateId = null;
				categoryChildName = null;
				categoryChildTextView.setText("");
				childCateList.clear();
				return;
			}
			// Picking a category that has children selects its first child by default, so a
			// sub-category is always filled in.
			childCateId = childList.get(0).childId;
			categoryChildName = childList.get(0).childName;
			// 默认选中第一个小分类
			categoryChildTextView.setText(categoryChildName);

			// Rebuilds the sub-category options for this category; the next tap on the
			// sub-category field shows them.
			childCateList.clear();
			for (int i = 0; i < childList.size(); i++) {
				PopuItem popuItem = new PopuItem();
				popuItem.setId(childList.get(i).childId);
				popuItem.setName(childList.get(i).childName);
				childCateList.add(popuItem);
			}
		}

	};

	// 信息小分类条目点击事件
	private AdapterView.OnItemClickListener childCateItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			childCatePopupWindow.dismissWindow();
			childCateId = childCateList.get(position).getId();
			categoryChildName = childCateList.get(position).getName();
			categoryChildTextView.setText(categoryChildName);
		}
	};

	// 地区分类条目点击事件
	private AdapterView.OnItemClickListener addressItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			addressPopupWindow.dismissWindow();
			// Position indexes the filtered addressList, not the raw server list.
			addressId = addressList.get(position).getId();
			addressName = addressList.get(position).getName();
			addressTextView.setText(addressName);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		initData();
	}

	@Override
	public void initViews() {
		// Title bar reads "发布" with a "提交" button on the right.
		CommonTitleUtil.initCommonTitle(this, "发布", "提交", false, false);
		rightView = findViewById(R.id.common_title_right);
		categoryTextView = (TextView) findViewById(R.id.life_publish_category_textview);
		categoryChildTextView = (TextView) findViewById(R.id.life_publish_category_child_textview);
		addressTextView = (TextView) findViewById(R.id.life_publish_address_textview);
		titleEditText = (EditText) findViewById(R.id.life_publish_title_edittext);
		contentEditText = (EditText) findViewById(R.id.life_publish_content_edittext);
		phoneEditText = (EditText) findViewById(R.id.life_publish_phone_edittext);
		dayTimesEditText = (EditText) findViewById(R.id.life_publish_day_times_edittext);
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		categoryTextView.setOnClickListener(this);
		categoryChildTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_life_publish;
	}

	// 优先使用缓存数据，没有缓存时请求网络
	private void initData() {
		// An empty stored string means no cache, and the category list is fetched from the network
		// instead.
		String lifeCateJsonStr = SharedPreferencesUtil.getSharedPreferences(this, "sp_key_life_category_data", "");
		if (StringUtil.isEmpty(lifeCateJsonStr)) {
			HttpRequestUtil.sendHttpGetRequest(mContext, "lygbst/cate", LifeCateListResp.class, lifeCateHandler);
		} else {
			parseLifeCateJsonResponse(lifeCateJsonStr);
		}
		
		// Areas are loaded the same way, independently of categories; each source may come from
		// cache or network on its own.
		String lifeAreaJsonStr = SharedPreferencesUtil.getSharedPreferences(this, "sp_key_life_area_data", "");
		if (StringUtil.isEmpty(lifeAreaJsonStr)) {
			HttpRequestUtil.sendHttpGetRequest(mContext, "lygbst/area", LifeAreaListResp.class, lifeAreaHandler);
		} else {
			parseLifeAreaJsonResponse(lifeAreaJsonStr);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			sendPublishRequest();
			break;
		case R.id.life_publish_category_textview:
			// A new popup is built from the current list each time, so data that arrives after
			// start-up still shows on the next tap.
			lifeCatePopupWindow = new MyPopWindow(mContext, R.layout.ysh_my_popwindow, lifeCateItemClickListener, lifeCateList);
			lifeCatePopupWindow.showAsDropDown(findViewById(R.id.life_publish_category_layout));
			break;
		case R.id.life_publish_category_child_textview:
			// Anchored to the category layout, like the main category popup.
			childCatePopupWindow = new MyPopWindow(mContext, R.layout.ysh_my_popwindow, childCateItemClickListener, childCateList);
			childCatePopupWindow.showAsDropDown(findViewById(R.id.life_publish_category_layout));
			break;
		case R.id.life_publish_address_textview:
			addressPopupWindow = new MyPopWindow(mContext, R.layout.ysh_my_popwindow, addressItemClickListener, addressList);
			addressPopupWindow.showAsDropDown(findViewById(R.id.life_publish_address_layout));
			break;
		default:
			break;
		}
	}

	// 提交数据
	private void sendPublishRequest() {
		// Names are taken from the text views instead of the click fields, so an unset selection
		// reads as empty.
		categoryName = categoryTextView.getText().toString().trim();
		categoryChildName = categoryChildTextView.getText().toString().trim();
		addressName = addressTextView.getText().toString().trim();
		title = titleEditText.getText().toString().trim();
		content = contentEditText.getText().toString().trim();
		phone = phoneEditText.getText().toString().trim();
		dayTimes = dayTimesEditText.getText().toString().trim();
		
		// Checks run in order and only the first failing rule shows a toast; no request is sent
		// unless every rule passes.
		if (TextUtils.isEmpty(categoryName)) {
			Toast.makeText(this, "信息大分类不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(categoryChildName) && !childCateList.isEmpty()) {
			Toast.makeText(this, "信息小分类不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(addressName)) {
			Toast.makeText(this, "地区分类不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		} else if (Util.getStrLength(title) < 20 || Util.getStrLength(title) > 60) {
			Toast.makeText(this, "标题至少10个汉字,最多30个汉字", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (Util.getStrLength(content) > 1000) {
			Toast.makeText(this, "内容必须在500汉字以内", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Util.isPhone(phone)) {
			Toast.makeText(this, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(dayTimes)) {
			Toast.makeText(this, "有效天数不能为空", Toast.LENGTH_SHORT).show();
		} else if (!isValidDayTimes(dayTimes)) {
			Toast.makeText(this, "请输入1-60的有效天数", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog is closed again in mHandler.handleMessage when the response
			// arrives.
			ProgressUtil.showProgressDialog(mContext, "加载中...");
			HttpRequestUtil.sendHttpPostRequest(mContext, "lygbst/insert", getPublishParams(), CommonResp.class, mHandler);
		}
	}

	// 验证有效天数
	private boolean isValidDayTimes(String dayTimes) {
		try {
			// Integer.valueOf throws on text that is not a number or is outside the int range; the
			// catch turns that into false. For example, "61" gives false, "abc" gives false and
			// "30" gives true.
			int day = Integer.valueOf(dayTimes);
			if (day >= 1 && day <= 60) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 参数
	private Map<String, Object> getPublishParams() {
		// The ids may be null, for example childCateId when the category has no children.
		// effectiveDay is sent as the trimmed string, not a parsed number.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("areaName", addressName);
		map.put("areaID", addressId);
		map.put("categoryName", categoryName);
		map.put("cateId", cateId);
		map.put("categoryChildName", categoryChildName);
		map.put("childCateId", childCateId);
		map.put("title", title);
		map.put("body", content);
		map.put("effectiveDay", dayTimes);
		map.put("contact", phone);
		return map;
	}
	
	// 信息大类小类
	private void parseLifeCateJsonResponse(String json) {
		try {
			Gson gson = new Gson();
			// Gson errors on malformed cached JSON are caught below and logged, leaving the lists
			// as they were.
			LifeCateListResp resp = gson.fromJson(json, LifeCateListResp.class);
			if (null != resp) {
				ArrayList<LifeCateItem> list = resp.getLifeCateList();
				if (null != list && list.size() > 0) {
					lifeCateList.clear();
					// Mirrors lifeCateHandler.onSuccess: all categories go into lifeCateList, and
					// the first category's children go into childCateList.
					ArrayList<LifeChildCateItem> childList = list.get(0).childCateList;

					for (int i = 0; i < list.size(); i++) {
						PopuItem popuItem = new PopuItem();
						popuItem.setId(list.get(i).cateId);
						popuItem.setName(list.get(i).cateName);
						popuItem.setChildCateList(list.get(i).childCateList);
						lifeCateList.add(popuItem);
					}

					if (ListUtil.isEmpty(childList)) {
						return;
					}

					childCateList.clear();
					for (int i = 0; i < childList.size(); i++) {
						PopuItem popuItem = new PopuItem();
						popuItem.setId(childList.get(i).childId);
						popuItem.setName(childList.get(i).childName);
						childCateList.add(popuItem);
					}
				}
			}
		} catch (Exception e) {
			LogX.getInstance().e("---CityInfoMainActivity---", e.toString());
		}
	}

	// 地区列表
	private void parseLifeAreaJsonResponse(String json) {
		try {
			Gson gson = new Gson();
			// Mirrors lifeAreaHandler.onSuccess, applying the same "全部" filter to the cached area
			// JSON.
			LifeAreaListResp resp = gson.fromJson(json, LifeAreaListResp.class);
			if (null != resp) {
				ArrayList<LifeAreaItem> list = resp.getLifeAreaList();
				if (ListUtil.isEmpty(list)) {
					return;
				}
				addressList.clear();

				// Loops over the same list that was fetched into list above, so the index matches
				// list.get(i).
				for (int i = 0; i < resp.getLifeAreaList().size(); i++) {
					PopuItem popuItem = new PopuItem();
					popuItem.setId(list.get(i).areaId);
					popuItem.setName(list.get(i).areaName);
					// 去掉"全部"
					if (!"全部".equals(list.get(i).areaName)) {
						addressList.add(popuItem);
					}
				}
			}
		} catch (Exception e) {
			LogX.getInstance().e("---CityInfoMainActivity---", e.toString());
		}
	}

}
