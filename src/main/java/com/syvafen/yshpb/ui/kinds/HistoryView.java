/*
 * Shows the user's recently opened categories as a row of tappable labels and routes each tap to
 * the screen for that category. The history is read from shared preferences as '|'-separated JSON
 * objects: updateStatus rebuilds the row from it, and resetStatus clears both the stored string
 * and the row. A tap picks a branch by the item's identify string. Most branches start an activity
 * at once, but some first send an HTTP request whose Handler opens the screen when the reply
 * arrives. Those handlers read fields that the click code or an earlier handler set before the
 * request was sent, such as mClickItem, shopItem, shopId and mKindsList.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ConvenienceItem;
import com.syvafen.yshpb.logic.model.GoodsKindItem;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ConvenienceTypeListResp;
import com.syvafen.yshpb.logic.model.response.GoodsKindListResp;
import com.syvafen.yshpb.logic.model.response.KindsListResp;
import com.syvafen.yshpb.logic.model.response.ShopListResp;
import com.syvafen.yshpb.logic.request.JsonUtils;
import com.syvafen.yshpb.ui.kinds.brand.BrandListActivity;
import com.syvafen.yshpb.ui.kinds.convenience.AirTicketActivity;
import com.syvafen.yshpb.ui.kinds.convenience.ConvenienceSubKindsActivity;
import com.syvafen.yshpb.ui.kinds.convenience.ExpressActivity;
import com.syvafen.yshpb.ui.kinds.convenience.HealthConsultantActivity;
import com.syvafen.yshpb.ui.kinds.convenience.MovieActivity;
import com.syvafen.yshpb.ui.kinds.convenience.NumOnlineActivity;
import com.syvafen.yshpb.ui.kinds.convenience.TrainTicketActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderGoodKindsActivity;
import com.syvafen.yshpb.ui.kinds.order.OrderMealActivity;
import com.syvafen.yshpb.ui.kinds.travel.BusLineActivity;
import com.syvafen.yshpb.ui.kinds.travel.ESurfingActivity;
import com.syvafen.yshpb.ui.kinds.washcar.WashCarDetailActivity;
import com.syvafen.yshpb.ui.pc.BindTelphoneActivity;
import com.syvafen.yshpb.util.AssetsUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示最近访问分类的历史记录控件
 */
@SuppressLint("HandlerLeak")
public class HistoryView extends LinearLayout implements View.OnClickListener {

	/**
	 * Log tag used when a stored history entry fails to parse as JSON.
	 */
	private final String TAG = "====HistoryView====";

	/**
	 * Context from the constructor, used to inflate the layout, read and write preferences, build
	 * label views and start every activity.
	 */
	private Context mContext;

	private TextView mHistoryTextView;
	
	/**
	 * Holds one TextView per history entry; emptied and refilled by updateStatus.
	 */
	private LinearLayout mAddView;

	/**
	 * The only view given a click listener in bindListener; tapping it clears the whole history.
	 */
	private View mDeleteView;
	
	/**
	 * Null until the first tap on a history label.
	 */
	private KindItem mClickItem;
	
	/**
	 * Starts as an empty list and is replaced by kindsHandler with the sub-kinds found under ydfw
	 * and then dingcan; the dingcan branch passes it on only when it is non-empty.
	 */
	private ArrayList<KindItem> mKindsList = new ArrayList<KindItem>();
	
	/**
	 * Replaced wholesale by mConvenienceHandler with each reply.
	 */
	private ArrayList<ConvenienceItem> convenienceTypeList = new ArrayList<ConvenienceItem>();
	
	/**
	 * Set by handler when a dingjiu search returns exactly one shop, together with shopId; both
	 * must be set before sendCateListRequest runs, and cateHandler reads shopItem again to pass
	 * the shop to the next screen.
	 */
	private ShopItem shopItem;
	
	private int shopId;

	public HistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HistoryView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Asks for the first page of up to 10 goods categories of the shop in shopId under identify
	 * dingjiu; it takes no parameters, so the caller must fill shopId first.
	 */
	private void sendCateListRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bid", shopId);
		paramHashMap.put("identify", "dingjiu");
		paramHashMap.put("page", 1);
		paramHashMap.put("ppp", 10);
		HttpRequestUtil.sendHttpPostRequest(mContext, "goods/category", paramHashMap, GoodsKindListResp.class,
				cateHandler);
	}
	
	/**
	 * Reply to the category request, tied to the activity that was current when this view was
	 * built. A non-empty list opens OrderGoodsTagActivity with the first category's id (categories
	 * 12 and 15 give catid 12), an empty list does nothing, and a failure shows errMsg.
	 */
	private Handler cateHandler = new NetHandler(GlobalVariable.currentActivity) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof GoodsKindListResp) {
				GoodsKindListResp resp = (GoodsKindListResp) msg.obj;
				ArrayList<GoodsKindItem> kindList = resp.getKindList();
				if (!ListUtil.isEmpty(kindList)) {
					
					Intent intent = new Intent();
					intent.setClass(mContext, OrderGoodsTagActivity.class);
					intent.putExtra("bid", shopId);
					intent.putExtra("item", shopItem);
					intent.putExtra("catid", kindList.get(0).getId());
					intent.putExtra("hideCount", false);
					intent.putExtra("name", "订酒");
					intent.putExtra("identify", "dingjiu");
					mContext.startActivity(intent);
				
				}
			}
		};

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		};
		
	};

	/**
	 * The layout must be inflated into this view before the findViewById calls, which search only
	 * its children. The home kinds list is delivered through kindsHandler; until it runs,
	 * mKindsList is still the empty list from its declaration.
	 */
	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.ysh_history_view, this);
		mHistoryTextView = (TextView) findViewById(R.id.history_textview);
		mAddView = (LinearLayout) findViewById(R.id.history_add_layout);
		mDeleteView = findViewById(R.id.history_delete_layout);
		AssetsUtil.getHomeKinds(mContext, kindsHandler, KindsListResp.class);
		updateStatus();

		bindListener();
	}

	private void bindListener() {
		mDeleteView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the delete control is handled; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.history_delete_layout:
			resetStatus();
			break;

		default:
			break;
		}
	}

	private void resetStatus() {
		// Storing an empty string means the next updateStatus takes its else branch and calls this
		// method again, so the placeholder text stays visible.
		SharedPreferencesUtil.saveSharedPreferences(mContext,
				"sp_key_history_data", "");
		mDeleteView.setVisibility(View.GONE);
		mAddView.removeAllViews();
		mAddView.setVisibility(View.GONE);
		mHistoryTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Public so the host can refresh the row after a tap adds to history. With stored data it
	 * hides the placeholder and rebuilds every label; removeAllViews keeps repeated calls from
	 * duplicating labels.
	 */
	public void updateStatus() {
		String data = SharedPreferencesUtil.getSharedPreferences(mContext,
				"sp_key_history_data", "");
		if (!TextUtils.isEmpty(data)) {
			mHistoryTextView.setVisibility(View.GONE);
			mAddView.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.VISIBLE);
			mAddView.removeAllViews();

			try {
				// Splits on a literal '|', bracketed because a bare | is regex alternation. For
				// example, two JSON objects joined by '|' give two strings and two labels. A
				// segment that is not valid JSON throws JSONException and ends the loop, and
				// labels already added stay in the row.
				String[] array = data.split("[|]");
				if (array != null) {
					for (int i = 0; i < array.length; i++) {
						JSONObject jsonObject = new JSONObject(array[i]);
						// Only these six fields are restored from the stored JSON, so the rebuilt
						// item carries no child kind list.
						final KindItem kindItem = new KindItem();
						kindItem.setId(JsonUtils.getJsonIntValue(jsonObject,
								"id"));
						kindItem.setName(JsonUtils.getJsonStringValue(
								jsonObject, "name"));
						kindItem.setIdentify(JsonUtils.getJsonStringValue(
								jsonObject, "identify"));
						kindItem.setWapUrl(JsonUtils.getJsonStringValue(
								jsonObject, "wapUrl"));
						kindItem.setIconUrl(JsonUtils.getJsonStringValue(
								jsonObject, "iconUrl"));
						kindItem.setTopIconUrl(JsonUtils.getJsonStringValue(
								jsonObject, "topIconUrl"));
						TextView view = new TextView(mContext);
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						view.setLayoutParams(params);
						view.setSingleLine();
						view.setEllipsize(TextUtils.TruncateAt.END);
						view.setPadding(10, 0, 10, 0);
						view.setTextColor(mContext.getResources().getColor(
								R.color.ysh_content_a7a7a7_color));
						view.setBackgroundResource(R.drawable.ysh_history_item_selector);
						view.setGravity(Gravity.CENTER_VERTICAL);
						view.setText(kindItem.getName());
						// The tag carries the item to the click listener below, which reads it
						// back with getTag.
						view.setTag(kindItem);
						mAddView.addView(view);
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The tapped item is kept in a field because the shop-search
								// response is handled later and reads mClickItem. Each search's
								// reply sets it back to the item of the tap that sent it.
								mClickItem = (KindItem) v.getTag();
								// Records the tap through Util.saveHistoryData before navigating;
								// this row is not rebuilt until updateStatus is called again.
								Util.saveHistoryData(mContext, mClickItem);
								if (mClickItem != null) {
									String identify = mClickItem.getIdentify();
									// The title and url extras go only on this shared intent, so
									// branches that build their own Intent or do not use this one
									// don't carry them.
									Intent intent = new Intent();
									intent.putExtra("title",
											mClickItem.getName());
									intent.putExtra("url",
											mClickItem.getWapUrl());
									Bundle bundle = new Bundle();
									// cateId is stored as an int here; the bundle is attached only
									// in the dingcan, dingdangao and default branches.
									bundle.putInt("cateId", mClickItem.getId());
									bundle.putString("name",
											mClickItem.getName());
									if ("dingcan"
											.equals(identify)) {
										// 订餐
										intent.setClass(mContext,
												OrderMealActivity.class);
										// The dingcan sub-kind list is attached only when
										// kindsHandler has filled it with at least one entry.
										if (!ListUtil
												.isEmpty(mKindsList)) {
											bundle.putSerializable(
													"kindItemList",
													mKindsList);
										}
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									} else if ("dingxianhua"
											.equals(identify)
											|| "dingjiu"
													.equals(identify)) {
										// 订花,订酒
										HashMap<String, Object> map = new HashMap<String, Object>();
										// Searches the first page of up to 10 shops in the tapped
										// category; handler then chooses between a single-shop
										// screen and a shop list.
										map.put("page", 1);
										map.put("ppp", 10);
										map.put("catid", mClickItem.getId());
										// Copied into a final local so the anonymous Handler can
										// capture it.
										final KindItem clickedItem = mClickItem;
										HttpRequestUtil.sendHttpPostRequest(
												mContext, "search/business",
												map, ShopListResp.class,
												new Handler() {
													public void handleMessage(Message msg) {
														mClickItem = clickedItem;
														handler.handleMessage(msg);
													}
												});
									} else if ("xichequan"
											.equals(identify)) {
										// 洗车
										Intent i = new Intent(mContext,
												WashCarDetailActivity.class);
										i.putExtra("name",
												mClickItem.getName());
										mContext.startActivity(i);
									} else if ("tutechan"
											.equals(identify)) {
										// 土特产
										YshPBApplication.getInstance()
												.jumpToTutechan(mContext);
									} else if ("dingdangao"
											.equals(identify)) {
										// 订蛋糕
										intent.setClass(mContext,
												CakeShopActivity.class);
										// Sends the tapped item's identify so the next screen
										// knows which category it serves.
										bundle.putBoolean("hideCount", true);
										bundle.putBoolean("isFlower", true);
										bundle.putString("identify", mClickItem.getIdentify());
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									} else if ("jiadianshouhou"
											.equals(identify)
											|| "baoxianshouhou"
													.equals(identify)
											|| "4sshouhou"
													.equals(identify)) {
										// 售后
										intent.setClass(mContext,
												BrandListActivity.class);
										// tid is sent as a String, unlike the int cateId in the
										// bundle.
										intent.putExtra("tid",
												String.valueOf(mClickItem.getId()));
										intent.putExtra("tname",
												mClickItem.getName());
										mContext.startActivity(intent);
										
									} else if ("tianyicheyouhui"
											.equals(identify)) {
										// 天翼车优惠
										intent.setClass(mContext,
												ESurfingActivity.class);
										mContext.startActivity(intent);
									} else if ("gongjiaoluxian"
											.equals(identify)) {
										// 公交路线
										intent.setClass(mContext,
												BusLineActivity.class);
										mContext.startActivity(intent);
									} else if ("feijipiao"
											.equals(identify)) {
										// 飞机票
										intent.setClass(mContext,
												AirTicketActivity.class);
										mContext.startActivity(intent);
									} else if ("huochepiao"
											.equals(identify)) {
										// 火车票
										jumpToHuochepiao(mClickItem);
									} else if ("weizhangchaxun"
											.equals(identify)) {
										// 违章查询
										intent.setClass(mContext,
												TrainTicketActivity.class);
										mContext.startActivity(intent);
										
										// After opening the screen, reports the visit to
										// wftj/submit with the user's uid and token. It is skipped
										// when there is no logged-in user or the token is empty,
										// and the reply goes to a bare Handler that nothing reads.
										String uid = "";
										String token = "";
										UserItem userItem = YshPBApplication.getInstance().loginUserItem;
										
										if (userItem != null) {
											uid = userItem.getUid();
											token = userItem.getToken();
										}
										
										Map<String, Object> reqMap = new HashMap<String, Object>();
										if (!StringUtil.isEmpty(token)) {
											reqMap.put("uid", uid);
											reqMap.put("token", token);
											HttpRequestUtil.sendHttpPostRequest(mContext, "wftj/submit", reqMap, CommonResp.class, new Handler());
										}

									} else if ("kuaidichaxun"
											.equals(identify)) {
										// 快递查询
										intent.setClass(mContext,
												ExpressActivity.class);
										intent.putExtra("cateId", mClickItem
												.getId() + "");
										mContext.startActivity(intent);
									} else if ("jiankangguwen"
											.equals(identify)) {
										// 便民-健康顾问
										intent.setClass(mContext,
												HealthConsultantActivity.class);
										mContext.startActivity(intent);
									} else if ("film"
											.equals(identify)) {
										// 电影
										intent.setClass(mContext,
												MovieActivity.class);
										mContext.startActivity(intent);
									} else if ("numbermarket"
											.equals(identify)) {
										// 靓号
										intent.setClass(mContext,
												TrainTicketActivity.class);
										mContext.startActivity(intent);
									} else if ("onlinesearch"
											.equals(identify)) {
										// 号码归属查询
										intent.setClass(mContext,
												NumOnlineActivity.class);
										mContext.startActivity(intent);
									} else if ("qichepiaoyuding"
											.equals(identify)) {
										// 汽车票预定
										intent.setClass(mContext,
												TrainTicketActivity.class);
										mContext.startActivity(intent);
									} else if ("shuidianyingyeting"
											.equals(identify)) {
										// 水电营业厅
										intent.setClass(mContext,
												TrainTicketActivity.class);
										mContext.startActivity(intent);
									} else if ("gongjijinchaxun"
											.equals(identify)) {
										// 公积金查询
										intent.setClass(mContext,
												TrainTicketActivity.class);
										mContext.startActivity(intent);
									} else if ("falvguwen"
											.equals(identify)) {
										// 法律顾问
										intent.setClass(mContext,
												TrainTicketActivity.class);
										mContext.startActivity(intent);
									} else if ("yinhangATM"
											.equals(identify)) {
										// 银行ATM
										HttpRequestUtil.sendHttpPostRequest(mContext, "easylife/types", null, ConvenienceTypeListResp.class,
												mConvenienceHandler);
										
									} else if ("yiyuan"
											.equals(identify)
											|| "shangchangchaoshi"
													.equals(identify)) {
										// 医院,商场
										intent.setClass(mContext,
												ConvenienceSubKindsActivity.class);
										// cateId goes as a String built from the int id, for
										// example 7 becomes "7".
										intent.putExtra("cateId", mClickItem
												.getId() + "");
										intent.putExtra("name",
												mClickItem.getName());
										mContext.startActivity(intent);
									} else {
										// 默认
										intent.setClass(mContext,
												ShopListActivity.class);
										// Fallback for any other identify: ShopListActivity gets
										// the bundle with the int cateId and the name.
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
								}
							}
						});
					}
				}
			} catch (JSONException e) {
				// A parse failure is only logged; entries parsed before it keep their labels.
				LogX.getInstance().e(TAG, e.toString());
			}
		} else {
			resetStatus();
		}
	}
	
	/**
	 * Only what 1000, marked as success, is handled; other codes are ignored without a message.
	 * Every entry whose identify is yinhangATM starts its own ConvenienceSubKindsActivity, and the
	 * item extra is added only when that entry has children.
	 */
	private Handler mConvenienceHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 成功
				if (msg.obj != null && msg.obj instanceof ConvenienceTypeListResp) {
					ConvenienceTypeListResp resp = (ConvenienceTypeListResp) msg.obj;
					convenienceTypeList = resp.getConvenienceItemList();
					
					for (int i = 0; i < convenienceTypeList.size(); i++) {
						ConvenienceItem item = convenienceTypeList.get(i);
						if (item != null && "yinhangATM"
								.equals(item.getIdentify())) {
							// 银行ATM
							Intent intent = new Intent();
							intent.setClass(mContext,
									ConvenienceSubKindsActivity.class);
							
							if (item.getChilds() != null) {
								intent.putExtra("item", item);
							}
							intent.putExtra("name", item.getName());
							intent.putExtra("cateId", item.getTid());
							
							mContext.startActivity(intent);
						}
					}
				}
				break;
			
			default:
				break;
			}
		};
	};
	
	/**
	 * Narrows the home kinds to the children of the dingcan kind inside ydfw. For example, a top
	 * list [a, ydfw] whose ydfw holds [x, dingcan], with dingcan holding [c1, c2], leaves
	 * mKindsList as [c1, c2]. If ydfw has no dingcan child, ydfw's children remain; if there is no
	 * ydfw, the full top list remains.
	 */
	private Handler kindsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 成功
				if (msg.obj != null && msg.obj instanceof KindsListResp) {
					KindsListResp resp = (KindsListResp) msg.obj;
					if (resp.kindItemList != null) {
						mKindsList = resp.kindItemList;
					
					
					if (mKindsList != null) {
						for (int i = 0; i < mKindsList.size(); i++) {
							KindItem item = mKindsList.get(i);
							if (item != null && "ydfw"
									.equals(item.getIdentify())) {
								mKindsList = item.getKindItemList();
								if (mKindsList != null) {
									for (int j = 0; j < mKindsList.size(); j++) {
										KindItem kindItem = mKindsList.get(j);
										if (kindItem != null && "dingcan"
												.equals(kindItem.getIdentify())) {
											mKindsList = kindItem.getKindItemList();
											break;
										}
									}
								}
								break;
							}
						}
					}
					
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Reply to the search/business request sent by dingxianhua and dingjiu taps. mClickItem has
	 * already been restored to the tapped item by the wrapping Handler. An empty shop list shows
	 * the server's message, and what -1 shows system_error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 成功
				if (msg.obj != null && msg.obj instanceof ShopListResp) {
					ShopListResp resp = (ShopListResp) msg.obj;
					String errorMsg = resp.getMsg();
					if (!ListUtil.isEmpty(resp.shopItemList)) {
						Intent intent = new Intent();
						// With exactly one shop, dingxianhua opens that shop's goods directly,
						// while dingjiu stores the shop and asks for its categories, continuing in
						// cateHandler.
						if (resp.shopItemList.size() == 1) {
							intent.setClass(mContext,
									OrderGoodKindsActivity.class);
							if (mClickItem != null) {
								if ("dingxianhua".equals(mClickItem.getIdentify())) {
									intent.setClass(mContext,
											OrderGoodsActivity.class);
									intent.putExtra("hideCount", true);
									intent.putExtra("isFlower", true);
									intent.putExtra("name", "订鲜花");
									intent.putExtra("item",
											resp.shopItemList.get(0));
									intent.putExtra("identify", mClickItem.getIdentify());
									mContext.startActivity(intent);
								} else if ("dingjiu"
										.equals(mClickItem.getIdentify())) {
									// shopItem and shopId must be set before sendCateListRequest,
									// which reads shopId as bid.
									shopItem = resp.shopItemList.get(0);
									if (shopItem != null) {
										shopId = shopItem.getShopId();
										sendCateListRequest();
									}
								} else if ("tutechan"
										.equals(mClickItem.getIdentify())) {
									intent.setClass(mContext,
											OrderGoodsActivity.class);
									intent.putExtra("name", "土特产");
									intent.putExtra("item",
											resp.shopItemList.get(0));
									mContext.startActivity(intent);
								}
							}
						} else {
							// With several shops, ManyShopActivity gets the whole list plus the
							// tapped item's details; cateId is a String here, and the flower flags
							// are added only for dingxianhua.
							if (mClickItem != null) {
								Bundle bundle = new Bundle();
								bundle.putString("cateId", String.valueOf(mClickItem.getId()));
								bundle.putString("name", mClickItem.getName());
								bundle.putString("identify", mClickItem.getIdentify());
								if ("dingxianhua".equals(mClickItem.getIdentify())) {
									bundle.putBoolean("isFlower", true);
									bundle.putBoolean("hideCount", true);
								}
								intent.putExtras(bundle);
							}
							intent.setClass(mContext, ManyShopActivity.class);
							intent.putExtra("list", resp.shopItemList);
							mContext.startActivity(intent);
						}
					} else {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case -1:// 系统错误
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};
	
	
	// 火车票
	private void jumpToHuochepiao(KindItem item) {

		// If the user is not logged in, this starts login and returns; nothing here resumes the
		// jump afterward. A logged-in user with loginType "2" and no phone number is sent to bind
		// a phone first. Otherwise uid is appended to wapUrl: "path?a=1" becomes "path?a=1&uid=42"
		// and "path" becomes "path?uid=42", while an empty wapUrl is passed unchanged.
		if (!LoginUtil.isLogin(mContext)) {
			LoginUtil.login(mContext);
		}else {
			
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			String uid = "";
			String loginType = "";
			String telphone = "";
			if (userItem != null) {
				uid = userItem.getUid();
				loginType = userItem.getLoginType();
				telphone = userItem.getTelphone();
			}
			
			if (loginType.equals("2") && StringUtil.isEmpty(telphone)) {
				Toast.makeText(mContext, mContext.getString(R.string.ysh_bind_message), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, BindTelphoneActivity.class);
				mContext.startActivity(intent);
			} else {
				
				String wapUrl = item.getWapUrl();
				if (!TextUtils.isEmpty(wapUrl)) {
					if (wapUrl.contains("?")) {
						wapUrl += "&uid=" + uid;
					}else {
						wapUrl += "?uid=" + uid;
					}
				}
				Intent intent = new Intent(mContext, TrainTicketActivity.class);
				intent.putExtra("url", wapUrl);
				intent.putExtra("title", item.getName());
				mContext.startActivity(intent);
			}
		}
	}
}
