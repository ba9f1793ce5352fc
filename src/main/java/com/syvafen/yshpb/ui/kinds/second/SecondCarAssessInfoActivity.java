/*
 * Shows the result of a used-car price estimate: the brand, series, model, registration month and
 * mileage passed as strings by SecondCarAssessActivity, and the price range from the CarAssessItem
 * extra. getBundle must run before initViews, because initViews reads the fields getBundle fills.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.os.Bundle;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CarAssessItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.Util;

public class SecondCarAssessInfoActivity extends BaseActivity {
	private String brand;
	private String series;
	private String mode;
	private String time;
	private String mileage;

	private TextView mBrandTextView;
	private TextView mSeriesTextView;
	private TextView mModeTextView;
	private TextView mTimeTextView;
	private TextView mMileageTextView;
	private TextView mPriceTextView;

	private CarAssessItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
	}

	private void getBundle() {
		mItem = (CarAssessItem) getIntent().getSerializableExtra("item");
		brand = getIntent().getStringExtra("brand");
		series = getIntent().getStringExtra("series");
		mode = getIntent().getStringExtra("mode");
		time = getIntent().getStringExtra("time");
		mileage = getIntent().getStringExtra("mileage");

		// A blank item is created when the extra is missing, so initViews can call its getters
		// without a null check.
		if (mItem == null) {
			mItem = new CarAssessItem();
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "评估询价", null, false, true);
		mBrandTextView = (TextView) findViewById(R.id.second_car_assess_brand);
		mSeriesTextView = (TextView) findViewById(R.id.second_car_assess_series);
		mModeTextView = (TextView) findViewById(R.id.second_car_assess_mode);
		mTimeTextView = (TextView) findViewById(R.id.second_car_assess_time);
		mMileageTextView = (TextView) findViewById(R.id.second_car_assess_mileage);
		mPriceTextView = (TextView) findViewById(R.id.second_car_assess_price);

		mBrandTextView.setText(Util.checkNull(brand));
		mSeriesTextView.setText(Util.checkNull(series));
		mModeTextView.setText(Util.checkNull(mode));
		mTimeTextView.setText(Util.checkNull(time));
		// The unit suffix is appended to whatever checkNull returns for the mileage.
		mMileageTextView.setText(Util.checkNull(mileage) + "万公里");
		// The range is shown only when both ends exist. For example, low 5.2 and high 6.8 give
		// "5.2 - 6.8"; otherwise the price view keeps its layout text.
		if (mItem.getLowPrice() != null && mItem.getHighPrice() != null) {
			mPriceTextView.setText(mItem.getLowPrice() + " - "
					+ mItem.getHighPrice());
		}

	}

	@Override
	public void bindListener() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_second_car_assess_info;
	}
}
