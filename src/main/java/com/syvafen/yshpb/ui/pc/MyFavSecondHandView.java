/*
 * Shows the logged-in user's favorites list, fetched from collect/collectlist with type 1, with
 * pull-down refresh, pull-up paging and an edit mode for selecting and deleting entries. Refresh
 * gestures set page and call sendRequest; favHandler passes the reply to updateView, which
 * replaces threadItems and rebuilds the adapter on page 1, or appends and rebinds on later pages.
 * Selection state lives in the adapter: selectAll and cancelAll change its selected map and model
 * list, and delete posts the selected collect ids to collect/deletecollect after a confirm dialog.
 * Every adapter rebind refreshes checkBoxMap, so the edit and cancel buttons act on the current
 * adapter's check boxes. The first load happens only through initRequest, which runs at most once.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ThreadItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.MyFavThreadResp;
import com.syvafen.yshpb.ui.adapter.MyFavSecondHandListAdapter;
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

public class MyFavSecondHandView extends LinearLayout{

	private ListView mListView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ArrayList<ThreadItem> threadItems = new ArrayList<ThreadItem>();
	private MyFavSecondHandListAdapter adapter = null;
	private Context mContext = null;
	private LinearLayout deleteLayout = null;
	private LinearLayout editLayout = null;
	private LinearLayout selectButtonLayout = null;
	private LinearLayout delButtonLayout = null;
	private LinearLayout cancelButtonLayout = null;
	private CheckBox allCheckBox = null;
	/**
	 * Replaced by the adapter's own map in setAdapter; the edit and cancel handlers read it by
	 * integer keys 0 to size minus 1.
	 */
	private Map<Integer, CheckBox> checkBoxMap = new HashMap<Integer, CheckBox>();
	/**
	 * One-based page number sent with each request; a pull-up increments it before the request,
	 * and repairPage rolls it back when the request fails.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Read once, when the view is built; if it is null, sendRequest sends an empty uid and token.
	 */
	private UserItem loginUserItem = YshPBApplication.getInstance().loginUserItem;
	/**
	 * Set by initRequest so that the first load is sent only once, however often initRequest is
	 * called.
	 */
	private boolean isInit = false;

	
	/**
	 * 我的收藏接口返回结果处理
	 */
	private NetHandler favHandler = new NetHandler(GlobalVariable.currentActivity){
		
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull-to-refresh animation for every reply, success or failure, before the
			// message goes on to the base handler.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			MyFavThreadResp resp = (MyFavThreadResp)msg.obj;
			updateView(resp);
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On a later page, error code 3018 is shown as the no-more-data string instead of the
			// server text. For example, page 3 with 3018 shows that string, and repairPage then
			// moves page back to 2.
			if(page > 1 && errCode.equals("3018")){
				Toast.makeText(mContext, mContext.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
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
	
	
	/**
	 * 移除收藏接口返回结果处理
	 */
	private NetHandler deleteHandler = new NetHandler(GlobalVariable.currentActivity) {
		
		@Override
		public void handleMessage(Message msg) {
			// Hides the progress dialog that the delete confirmation shows before posting the
			// request.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		
		@Override
		public void onSuccess(Message msg) {
			// Leaves edit mode, removes the selected items from threadItems, then initAdapter
			// binds a new adapter so the removed rows and the old selection state go away.
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			threadItems.removeAll(adapter.getThreadModels());
			initAdapter();
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	
	public MyFavSecondHandView(Context context) {
		super(context);
		mContext = context;
		// The layout must be inflated before initViews, because every findViewById there looks
		// inside it.
		inflate(context, R.layout.ysh_myfav_secondhand_view, this);
		initViews();
		bindListener();
		// Binds the still-empty threadItems so the list has an adapter and a checkBoxMap before
		// any data arrives.
		initAdapter();
	}
	
	
	/**
	 * 初始化控件
	 */
	public void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myfav_secondhand_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		deleteLayout = (LinearLayout) findViewById(R.id.myfav_delete_layout);
		editLayout = (LinearLayout) findViewById(R.id.myfav_edit_layout);
		selectButtonLayout = (LinearLayout) findViewById(R.id.myfav_selectall_view);
		delButtonLayout = (LinearLayout) findViewById(R.id.myfav_del_layout);
		cancelButtonLayout = (LinearLayout) findViewById(R.id.myfav_cancel_layout);
		allCheckBox = (CheckBox) findViewById(R.id.myfav_checkbox);
	}
	
	
	/**
	 * 绑定监听器
	 */
	public void bindListener() {
		// 编辑
		editLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the check box of each row registered in checkBoxMap, for keys 0 to size
				// minus 1.
				for (int i = 0; i < checkBoxMap.size(); i++) {
					checkBoxMap.get(i).setVisibility(View.VISIBLE);
				}
				editLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
			}
		});
		
		
		// 全选
		selectButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The select-all row works as a toggle driven by allCheckBox's current state.
				if(allCheckBox.isChecked()){
					cancelAll();
				}else{
					selectAll();
				}
			}
		});
		
		
		// 删除
		delButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion needs at least one item in the adapter's selected-model list; otherwise
				// a prompt is shown and no dialog opens.
				if(ListUtil.isEmpty(adapter.getThreadModels())){
					Toast.makeText(mContext, mContext.getString(R.string.ysh_choose_delete_data), Toast.LENGTH_SHORT).show();
				}else{
					delete();
				}
			}
		});
		
		
		// 取消
		cancelButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel clears the selection first, then hides the check boxes and returns to the
				// edit button.
				cancelAll();
				for(int i = 0; i < checkBoxMap.size(); i++){
					checkBoxMap.get(i).setVisibility(View.GONE);
				}
				allCheckBox.setChecked(false);
				editLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
			}
		});
		
		// 下拉刷新、上拉加载更多
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes updateView replace the list instead of appending to
				// it.
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before sending; if the request fails, repairPage undoes the
				// increment so a retry asks for the same page.
				page++;
				sendRequest();
			}
		});
	}
	
	
	/**
	 * 初始化适配器并设置
	 */
	public void initAdapter(){
		// A new adapter is made each time, bound to allCheckBox, so its selected map and model
		// list start over.
		adapter = new MyFavSecondHandListAdapter(mContext, allCheckBox);
		setAdapter();
	}
	
	
	/**
	 * 设置适配器
	 */
	public void setAdapter(){
		adapter.setList(threadItems);
		mListView.setAdapter(adapter);
		// The selected map is set up after the list is attached, and checkBoxMap is read last so
		// it points at this adapter's check boxes.
		adapter.initSelectedMap();
		adapter.notifyDataSetChanged();
		checkBoxMap = adapter.getCheckBoxMap();
	}
	
	
	/**
	 * 初始化请求数据，有且仅有一次
	 */
	public void initRequest(){
		if(!isInit){
			isInit = true;
			// Loads page 1, because page still holds its starting value of 1 unless a refresh
			// gesture has already changed it.
			sendRequest();
		}
	}
	
	
	/**
	 * 我的收藏
	 */
	private void sendRequest(){
		String uid = "";
		String token = "";
		if(loginUserItem != null){
			uid = loginUserItem.getUid();
			token = loginUserItem.getToken();
		}
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("type", "1");
		reqMap.put("uid", uid);
		reqMap.put("page", page);
		reqMap.put("pagesize", pageSize);
		reqMap.put("token", token);
		// favHandler receives the parsed MyFavThreadResp, or the failure callbacks that call
		// repairPage.
		HttpRequestUtil.sendHttpPostRequest(mContext, "collect/collectlist", reqMap, MyFavThreadResp.class, favHandler);
	}
	
	
	/**
	 * 刷新UI
	 * @param resp
	 */
	private void updateView(MyFavThreadResp resp){
		ArrayList<ThreadItem> items = resp.getThreadItems();
		// A null item list leaves the shown list and adapter unchanged.
		if(items == null){
			items = new ArrayList<ThreadItem>();
		}else{
			// Page 1 swaps in the reply's list and rebuilds the adapter; later pages append and
			// rebind the same adapter. For example, 10 rows plus a page 2 of 10 items gives 20
			// rows.
			if(page == 1){
				threadItems.clear();
				threadItems = items;
				initAdapter();
			}
			if(page > 1){
				threadItems.addAll(items);
				setAdapter();
			}
		}
	}
	
	
	/**
	 * 全选
	 */
	private void selectAll(){
		allCheckBox.setChecked(true);
		// This is the adapter's own list, changed in place; the contains check keeps items already
		// selected from being added twice.
		List<ThreadItem> selectedItems = adapter.getThreadModels();
		if(!ListUtil.isEmpty(threadItems)){
			for(int i = 0; i < threadItems.size(); i++){
				// The selected map is keyed by row position, matching indexes in threadItems.
				adapter.getSelectedMap().put(i, true);
				ThreadItem item = threadItems.get(i);
				if(!selectedItems.contains(item)){
					selectedItems.add(item);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 取消全选
	 */
	private void cancelAll(){
		allCheckBox.setChecked(false);
		if(!ListUtil.isEmpty(threadItems)){
			for(int i = 0; i < threadItems.size(); i++){
				adapter.getSelectedMap().put(i, false);
			}
			// The adapter's selected models are cleared only when threadItems is non-empty.
			adapter.getThreadModels().clear();
		}
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 确认后删除选中的收藏
	 */
	private void delete(){
		CommonDialog dialog = new CommonDialog(mContext, mContext.getString(R.string.pop), mContext.getString(R.string.ysh_delete_data_message), new CommonDialog.CancelButton() {
			@Override
			public void click() {
			}
		}, new CommonDialog.OkButton() {
			
			@Override
			public void click() {
				// The login user is read again at click time, not taken from loginUserItem.
				if(adapter != null){
					String uid = "";
					String token = "";
					UserItem userItem = YshPBApplication.getInstance().loginUserItem;
					if(userItem != null){
						uid = userItem.getUid();
						token = userItem.getToken();
					}
					ArrayList<ThreadItem> selectedThreadItems = adapter.getThreadModels();
					if(!ListUtil.isEmpty(selectedThreadItems)){
						ProgressUtil.showProgressDialog(mContext, "正在删除选中的数据...");
						// Joins the collect ids with commas and no trailing comma; ids 5, 8 and 13
						// give "5,8,13".
						String favIds = "";
						int size = selectedThreadItems.size();
						for(int i = 0 ; i < size; i++){
							ThreadItem threadItem = selectedThreadItems.get(i);
							if(i < size - 1){
								favIds += (threadItem.getCollectId() + ",");
							}
							if(i == size - 1){
								favIds += threadItem.getCollectId();
							}
						}
						Map<String, Object> reqMap = new HashMap<String, Object>();
						reqMap.put("uid", uid);
						reqMap.put("token", token);
						reqMap.put("collect_id", favIds);
						HttpRequestUtil.sendHttpPostRequest(mContext, "collect/deletecollect", reqMap, CommonResp.class, deleteHandler);
					}
				}
			}
		});
		dialog.showDialog();
	}
	
	
	/**
	 * 纠正页面
	 */
	private void repairPage(){
		// Steps back one page after a failed later page, and keeps page at least 1; page 3 becomes
		// 2, and page 1 stays 1.
		if(page > 1){
			page--;
		}
		if(page < 1){
			page = 1;
		}
	}
}
