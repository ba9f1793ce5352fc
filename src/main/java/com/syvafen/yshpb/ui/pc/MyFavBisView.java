/*
 * Lists the user's favourited shops in a pull-to-refresh list and lets them select and delete
 * entries. The constructor inflates the layout, wires the views and listeners, and requests the
 * first page from collect/collectlist. favHandler then merges each reply into shopItems according
 * to the shared page field. The edit bar reveals the per-row checkboxes taken from the adapter's
 * checkBoxMap, and the select-all and cancel buttons drive the adapter's selected map and selected
 * list. Delete asks for confirmation in a dialog, then posts the joined collect ids to
 * collect/deletecollect, and deleteHandler removes the selected items locally and rebuilds the
 * adapter.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.MyFavShopResp;
import com.syvafen.yshpb.ui.adapter.MyFavBisListAdapter;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//第三方商家视图
public class MyFavBisView extends LinearLayout {
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	//第三方商品列表的适配器
	private MyFavBisListAdapter adapter = null;
	private Context mContext = null;
	//删除按钮
	private LinearLayout deleteLayout = null;
	//编辑按钮
	private LinearLayout editLayout = null;
	//选择按钮
	private LinearLayout selectButtonLayout = null;
	//删除按钮
	private LinearLayout delButtonLayout = null;
	//取消按钮
	private LinearLayout cancelButtonLayout = null;
	//全选按钮
	private CheckBox allCheckBox = null;
	//第三方商品的列表CheckBox
	private Map<Integer, CheckBox> checkBoxMap = new HashMap<Integer, CheckBox>();
	
	private int page = 1;			//列表起始页面
	private int pageSize = 10;  	//列表的条目
	
	/**
	 * Read once when the view is built; sendRequest uses this copy, whereas delete reads the
	 * current login user from the application each time.
	 */
	private UserItem loginUserItem = YshPBApplication.getInstance().loginUserItem;
	private ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();
	
	/**
	 * Set by the first initRequest call so that later calls send nothing. The constructor's own
	 * request does not set it.
	 */
	private boolean isInit = false;
	
	public MyFavBisView(Context context){
		super(context);
		mContext = context;
		// The layout must be inflated before initViews, whose findViewById calls look inside it.
		inflate(context, R.layout.ysh_myfav_bis_view, this);
		initViews();
		bindListener();
		sendRequest();
	}
	
	//初始化零件
	public void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myfav_listview);
		listView = pullToRefreshListView.getRefreshableView();
		deleteLayout = (LinearLayout) findViewById(R.id.myfav_delete_layout);
		editLayout = (LinearLayout) findViewById(R.id.myfav_edit_layout);
		selectButtonLayout = (LinearLayout) findViewById(R.id.myfav_selectall_view);
		delButtonLayout = (LinearLayout) findViewById(R.id.myfav_del_layout);
		cancelButtonLayout = (LinearLayout) findViewById(R.id.myfav_cancel_layout);
		allCheckBox = (CheckBox) findViewById(R.id.myfav_checkbox);
		// The adapter is created only after allCheckBox is found, because the adapter is
		// constructed with that checkbox.
		initAdapter();
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter(){
		adapter = new MyFavBisListAdapter(mContext, allCheckBox);
		listView.setAdapter(adapter);
		setAdapter();
	}
	
	/**
	 * 为ListView设置适配器
	 */
	public void setAdapter() {
		// Each call resets the adapter's selection through initSelectedMap and re-reads
		// checkBoxMap, so the edit and cancel loops work on the map the current adapter reports.
		adapter.setList(shopItems);
		adapter.initSelectedMap();
		adapter.notifyDataSetChanged();
		checkBoxMap = adapter.getCheckBoxMap();
	}
	
	public void initRequest(){
		if(!isInit){
			isInit = true;
			sendRequest();
		}
	}
	
	//发送请求
	private void sendRequest(){
		String uid = "";
		String token = "";
		if(loginUserItem != null){
			uid = loginUserItem.getUid();
			token = loginUserItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("type", "0");
		reqMap.put("uid", uid);
		reqMap.put("page", page);
		reqMap.put("pagesize", pageSize);
		reqMap.put("token", token);
		HttpRequestUtil.sendHttpPostRequest(mContext, "collect/collectlist",
				reqMap, MyFavShopResp.class, favHandler);
	}

	//绑定监听器
	public void bindListener() {
		editLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
				// Walks keys 0 to size-1, so it relies on checkBoxMap being keyed by consecutive
				// row positions.
				for (int i = 0; i < checkBoxMap.size(); i ++) {
					CheckBox checkBox = checkBoxMap.get(i);
					checkBox.setVisibility(View.VISIBLE);
				}
			}
		});
		
		selectButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The select-all box toggles: when it is checked, a tap clears everything; when it
				// is unchecked, a tap selects every row.
				if (allCheckBox.isChecked()) {
					cancelAll();
				}else {
					selectAll();
				}
			}
		});
		
		delButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete goes on to the confirmation dialog only when at least one item is
				// selected; otherwise a hint toast is shown.
				if (!ListUtil.isEmpty(adapter.getSelectedBusinessItems())) {
					delete();
				}else {
					Toast.makeText(mContext, mContext.getString(R.string.ysh_choose_delete_data), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		cancelButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode clears the selection first, then hides the row checkboxes and
				// restores the edit bar.
				cancelAll();
				for (int i = 0; i < checkBoxMap.size(); i ++) {
					CheckBox checkBox = checkBoxMap.get(i);
					checkBox.setVisibility(View.GONE);
				}
				allCheckBox.setChecked(false);
				editLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down restarts at page 1. Pull up asks for the next page, which repairPage
				// rolls back if the request fails.
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				sendRequest();
			}
		});
	}
	
	/**
	 * 全选
	 */
	private void selectAll() {
		allCheckBox.setChecked(true);
		List<ShopItem> selectedItems = adapter.getSelectedBusinessItems();
		if(!ListUtil.isEmpty(shopItems)){
			for (int i = 0; i < shopItems.size(); i++) {
				// Marks each row position as selected and adds its item to the adapter's selected
				// list. The contains check keeps an item from being added twice when some rows
				// were already selected.
				adapter.getSelectedMap().put(i, true);
				ShopItem item = shopItems.get(i);
				if(!selectedItems.contains(item)){
					selectedItems.add(item);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 全不选
	 */
	private void cancelAll() {
		allCheckBox.setChecked(false);
		// The per-position flags are reset only when there are items, but the selected list is
		// cleared either way.
		if(!ListUtil.isEmpty(shopItems)){
			for (int i = 0; i < shopItems.size(); i++) {
				adapter.getSelectedMap().put(i, false);
			}
			adapter.notifyDataSetChanged();
		}
		adapter.getSelectedBusinessItems().clear();
	}
	
	//请求收藏的Handler
	private NetHandler favHandler = new NetHandler(GlobalVariable.currentActivity) {
		
		@Override
		public void handleMessage(Message msg) {
			// Ends the refresh animation for every reply before NetHandler dispatches it.
			pullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			MyFavShopResp resp = (MyFavShopResp) msg.obj;
			updateView(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Code 3018 on a page after the first shows the no-more-data text; any other failure
			// shows the server message.
			if(page > 1 && errCode.equals("3018")){
				Toast.makeText(MyFavBisView.this.mContext, MyFavBisView.this.mContext.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(MyFavBisView.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
			repairPage();
		}

		@Override
		public void netTimeout() {
			repairPage();
		}

		@Override
		public void networkErr() {
			repairPage();
		}

		@Override
		public void otherErr() {
			repairPage();
		}
	};
	
	//删除的Handler
	private NetHandler deleteHandler = new NetHandler(GlobalVariable.currentActivity) {
		
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog shown before the delete request is closed whatever the result.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			//删除收藏的商家
			shopItems.removeAll(adapter.getSelectedBusinessItems());
			initAdapter();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(MyFavBisView.this.mContext, errMsg, Toast.LENGTH_SHORT).show();
			
		}
	};
	
	/**
	 * 格式化页数
	 */
	private void repairPage(){
		// A failed page is stepped back so the next pull-up retries it: page 2 becomes 1, and page
		// 1 is left at 1.
		if(page > 1){
			page = page - 1;
		}
		if(page < 1){
			page = 1;
		}
	}
	
	/**
	 * 显示商品列表
	 * @param resp
	 */
	private void updateView(MyFavShopResp resp){
		if(resp != null){
			ArrayList<ShopItem> items = resp.getShopItems();
			// A null response or a null item list leaves what is shown unchanged.
			if(items == null){
				items = new ArrayList<ShopItem>();
			}else {
				// Page 1 replaces shopItems with the response list and rebuilds the adapter; later
				// pages append and refresh through setAdapter.
				if(page == 1){
					shopItems.clear();
					shopItems = items;
					initAdapter();
				}
				if(page > 1){
					shopItems.addAll(items);
					setAdapter();
				}
			}
		}
	}
	
	private void delete(){
		// 删除提示框
		CommonDialog dialog = new CommonDialog(mContext, mContext.getString(R.string.pop),
				mContext.getString(R.string.ysh_delete_data_message), new CommonDialog.CancelButton() {
					@Override
					public void click() {
					}
				}, new CommonDialog.OkButton() {
					@Override
					public void click() {
						//执行删除操作
						if(adapter != null){
							// The current login user is read here, so empty uid and token are sent
							// if nobody is logged in.
							String uid = "";
							String token = "";
							UserItem userItem = YshPBApplication.getInstance().loginUserItem;
							if(userItem != null){
								uid = userItem.getUid();
								token = userItem.getToken();
							}
							ArrayList<ShopItem> selectedShopItems = adapter.getSelectedBusinessItems();
							if(!ListUtil.isEmpty(selectedShopItems)){
								ProgressUtil.showProgressDialog(MyFavBisView.this.mContext, MyFavBisView.this.mContext.getString(R.string.ysh_delete_date));
								// Builds a comma-separated id string with no trailing comma:
								// collect ids 4, 7 and 9 give "4,7,9", and a single id 4 gives
								// "4".
								String favIds = "";
								int size = selectedShopItems.size();
								for(int i = 0; i < size; i++){
									ShopItem shopItem = selectedShopItems.get(i);
									if(i < size-1){
										favIds = favIds + shopItem.getCollectId() + ",";
									}
									if(i == size-1){
										favIds = favIds + shopItem.getCollectId();
									}
								}
								Map<String, Object> reqMap = new HashMap<String, Object>();
								reqMap.put("uid", uid);
								reqMap.put("token", token);
								reqMap.put("collect_id", favIds);
								HttpRequestUtil.sendHttpPostRequest(MyFavBisView.this.mContext, "collect/deletecollect",
										reqMap, CommonResp.class, deleteHandler);
							}
						}
					}
		});
		// Only the dialog's OK button sends the delete request; its cancel button does nothing.
		dialog.showDialog();
	}

}
