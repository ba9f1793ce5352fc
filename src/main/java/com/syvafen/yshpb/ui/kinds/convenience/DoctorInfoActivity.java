/*
 * Shows one doctor's profile and a grid of schedule slots, and routes a tapped slot through login,
 * phone-binding and registration checks before booking. onCreate reads the doctor, hospital and
 * department from the intent and builds the views. It then sends two requests: one reply replaces
 * mItem and fills the header, the other appends slots to mList, which the grid adapter shows. A
 * tap stores the slot in mSelectItem. If the user is logged in, bindPhoneHandler and then
 * paymentHandler chain further requests and open either the booking screen or the payment screen.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.DoctorItem;
import com.syvafen.yshpb.logic.model.DoctorSchemeItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.DoctorInfoResp;
import com.syvafen.yshpb.logic.model.response.DoctorTimeListResp;
import com.syvafen.yshpb.logic.model.response.IsBindPhoneResp;
import com.syvafen.yshpb.logic.model.response.IsPaymentResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.DoctorSchemeGridAdapter;
import com.syvafen.yshpb.ui.pc.BindTelphoneActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 医生详情
 */
@SuppressLint("HandlerLeak")
public class DoctorInfoActivity extends BaseActivity {
	private ImageView mImageView;
	private TextView mNameView;
	private TextView mTitleView;
	private TextView mHospitalView;
	private TextView mDescView;
	private GridView mGridView;
	private DisplayImageOptions mOptions;

	private DoctorSchemeGridAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so slots appended by timeHandler show up once
	 * setList is called again.
	 */
	private ArrayList<DoctorSchemeItem> mList = new ArrayList<>();
	private DoctorItem mItem;
	private String hospitalId;
	private String hospitalName;
	private String deparmentId;
	private String deparmentName;
	/**
	 * Set on each accepted tap and read only in paymentHandler after two network round trips. It
	 * therefore holds whichever slot was tapped last when the registration reply arrives.
	 */
	private DoctorSchemeItem mSelectItem;
	// 是否可以点击
	private boolean isClick = true;
	/**
	 * Reopens the tap gate. The message is posted 3000 ms after an accepted tap whether or not the
	 * requests started by that tap have finished.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isClick = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Must run before initViews and the two requests: initViews reads mItem for the title, and
		// both requests read hospitalId, deparmentId and mItem.getDocId().
		getBundle();
		initViews();
		bindListener();
		sendInfoRequest();
		sendTimeRequest();
	}

	private void getBundle() {
		mItem = (DoctorItem) getIntent().getSerializableExtra("item");
		hospitalId = getIntent().getStringExtra("hospitalId");
		hospitalName = getIntent().getStringExtra("hospitalName");
		deparmentId = getIntent().getStringExtra("deparmentId");
		deparmentName = getIntent().getStringExtra("deparmentName");
		// An empty DoctorItem keeps the later getDocName and getDocId calls from failing when no
		// "item" extra was passed.
		if (mItem == null) {
			mItem = new DoctorItem();
		}
	}

	@Override
	public void initViews() {
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_transparent_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// The title comes from the intent's item. It is not updated when the detail reply replaces
		// mItem.
		CommonTitleUtil.initCommonTitle(this, Util.checkNull(mItem.getDocName()), null, false,
				true);
		mImageView = (ImageView) findViewById(R.id.doctor_info_image);
		mNameView = (TextView) findViewById(R.id.doctor_info_name);
		mTitleView = (TextView) findViewById(R.id.doctor_info_title);
		mHospitalView = (TextView) findViewById(R.id.doctor_info_hospital);
		mDescView = (TextView) findViewById(R.id.doctor_info_desc);
		mGridView = (GridView) findViewById(R.id.doctor_info_grid_view);
		// The adapter is handed the shared mList before any data exists; the grid starts empty and
		// fills when the schedule reply arrives.
		mAdapter = new DoctorSchemeGridAdapter(mContext);
		mAdapter.setGridView(mGridView);
		mAdapter.setList(mList);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps outside the list or on a null slot, so mSelectItem is never set to
				// null here.
				if (mList != null && position < mList.size() && mList.get(position) != null) {
					// Throttle: a tap at t=0 s clears isClick and posts the reset for t=3 s. A
					// second tap at t=1 s is dropped, and a tap at t=3.5 s is accepted again.
					if (isClick) {
						isClick = false;
						clickHandler.sendEmptyMessageDelayed(0, 3000);
						mSelectItem = mList.get(position);
						// A logged-out user goes to the login screen. The slot is already stored,
						// but nothing resumes the booking after login; the user has to tap again.
						if (LoginUtil.isLogin(mContext)) {
							HttpRequestUtil.sendHttpPostRequest(mContext, "user/isbindphone",
									LoginUtil.getCheckLoginParams(), IsBindPhoneResp.class,
									bindPhoneHandler);
						} else {
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_doctor_info;
	}

	private Handler infoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Only code 1000 (success) and -1 (error toast) are handled; any other code is
				// ignored.
				case 1000:
					DoctorInfoResp resp;
					if (msg.obj != null && msg.obj instanceof DoctorInfoResp) {
						resp = (DoctorInfoResp) msg.obj;
						// If the reply carries no item, mItem keeps the intent's doctor and
						// updateView is not called. The header then keeps its layout defaults.
						if (resp.getItem() != null) {
							mItem = resp.getItem();
							updateView();
						}
					}
					break;
				case -1:
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					DoctorTimeListResp resp;
					if (msg.obj != null && msg.obj instanceof DoctorTimeListResp) {
						resp = (DoctorTimeListResp) msg.obj;
						if (resp.getItems() != null) {
							// Slots are appended rather than replacing the list, so each reply
							// that arrives adds to the grid.
							mList.addAll(resp.getItems());
							mAdapter.setList(mList);
						}
					}
					break;
				case -1:
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 是否绑定手机
	 */
	private Handler bindPhoneHandler = new NetHandler(this) {
		// Only "1" in binded counts as a bound phone and leads to the registration check. Any
		// other value, or a missing item, sends the user to bind a phone.
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof IsBindPhoneResp) {
				IsBindPhoneResp resp = (IsBindPhoneResp) msg.obj;
				if (resp.getItem() != null && "1".equals(resp.getItem().getBinded())) {
					HttpRequestUtil.sendHttpPostRequest(mContext,
							"hospital/isregister", LoginUtil.getCheckLoginParams(),
							IsPaymentResp.class, paymentHandler);
				} else {
					Intent intent = new Intent(mContext, BindTelphoneActivity.class);
					startActivity(intent);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message dataObj) {
			// Shows the message text passed to the failure callback; nothing else is retried or
			// reset.
			showToast(errMsg);
		}
	};

	/**
	 * 是否缴费
	 */
	private Handler paymentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only success code 1000 is handled; other codes, including -1, end silently here.
			switch (msg.what) {
				case 1000:
					if (msg.obj != null && msg.obj instanceof IsPaymentResp) {
						IsPaymentResp resp = (IsPaymentResp) msg.obj;
						// A success flag of "1" opens the booking screen. It passes the chosen
						// slot, the intent's hospital and department, and the doctor fields from
						// mItem, which is the detail reply's item if one arrived.
						if (resp.getItem() != null && "1".equals(resp.getItem().getSuccess())) {
							Intent intent = new Intent(mContext, HealthResourceActivity.class);
							intent.putExtra("item", mSelectItem);
							intent.putExtra("hospitalId", hospitalId);
							intent.putExtra("hospitalName", hospitalName);
							intent.putExtra("deparmentId", deparmentId);
							intent.putExtra("deparmentName", deparmentName);
							intent.putExtra("doctorId", mItem.getDocId());
							intent.putExtra("doctorName", mItem.getDocName());
							intent.putExtra("doctorTitle", mItem.getDocTitle());
							startActivity(intent);
						} else {
							// Stays empty when no user item is held by the application, and that
							// empty value still goes to isTelecomNumber.
							String phone = "";
							UserItem userItem = YshPBApplication.getInstance().loginUserItem;
							if (userItem != null) {
								phone = userItem.getTelphone();
							}
							Intent intent = new Intent(mContext, HealthPaymentActivity.class);
							// The payment screen's type depends only on whether the stored phone
							// number passes isTelecomNumber.
							if (Util.isTelecomNumber(phone)) {
								intent.putExtra("type", "health_type_ctcc");
							} else {
								intent.putExtra("type", "health_type_other");
							}
							startActivity(intent);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Runs only from infoHandler. The hospital line uses the intent's hospitalName, not a value
	 * from the reply.
	 */
	private void updateView() {
		if (mItem != null) {
			imageLoader.displayImage(mItem.getImageUrl(), mImageView, mOptions);
			mNameView.setText(Util.checkNull(mItem.getDocName()));
			mTitleView.setText(Util.checkNull(mItem.getDocTitle()));
			mHospitalView.setText(Util.checkNull(hospitalName));
			mDescView.setText(Util.checkNull(mItem.getDocDisc()));
		}
	}

	/**
	 * 发起医生详情请求
	 */
	private void sendInfoRequest() {
		// The detail request sends only the hospital id and doctor id, and the reply is delivered
		// to infoHandler.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("HospitalId", hospitalId);
		map.put("DocId", mItem.getDocId());
		HttpRequestUtil.sendHttpPostRequest(mContext, "doctor/detail", map,
				DoctorInfoResp.class, infoHandler);
	}

	/**
	 * 发起获取医生看诊时间请求
	 */
	private void sendTimeRequest() {
		// The schedule request also sends the department id, so slots are scoped to hospital,
		// department and doctor.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("HospitalId", hospitalId);
		map.put("DepId", deparmentId);
		map.put("DocId", mItem.getDocId());
		HttpRequestUtil.sendHttpPostRequest(mContext, "doctor/scheme", map,
				DoctorTimeListResp.class, timeHandler);
	}
}
