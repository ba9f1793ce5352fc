/*
 * Lets the user pick a car brand, then a series, then a model, plus a registration month and a
 * mileage, and then asks the server for a used-car price estimate. Clicking a pick row fetches its
 * option list while a progress dialog is shown. The matching handler dismisses the dialog, refills
 * the shared list and opens a popup, and a click in the popup stores the choice and writes its
 * name into the row. Series and model requests use the stored brand and series, so earlier rows
 * must be chosen first, and a new brand or series clears the rows below it. The estimate reply is
 * handed to SecondCarAssessInfoActivity together with the chosen names.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarBrandItem;
import com.syvafen.yshpb.logic.model.CarModeItem;
import com.syvafen.yshpb.logic.model.CarSeriesItem;
import com.syvafen.yshpb.logic.model.response.CarAssessResp;
import com.syvafen.yshpb.logic.model.response.CarBrandListResp;
import com.syvafen.yshpb.logic.model.response.CarModeListResp;
import com.syvafen.yshpb.logic.model.response.CarSeriesListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.CarBrandListAdapter;
import com.syvafen.yshpb.ui.adapter.CarModeListAdapter;
import com.syvafen.yshpb.ui.adapter.CarSeriseListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.DateTools;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonPopupWindow;
import com.syvafen.yshpb.widget.MonPickerDialog;
import com.syvafen.yshpb.widget.NetHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 二手车评估活动类
 */
public class SecondCarAssessActivity extends BaseActivity implements
		View.OnClickListener {
	private View mBrandView;// 品牌布局
	private View mSeriesView;// 车系布局
	private View mModeView;// 车型布局
	private View mTimeView;// 时间布局

	private TextView mBrandTextView;// 品牌文字框
	private TextView mSeriesTextView;// 车系文字框
	private TextView mModeTextView;// 车型文字框
	private TextView mTimeTextView;// 时间文字框

	private EditText mInputEditText;// 输入编辑框

	private Button mAssessButton;// 评估按钮

	/**
	 * Last brand picked in the popup, null until a pick. Its id keys the series request and its
	 * name goes to the result screen.
	 */
	private CarBrandItem mBrandItem;// 品牌
	/**
	 * Backing list for the brand popup. It is cleared and refilled on each successful brand fetch,
	 * and item clicks index into it by position.
	 */
	private ArrayList<CarBrandItem> mBrandList = new ArrayList<CarBrandItem>();

	/**
	 * Last series picked; it is reset to null when the brand changes, and its id keys the model
	 * request.
	 */
	private CarSeriesItem mSeriesItem;
	private ArrayList<CarSeriesItem> mSeriesList = new ArrayList<CarSeriesItem>();

	/**
	 * Last model picked; it is reset when the brand or series changes. Its id is what the price
	 * request is built around.
	 */
	private CarModeItem mModeItem;
	private ArrayList<CarModeItem> mModeList = new ArrayList<CarModeItem>();

	private CarBrandListAdapter mBrandAdapter;
	private CarSeriseListAdapter mSeriseAdapter;
	private CarModeListAdapter mModeAdapter;

	/**
	 * A popup is rebuilt on every successful fetch. These fields keep the latest one so its own
	 * click listener can dismiss it.
	 */
	private CommonPopupWindow<CarBrandItem> brandWindow;
	private CommonPopupWindow<CarModeItem> modeWindow;
	private CommonPopupWindow<CarSeriesItem> seriesWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "二手车评估", null, false, true);
		mBrandView = findViewById(R.id.second_car_brand_layout);
		mSeriesView = findViewById(R.id.second_car_series_layout);
		mModeView = findViewById(R.id.second_car_mode_layout);
		mTimeView = findViewById(R.id.second_car_time_layout);

		mBrandTextView = (TextView) findViewById(R.id.second_car_brand_text);
		mSeriesTextView = (TextView) findViewById(R.id.second_car_series_text);
		mModeTextView = (TextView) findViewById(R.id.second_car_mode_text);
		mTimeTextView = (TextView) findViewById(R.id.second_car_time_text);

		mInputEditText = (EditText) findViewById(R.id.second_car_mileage_edit);

		mAssessButton = (Button) findViewById(R.id.second_car_assess_button);

		mBrandAdapter = new CarBrandListAdapter(mContext);
		mSeriseAdapter = new CarSeriseListAdapter(mContext);
		mModeAdapter = new CarModeListAdapter(mContext);
	}

	@Override
	public void bindListener() {
		mBrandView.setOnClickListener(this);
		mSeriesView.setOnClickListener(this);
		mModeView.setOnClickListener(this);
		mTimeView.setOnClickListener(this);

		mAssessButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_car_assess;
	}

	@Override
	public void onClick(View v) {
		// Each pick row starts a network fetch, and the reply is handled asynchronously by the
		// handler passed in. The time row opens a local picker instead, and the button runs
		// validation before requesting the estimate.
		switch (v.getId()) {
		case R.id.second_car_brand_layout:
			ProgressUtil.showProgressDialog(mContext, "努力加载中...");
			HttpRequestUtil.sendHttpGetRequest(mContext,
					"usedcar/getCarBrandList", CarBrandListResp.class,
					brandHandler);
			break;
		case R.id.second_car_series_layout:
			// A row that still shows its hint string counts as not chosen yet. The checks compare
			// the displayed text with the hint resource rather than testing the stored item.
			if (getString(R.string.ysh_second_car_brand_hint).equals(
					mBrandTextView.getText())) {
				showToast("请选择品牌");
				return;
			}

			ProgressUtil.showProgressDialog(mContext, "努力加载中...");
			Map<String, Object> reqMap = new HashMap<String, Object>();
			// brandId is left out when no brand is stored, and the request is then sent with an
			// empty map.
			if (mBrandItem != null) {
				reqMap.put("brandId", mBrandItem.getBrandId());
			}
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"usedcar/getCarSeriesList", reqMap,
					CarSeriesListResp.class, seriseHandler);
			break;
		case R.id.second_car_mode_layout:
			// A model needs both a brand and a series. They are checked in that order, so the
			// first missing step is the one reported.
			if (getString(R.string.ysh_second_car_brand_hint).equals(
					mBrandTextView.getText())) {
				showToast("请选择品牌");
				return;
			}
			if (getString(R.string.ysh_second_car_series_hint).equals(
					mSeriesTextView.getText())) {
				showToast("请选择车系");
				return;
			}
			ProgressUtil.showProgressDialog(mContext, "努力加载中...");
			Map<String, Object> req = new HashMap<String, Object>();
			if (mSeriesItem != null) {
				req.put("seriesId", mSeriesItem.getSeriesId());
			}
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"usedcar/getCarModelList", req,
					CarModeListResp.class, modeHandler);
			break;
		case R.id.second_car_time_layout:
			// Starts at the current date so the picker opens on today. The day only opens the
			// picker and is never shown.
			final Calendar localCalendar = Calendar.getInstance();
			localCalendar.setTime(new Date());
			// MonPickerDialog is given today's year, month and day as its starting values.
			new MonPickerDialog(SecondCarAssessActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The month is zero-based, so monthOfYear 2 appears as "-03" in the
							// yyyy-MM label.
							localCalendar.set(Calendar.DAY_OF_MONTH, 1);
							localCalendar.set(Calendar.YEAR, year);
							localCalendar.set(Calendar.MONTH, monthOfYear);
							// The label is rewritten only when the formatted month differs.
							// Picking the month already shown leaves it untouched.
							if (!DateTools.parseDate2Str(
									localCalendar.getTime(), "yyyy-MM").equals(
									mTimeTextView.getText())) {
								mTimeTextView.setText(DateTools.parseDate2Str(
										localCalendar.getTime(), "yyyy-MM"));
							}
						}
					}, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar
							.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.second_car_assess_button:
			// Fields are validated in order: brand, series, model, registration month, then
			// mileage. The first missing one shows a toast and returns before any progress dialog
			// appears.
			if (getString(R.string.ysh_second_car_brand_hint).equals(
					mBrandTextView.getText())) {
				showToast("请选择品牌");
				return;
			}
			if (getString(R.string.ysh_second_car_series_hint).equals(
					mSeriesTextView.getText())) {
				showToast("请选择车系");
				return;
			}
			if (getString(R.string.ysh_second_car_mode_hint).equals(
					mModeTextView.getText())) {
				showToast("请选择车型");
				return;
			}

			if (getString(R.string.ysh_second_car_time_hint).equals(
					mTimeTextView.getText())) {
				showToast("请选择上牌时间");
				return;
			}

			// Only empty text is rejected; any non-empty mileage entry is sent as typed.
			if (TextUtils.isEmpty(mInputEditText.getText())) {
				showToast("请填写行驶里程");
				return;
			}

			ProgressUtil.showProgressDialog(mContext, "努力加载中...");
			Map<String, Object> map = new HashMap<String, Object>();
			// All three parameters are added only when a model is stored. regDate is the yyyy-MM
			// label text, for example "2015-03".
			if (mModeItem != null) {
				map.put("modelId", mModeItem.getModelId());
				map.put("regDate", mTimeTextView.getText().toString());
				map.put("mile", mInputEditText.getText().toString());
			}
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"usedcar/getUsedCarPrice", map,
					CarAssessResp.class, assessHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * 品牌
	 */
	private Handler brandHandler = new NetHandler(SecondCarAssessActivity.this) {

		@Override
		public void handleMessage(Message msg) {
			// The dialog from onClick is dismissed before NetHandler processes the message, so it
			// closes on both success and failure.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Replies that are not a brand list are ignored. A null item list also leaves the
			// previous list and popup as they were.
			if (null != msg.obj && msg.obj instanceof CarBrandListResp) {
				CarBrandListResp resp = (CarBrandListResp) msg.obj;
				if (resp.getItems() != null) {
					mBrandList.clear();
					mBrandList.addAll(resp.getItems());
					brandWindow = new CommonPopupWindow<CarBrandItem>(
							mContext, mBrandAdapter, mBrandList,
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The size and null checks keep a click from reading outside
									// the current list or storing a null brand.
									if (position < mBrandList.size()
											&& mBrandList.get(position) != null) {
										mBrandItem = mBrandList.get(position);
										mBrandTextView.setText(Util
												.checkNull(mBrandItem
														.getBrandName()));
										// 换品牌后车系、车型需重选
										mSeriesItem = null;
										mModeItem = null;
										// Restoring the hint text makes the series and model
										// checks in onClick treat those rows as unchosen again.
										mSeriesTextView.setText(R.string.ysh_second_car_series_hint);
										mModeTextView.setText(R.string.ysh_second_car_mode_hint);
										brandWindow.dismissWindow();
									}
								}
							});
					// The popup is shown centred on the screen's root layout.
					brandWindow.showWindowCenter(findViewById(R.id.second_assess_layout));
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure only the error message is shown; the stored selections are kept.
			showToast(errMsg);
		}
	};

	/**
	 * 车系
	 */
	private Handler seriseHandler = new NetHandler(SecondCarAssessActivity.this) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Same flow as the brand handler, driven by the series list for the stored brand.
			if (null != msg.obj && msg.obj instanceof CarSeriesListResp) {
				CarSeriesListResp resp = (CarSeriesListResp) msg.obj;
				if (resp.getItems() != null) {
					mSeriesList.clear();
					mSeriesList.addAll(resp.getItems());
					seriesWindow = new CommonPopupWindow<CarSeriesItem>(
							mContext, mSeriseAdapter, mSeriesList,
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (position < mSeriesList.size()
											&& mSeriesList.get(position) != null) {
										mSeriesItem = mSeriesList.get(position);
										mSeriesTextView.setText(Util
												.checkNull(mSeriesItem
														.getSeriesName()));
										// 换车系后车型需重选
										mModeItem = null;
										// The model row goes back to its hint so the assess check
										// requires a model chosen for this series.
										mModeTextView.setText(R.string.ysh_second_car_mode_hint);
										seriesWindow.dismissWindow();
									}
								}
							});
					seriesWindow.showWindowCenter(findViewById(R.id.second_assess_layout));
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * 车型
	 */
	private Handler modeHandler = new NetHandler(SecondCarAssessActivity.this) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (null != msg.obj && msg.obj instanceof CarModeListResp) {
				CarModeListResp resp = (CarModeListResp) msg.obj;
				if (resp.getItems() != null) {
					mModeList.clear();
					mModeList.addAll(resp.getItems());
					// Choosing a model clears nothing, because no other row depends on it.
					modeWindow = new CommonPopupWindow<CarModeItem>(mContext,
							mModeAdapter, mModeList, new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (position < mModeList.size()
											&& mModeList.get(position) != null) {
										mModeItem = mModeList.get(position);
										mModeTextView.setText(Util
												.checkNull(mModeItem
														.getModelName()));
										modeWindow.dismissWindow();
									}
								}
							});

					modeWindow.showWindowCenter(findViewById(R.id.second_assess_layout));
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Shows the failure message and leaves the current model choice unchanged.
			showToast(errMsg);
		}
	};

	/**
	 * 评估
	 */
	private Handler assessHandler = new NetHandler(SecondCarAssessActivity.this) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (null != msg.obj && msg.obj instanceof CarAssessResp) {
				CarAssessResp resp = (CarAssessResp) msg.obj;
				// A reply without an assess item opens nothing.
				if (resp.getAssessItem() != null) {
					Intent intent = new Intent(mContext,
							SecondCarAssessInfoActivity.class);
					// The result screen reads these extras under the same keys. The price item
					// travels as a Serializable and the rest as display strings.
					intent.putExtra("item", resp.getAssessItem());
					if (mBrandItem != null) {
						intent.putExtra("brand", mBrandItem.getBrandName());
					}
					if (mSeriesItem != null) {
						intent.putExtra("series", mSeriesItem.getSeriesName());
					}
					if (mModeItem != null) {
						intent.putExtra("mode", mModeItem.getModelName());
					}
					// Registration month and mileage come from the visible fields rather than
					// stored items, so they are sent exactly as displayed.
					if (mTimeTextView.getText() != null) {
						intent.putExtra("time", mTimeTextView.getText().toString());
					}
					if (mInputEditText.getText() != null) {
						intent.putExtra("mileage", mInputEditText.getText().toString());
					}
					startActivity(intent);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

}
