/*
 * Shows the logged-in user's published needs for one verification status as a paged
 * pull-to-refresh list, with a batch-delete edit mode. sendRequest posts uid, token, page, page
 * size and isVerified to needs/publishes, and myPublishHandler passes the reply to updateView.
 * updateView replaces the list and rebuilds the adapter on page 1, and appends on later pages.
 * Edit mode swaps editLayout for deleteLayout and shows the row checkboxes that the adapter
 * exposes through checkBoxMap. selectAll and cancelAll write the adapter's selection map and its
 * selected-item list. delete asks for confirmation, posts the selected ids to needs/deleteNeeds,
 * and deleteHandler then leaves edit mode and reloads page 1. The constructor fetches nothing;
 * initRequest starts the first load.
 */
package com.syvafen.yshpb.ui.pc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.PublishItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.MyPublishResp;
import com.syvafen.yshpb.ui.adapter.MyPublishListAdapter;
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

/**
 * 我的需求
 */
public class MyPublishPagerView extends LinearLayout {

	/**
	 * Context from the constructor, used for toasts, string lookups, the confirm dialog, the
	 * progress dialog and the HTTP requests.
	 */
	private Context mContext = null;
	
	/**列表控件**/
	private PullToRefreshListView pullToRefreshListView = null;
	/**
	 * Inner list taken from the pull-to-refresh wrapper; the adapter is set on this list, not on
	 * the wrapper.
	 */
	private ListView listView = null;
	
	/**列表每一行的复选框**/
	private Map<Integer, CheckBox> checkBoxMap = new HashMap<Integer, CheckBox>();
	
	/**列表数据**/
	private ArrayList<PublishItem> publishItems = new ArrayList<PublishItem>();
	
	/**
	 * Visible only in edit mode; every toggle in this class sets deleteLayout and editLayout to
	 * opposite visibilities.
	 */
	private LinearLayout deleteLayout = null;
	private LinearLayout editLayout = null;
	/**
	 * Replaced by initAdapter on each page-1 load; the selection map, the selected-item list and
	 * the row checkboxes read by this view all live here.
	 */
	private MyPublishListAdapter adapter = null;
	
	/**通过CheckBox显示在列表底部**/
	private LinearLayout selectButtonLayout = null;
	private LinearLayout delButtonLayout = null;
	private LinearLayout cancelButtonLayout = null;
	/**
	 * Also handed to the adapter; its checked state decides whether a click on the select row
	 * clears all or selects all.
	 */
	private CheckBox allCheckBox = null;
	
	/**底部按钮布局**/
	private LinearLayout bottomLayout = null;
	
	/**页码**/
	private int page = 1;
	
	/**每页显示条目数**/
	private int pageSize = 10;
	
	/**审核状态，为0时隐藏底部按钮**/
	private int isVerified = 2;
	
	/**
	 * Handed to the adapter. Any message it receives leaves edit mode and reloads from the first
	 * page. Selections are cleared before the checkboxes are hidden so no hidden row stays
	 * selected.
	 */
	private Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelAll();
			for(int k = 0; k < checkBoxMap.size(); k++){
				checkBoxMap.get(k).setVisibility(View.GONE);
			}
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			// page is reset before sendRequest so that updateView replaces the list instead of
			// appending to it.
			page = 1;
			sendRequest();
		}
	};
	
	public MyPublishPagerView(Context context, int isVerified) {
		super(context);
		// Must be set before inflate and initViews, because initAdapter reads it to show or hide
		// the bottom bar.
		this.isVerified = isVerified;
        this.mContext = context;
        inflate(context, R.layout.ysh_mypublish_view, this);
        initViews();
        bindListener();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mypublish_listview);
		listView = pullToRefreshListView.getRefreshableView();
		deleteLayout = (LinearLayout) findViewById(R.id.mypublish_delete_layout);
		editLayout = (LinearLayout) findViewById(R.id.mypublish_edit_layout);
		selectButtonLayout = (LinearLayout) findViewById(R.id.mypublish_selectall_view);
		delButtonLayout = (LinearLayout)findViewById(R.id.mypublish_del_layout);
		cancelButtonLayout = (LinearLayout) findViewById(R.id.mypublish_cancel_layout);
		allCheckBox = (CheckBox) findViewById(R.id.mypublish_checkbox);
		bottomLayout = (LinearLayout) findViewById(R.id.buttom_layout);
		// Runs last because it needs listView, allCheckBox and bottomLayout, which are looked up
		// above.
		initAdapter();
	}
	
	/**
	 * 初始化Adapter
	 */
	public void initAdapter() {
		// Status 0 hides the bottom edit bar; any other value shows it.
		if(isVerified == 0) {
    		bottomLayout.setVisibility(View.GONE);
    	} else {
    		bottomLayout.setVisibility(View.VISIBLE);
    	}
		// A new adapter is made on each call, so selections held by the previous adapter are
		// dropped with it.
		adapter = new MyPublishListAdapter(mContext, allCheckBox, orderHandler);
		listView.setAdapter(adapter);
		setAdapter();
	}
	
	/**
	 * Sends a request for the current page, which stays 1 until a pull changes it.
	 */
	public void initRequest() {
		sendRequest();
	}
	
	/**
	 * 设置Adapter
	 */
	public void setAdapter() {
		adapter.setIsVerified(isVerified);
		adapter.setList(publishItems);
		adapter.initSelectedMap();
		adapter.notifyDataSetChanged();
		// Re-read after every list change so the edit and cancel loops act on the current
		// adapter's checkboxes.
		checkBoxMap = adapter.getCheckBoxMap();
	}
	
	/**
	 * 绑定事件
	 */
	public void bindListener() {
		/**编辑**/
		editLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
				// Reads the map by index, so its keys are expected to run from 0 to size-1.
				for(int k = 0; k < checkBoxMap.size(); k++){
					checkBoxMap.get(k).setVisibility(View.VISIBLE);
				}
			}
		});
		
		/**选择框**/
		selectButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header box works as a toggle: checked means clear all, unchecked means
				// select all.
				if(allCheckBox.isChecked()){
					cancelAll();
				} else {
					selectAll();
				}
			}
		});
		
		/**删除各条信息数据**/
		delButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		
		/**取消编辑**/
		cancelButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelAll();
				for(int k = 0; k < checkBoxMap.size(); k++){
					checkBoxMap.get(k).setVisibility(View.GONE);
				}
				editLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts at page 1, so the reply replaces the list.
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; repairPage steps it back if the request
				// fails.
				page++;
				sendRequest();
			}
		});
	}
	
	/**
	 * 删除选中的条目
	 */
	private void delete() {
		if(adapter != null) {
			// An empty selection only shows a toast; no dialog is opened and no request is sent.
			if(ListUtil.isEmpty(adapter.getSelectedPublishItems())) {
				Toast.makeText(mContext, mContext.getString(R.string.ysh_choose_delete_data), Toast.LENGTH_SHORT).show();
			} else {
				CommonDialog dialog = new CommonDialog(mContext, mContext.getString(R.string.pop),
						mContext.getString(R.string.ysh_delete_data_message), new CommonDialog.CancelButton() {
							
							// Cancel runs no code in this view.
							@Override
							public void click() {
								
							}
						}, 
						new CommonDialog.OkButton() {
							@Override
							public void click() {
                                // Empty uid and token are sent when no user is logged in.
                                String uid = "";
                                String token = "";
                                UserItem userItem = YshPBApplication.getInstance().loginUserItem;
                                if(userItem != null) {
                                    uid = userItem.getUid();
                                    token = userItem.getToken();
                                }
								ArrayList<PublishItem> selectedPublishItems = adapter.getSelectedPublishItems();
								// The selection is checked again on confirm; if it is empty, no
								// progress dialog is shown and nothing is sent.
								if(!ListUtil.isEmpty(selectedPublishItems)) {
		                            ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.ysh_delete_date));
									String favIds = "";
									int size = selectedPublishItems.size();
									// Joins the ids with commas and no trailing comma, e.g. ids 5,
									// 8, 13 give "5,8,13", and a single id 5 gives "5".
									for(int i=0; i<size; i++){
										PublishItem publishItem = selectedPublishItems.get(i);
										if(i < size - 1){
											favIds += publishItem.getPubId() + ",";
										}
										if(i == size - 1){
											favIds += publishItem.getPubId();
										}
									}
									Map<String, Object> reqMap = new HashMap<String, Object>();
									reqMap.put("uid", uid);
									reqMap.put("token", token);
									reqMap.put("id", favIds);
									// deleteHandler dismisses the progress dialog that was shown
									// above.
									HttpRequestUtil.sendHttpPostRequest(mContext, "needs/deleteNeeds", reqMap, CommonResp.class, deleteHandler);
								}
							}
						}
					);
				dialog.show();
			}
		}
	}
	
	/**
	 * Each request carries the current page, the page size and the isVerified filter; the reply
	 * goes to myPublishHandler.
	 */
	private void sendRequest() {
	    String uid = "";
        String token = "";
        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        if(userItem != null) {
            uid = userItem.getUid();
            token = userItem.getToken();
        }

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", uid);
		reqMap.put("token", token);
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		reqMap.put("is_verified", isVerified);
		HttpRequestUtil.sendHttpPostRequest(mContext, "needs/publishes", reqMap, MyPublishResp.class, myPublishHandler);
	}
	
	private void updateView(MyPublishResp resp) {
		ArrayList<PublishItem> items = resp.getPublishItems();
		if(items == null){
			items = new ArrayList<PublishItem>();
		}
		
		// Example: page 1 returning 10 items leaves exactly those 10 and rebuilds the adapter
		// through initAdapter.
		if (page == 1) {
			publishItems.clear();
			// From here publishItems refers to the list returned by the response.
			publishItems = items;
            initAdapter();
		}

		// Example: page 2 returning 10 items appends them to the first 10, giving 20; only
		// setAdapter runs, not initAdapter.
		if (page > 1) {
			publishItems.addAll(items);
            setAdapter();
		}
	}

	/**
	 * Built with whatever GlobalVariable.currentActivity holds when this view is constructed.
	 */
	private NetHandler myPublishHandler = new NetHandler(GlobalVariable.currentActivity) {

		@Override
		public void handleMessage(Message msg) {
			// Ends the pull animation for every reply, before the base class handles the message.
			pullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			MyPublishResp resp = (MyPublishResp) msg.obj;
			updateView(resp);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On page 2 or later, code 1042 shows the ysh_no_more_data string; on page 1, or with
			// any other code, the server message is shown.
			if (page > 1 && errCode.equals("1042")) {
				Toast.makeText(mContext, mContext.getString(R.string.ysh_no_more_data), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
			// The failed reply is still passed to updateView before the page is stepped back.
			MyPublishResp resp = (MyPublishResp) msg.obj;
			updateView(resp);
			repairPage();
		}

		@Override
		public void netTimeout() {
			// Timeouts, network errors and other errors only step the page back and leave the list
			// as it is.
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
	
	private NetHandler deleteHandler = new NetHandler(GlobalVariable.currentActivity) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the delete progress dialog for every reply, before the base class handles it.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			// Leaves edit mode and reloads page 1 so that the deleted rows disappear from the
			// list.
			cancelAll();
			for(int k = 0; k < checkBoxMap.size(); k++){
				checkBoxMap.get(k).setVisibility(View.GONE);
			}
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			page = 1;
			sendRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Code 3028 gets a fixed message; any other code shows the server text.
			if(errCode.equals("3028")) {
				Toast.makeText(mContext, "部分订单删除失败，这些订单可能通过已审核，请到已通过的列表中刷新查看。", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
			// On failure the view still leaves edit mode and reloads page 1, so the list shows
			// what the server kept.
			cancelAll();
			for(int k = 0; k < checkBoxMap.size(); k++){
				checkBoxMap.get(k).setVisibility(View.GONE);
			}
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			page = 1;
			sendRequest();
		}

	};
	
	/**
	 * 全选选中所有的项目
	 */
	private void selectAll() {
		// Checking the header box first means the next click on the select row goes to cancelAll.
		allCheckBox.setChecked(true);
		if (!ListUtil.isEmpty(publishItems)) {
			List<PublishItem> selectedItems = adapter.getSelectedPublishItems();
			// Marks each index from 0 to n-1 in the adapter's map and adds only items not already
			// selected, so running this twice adds no duplicates.
			for(int i=0;i<publishItems.size(); i++){
				adapter.getSelectedMap().put(i, true);
				PublishItem item = publishItems.get(i);
				if(!selectedItems.contains(item)) {
					selectedItems.add(item);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 取消选中所有的项目
	 */
	private void cancelAll() {
		// With an empty list only the header box is unchecked; the adapter's map and selected list
		// are left unchanged.
		allCheckBox.setChecked(false);
		if (!ListUtil.isEmpty(publishItems)) {
			for(int i=0;i<publishItems.size(); i++){
				adapter.getSelectedMap().put(i, false);
			}
			adapter.getSelectedPublishItems().clear();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Undoes a pull-up increment: page 3 becomes 2 and page 1 stays 1, and the second check keeps
	 * page at 1 or above.
	 */
	private void repairPage() {
		if (page > 1) {
			page--;
		}

		if (page < 1) {
			page = 1;
		}
	}

}
