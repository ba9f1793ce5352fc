/*
 * Lists shops for one category under two tabs, all and nearby, each a custom view swapped into a
 * single container. Intent extras give the category id, the title and a meal-page flag. On a meal
 * page, meal types are rebuilt from JSON cached in shared preferences and handed to both views
 * before their parameter maps are built. The all tab is loaded and selected first, and a tab's
 * data is reloaded only when switching to it. Filter maps returned to onActivityResult are passed
 * to the matching view by request code.
 */
package com.syvafen.yshpb.ui.kinds;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.MealItem;
import com.syvafen.yshpb.logic.model.PopuItem;
import com.syvafen.yshpb.logic.model.response.MealResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopListActivity extends BaseActivity implements OnClickListener{
	private Button mWholeButton;//全部
	private Button mNearButon;//附近
	/**
	 * Tab whose data is currently loaded. onClick compares it by reference to tell a tab switch
	 * from a repeat tap.
	 */
	private Button mSelectedButton;//被选button
	private LinearLayout mContainerView;
	private ShopWholeView mWholeView;//全部list
	private ShopNearView mNearView;//附近list
	
	/** 分类ID */
	private int cateId;
	/** 分类名 */
	private String name;
	/** 是否是会餐 */
	private boolean isMealPage = false;
	// 存放餐类型 id:餐ID name:餐类型
	private ArrayList<PopuItem> mealTypeList = new ArrayList<PopuItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		// Must run before initViews, which passes mealTypeList to both views.
		if (isMealPage) {
			initMealList();
		}
		initViews();
		bindListener();
		loadDefault();
	}
	
	/** 组装定餐List<PopuItem> */
	private void initMealList() {
		// A missing or empty cache, a null parse result or an empty meal list all leave
		// mealTypeList empty.
		String jsonData = SharedPreferencesUtil.getSharedPreferences(mContext,
				"sp_key_meal_data", "");
		if (TextUtils.isEmpty(jsonData)) {
			return;
		}
		Gson gson = new Gson();
		MealResp mealResp = gson.fromJson(jsonData, MealResp.class);
		if (mealResp == null) {
			return;
		}
		ArrayList<MealItem> mealList = mealResp.getMealItemList();
		if (ListUtil.isEmpty(mealList)) {
			return;
		}
		// Copies only the id and name of each meal into a new PopuItem.
		for (int i = 0; i < mealList.size(); i++) {
			PopuItem mealItem = new PopuItem();
			mealItem.setId(mealList.get(i).getId());
			mealItem.setName(mealList.get(i).getName());
			mealTypeList.add(mealItem);
		}
	}

	private void getBundle() {
		Bundle extras = getIntent().getExtras();
		// Missing extras, or missing keys, leave cateId at 0, name null and isMealPage false.
		if (extras != null) {
			cateId = extras.getInt("cateId");
			name = extras.getString("name");
			isMealPage = extras.getBoolean("isMealPage");
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, name, null, false, true, true);
		mContainerView = (LinearLayout) findViewById(R.id.shop_container);
		mWholeButton = (Button) findViewById(R.id.shop_bottom_whole);
		mNearButon = (Button) findViewById(R.id.shop_bottom_near);
		mWholeView = new ShopWholeView(mContext,isMealPage,cateId,imageLoader);
		mNearView = new ShopNearView(mContext,isMealPage,cateId);
		mWholeView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		mNearView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Meal types are set on each view before initParamHashMap is called on it.
		mWholeView.setMealTypeList(mealTypeList);
		mNearView.setMealTypeList(mealTypeList);
		mWholeView.initParamHashMap();
		mNearView.initParamHashMap();
	}
	
	private void loadDefault(){
		// The all tab starts loaded and selected; the nearby view does no initData until its tab
		// is tapped.
		mWholeView.initData();
		mSelectedButton = mWholeButton;
		setSelected();
		mContainerView.removeAllViews();
		mContainerView.addView(mWholeView);
	}

	@Override
	public void bindListener() {
		mWholeButton.setOnClickListener(this);
		mNearButon.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_shop_list;
	}

	@Override
	public void onClick(View v) {
		// The container is cleared on every click and the tapped tab's view is re-added even on a
		// repeat tap, but initData runs only when the selection changes.
		mContainerView.removeAllViews();
		switch (v.getId()) {
		case R.id.shop_bottom_whole:
			mContainerView.addView(mWholeView);
			if (mSelectedButton != mWholeButton) {
				mWholeView.initData();
				mSelectedButton = mWholeButton;
				setSelected();
			}
			break;
		case R.id.shop_bottom_near:
			mContainerView.addView(mNearView);
			if (mSelectedButton != mNearButon) {
				mNearView.initData();
				mSelectedButton = mNearButon;
				setSelected();
			}
			break;
		default:break;
	}
		
	}
	
	private void setSelected() {
		// Clears both buttons, then marks only the current one as selected.
		mWholeButton.setSelected(false);
		mNearButon.setSelected(false);
		if (mSelectedButton != null) {
			mSelectedButton.setSelected(true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 with data is handled. Request code 1000 sends the returned map to
		// the all view and 2000 sends it to the nearby view; other request codes are ignored.
		if (resultCode == 1000 && data != null){
			HashMap<String, Object> paramHashMap = (HashMap<String, Object>) data.getSerializableExtra("hashMap");
			if (requestCode == 1000) {
				if (mWholeView != null) {
					mWholeView.sendRequest(paramHashMap);
				}
			} else if (requestCode == 2000) {
				if (mNearView != null) {
					mNearView.sendRequest(paramHashMap);
				}
			}
		}
	}
}
