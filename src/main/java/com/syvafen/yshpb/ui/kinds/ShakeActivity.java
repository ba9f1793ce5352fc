/*
 * Runs a shake-to-win screen. An accelerometer listener watches for a fast shake, vibrates, posts
 * a shake request and unregisters itself, so only one request is pending at a time. mSensorHandler
 * handles the reply, lowers the remaining count, and then either shows the won coupon in the award
 * panel or re-arms the listener after a two-second delayed toast. From the award panel the user
 * closes it or confirms; confirming posts a coupon download whose handler hides the panel and
 * re-arms the listener. Registration is gated by mResumed, so callbacks that run while the screen
 * is paused do not re-register the sensor.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.CouponItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ShakeResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.util.Util;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ShakeActivity extends BaseActivity implements OnClickListener {
	private TextView mNumLeftView;
	/**
	 * Remaining attempts, read from the intent extra num (0 if absent). It is decremented on every
	 * shake reply and clamped to 0 when shown.
	 */
	private int num;
	//上次检测时间
	private long lastUpdateTime;
	//两次检测的时间间隔
	private static final int UPTATE_INTERVAL_TIME = 70;
	//传感器管理器
	private SensorManager mSensorManager = null;
	//传感器
	private Sensor mSensor;
	//重力感应器感应获得变化数据
	private float lastX;
	private float lastY;
	private float lastZ;
	//速度阈值,当摇晃速度达到这值后产生震动
	private static final int SPEED_SHRESHOLD = 3000;
	//手机震动
	private Vibrator mVibrator = null;
	private View mAwardView;
	private ImageView mCloseImageView;
	private TextView mTicketTextView;
	private TextView mTimeTextView;
	private TextView mConfirmView;
	/**
	 * Coupon from the last winning reply. The confirm button posts its cpnsid; when it is null,
	 * confirm shows an error instead.
	 */
	private CouponItem mCouponItem;
	/**
	 * True between onResume and onPause. registerListener does nothing while it is false, so
	 * delayed runnables cannot re-arm the sensor on a paused screen.
	 */
	private boolean mResumed;
	
	//返回消息处理
	private Handler mSensorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On request failure, the error toast and re-arming wait two seconds, so shaking
			// cannot start another request during that time.
			case -1:
				Handler postHandler = new Handler();
				postHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
						registerListener();
					}
				}, 2000);
				break;
			case 1000:
				// The count drops before the reply is checked, so a malformed reply still uses up
				// one attempt on screen.
				num--;
				if (msg.obj == null || !(msg.obj instanceof ShakeResp)) {
					registerListener();
					break;
				}
				ShakeResp shakeResp = (ShakeResp) msg.obj;
				if (shakeResp != null) {
					// On success the sensor stays off while the award panel is shown; it is
					// re-armed only by the close image or by the confirm request's handler. A
					// success reply with no coupon re-arms at once.
					if ("200".equals(shakeResp.getError())) {
						mCouponItem = shakeResp.getCouponItem();
						if (mCouponItem != null) {
							updateNum();
							updateStatus(mCouponItem);
						} else {
							registerListener();
						}
					} else if ("3070".equals(shakeResp.getError())) {
						Handler postHandler2 = new Handler();
						postHandler2.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, "活动次数已用完，明天再来吧，亲！", Toast.LENGTH_SHORT).show();
								updateNum();
								registerListener();
							}
						}, 2000);
					} else {
						Handler postHandler1 = new Handler();
						postHandler1.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, "没摇中，换个姿势再来一次！", Toast.LENGTH_SHORT).show();
								updateNum();
								registerListener();
							}
						}, 2000);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();

	}
	
	private void getBundle() {
		num = getIntent().getIntExtra("num", 0);
	}

	@Override
	public void initViews() {
		//获取传感器管理器
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			//获取传感器类型
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		//震动实例化
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mNumLeftView = (TextView) findViewById(R.id.shake_num_left);
		mAwardView = findViewById(R.id.shake_award_layout);
		mCloseImageView = (ImageView) findViewById(R.id.shake_dialog_colse_img);
		mTicketTextView = (TextView) findViewById(R.id.shake_award_ticket);
		mTimeTextView = (TextView) findViewById(R.id.shake_award_time);
		mConfirmView = (TextView) findViewById(R.id.shake_award_confirm);
		updateNum();
	}
	
	//更新次数
	private void updateNum() {
		// Clamps a count driven below zero by extra replies. For example, num 0 followed by one
		// more reply gives -1, which is displayed as 0.
		if (num < 0) {
			num = 0;
		}
		String numLeftFormat = getResources().getString(R.string.ysh_shake_num_left);
		String info = String.format(numLeftFormat, num);
		if (info != null) {
			SpannableStringBuilder style = new SpannableStringBuilder(info);  
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FEF55C"));
			// Colours only the character at index 5 of the formatted text, so the string resource
			// must place the highlighted character there. A formatted text shorter than 6
			// characters makes setSpan throw.
			style.setSpan(span, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mNumLeftView.setText(style);
		}
	}

	@Override
	public void bindListener() {
		mCloseImageView.setOnClickListener(this);
		mConfirmView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_shake;
	}
	
	private void registerListener() {
		// Registers at SENSOR_DELAY_GAME rate, and only while the activity is resumed.
		if (mSensorManager != null && mResumed) {
			mSensorManager.registerListener(mEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	private void unregisterListener() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mEventListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set before registering because registerListener checks it.
		mResumed = true;
		registerListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The flag is cleared before unregistering, so any delayed runnable that fires later will
		// not re-register.
		mResumed = false;
		unregisterListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shake_dialog_colse_img:
			// Closing the award panel re-arms shaking without claiming the coupon.
			registerListener();
			mAwardView.setVisibility(View.GONE);
			break;
		case R.id.shake_award_confirm:
			if (mCouponItem != null) {
				// Confirm stays disabled until getTicketsHandler replies, so repeated taps send
				// only one download request.
				mConfirmView.setEnabled(false);
				// Empty uid and token are sent when no user is logged in.
				String uid = "";
				String token = "";
				UserItem userItem = YshPBApplication.getInstance().loginUserItem;
				if (userItem != null) {
					uid = userItem.getUid();
					token = userItem.getToken();
				}
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("uid", uid);
				reqMap.put("token", token);
				reqMap.put("cpnsid", mCouponItem.getCpnsId());
				HttpRequestUtil.sendHttpPostRequest(mContext, "coupons/downloadcoupons", reqMap, CommonResp.class, getTicketsHandler);
			} else {
				// Confirm without a coupon re-arms the sensor, reports an error and hides the
				// panel.
				registerListener();
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				mAwardView.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	//获得优惠券handler
	@SuppressLint("HandlerLeak")
	private Handler getTicketsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// These steps run before the result is checked, so for both failure and success the
			// panel closes, confirm is re-enabled and shaking is re-armed.
			mAwardView.setVisibility(View.GONE);
			mConfirmView.setEnabled(true);
			registerListener();
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof CommonResp) {
					CommonResp commonResp = (CommonResp) msg.obj;
					String error = commonResp.getError();
					String tips = commonResp.getMsg();
					if ("200".equals(error)) {
						Toast.makeText(mContext, R.string.shop_info_get_ticket_success, Toast.LENGTH_SHORT).show();
					} else {
						// Non-200 replies show the reply's msg text.
						Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}

		}
	};

	/* 传感器事件回调TYPE_ACCELEROMETER(加速度感应器):
	 * 
	 * x:当横放时，向右为正，反之为负，
	 * y:当直放时，向上为正，反之为负
	 * z:当平放时，面朝天空为正，反之为负。
	 * */
	private SensorEventListener mEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Events less than 70 ms after the last accepted one are dropped. The first event
			// compares against a start time of 0 and zero last readings, so its interval is huge
			// and its computed speed is near zero.
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if (timeInterval < UPTATE_INTERVAL_TIME) {
				return;
			}
			lastUpdateTime = currentUpdateTime;
			// 传感器信息改变时执行该方法
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			
			float deltaX = x - lastX;
	        float deltaY = y - lastY;
	        float deltaZ = z - lastZ;
	        
	        lastX = x;
	        lastY = y;
	        lastZ = z;
	        
			// Takes the size of the change in the acceleration vector, divides by the interval in
			// ms and scales by 10000. For example, a change of 21 over 70 ms gives 21/70*10000 =
			// 3000, just reaching the threshold; the same change over 100 ms gives 2100 and is
			// ignored.
			double speed = Math.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ) / timeInterval*10000;
			// A shake at or above the threshold does several things. It hides any open award panel
			// and plays the vibration pattern (wait 500 ms, buzz 200, wait 500, buzz 200, played
			// once because repeat is -1). It then posts the shake request with the login check
			// parameters and unregisters.
			if (speed >= SPEED_SHRESHOLD) {
				if (mAwardView.getVisibility() == View.VISIBLE) {
					mAwardView.setVisibility(View.GONE);
				}
				//达到速度阀值，发出提示
				mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
				HttpRequestUtil.sendHttpPostRequest(mContext, "activity/yao", LoginUtil.getCheckLoginParams(), ShakeResp.class, mSensorHandler);
				unregisterListener();
			}
			
		}
	};
	
	//显示摇中的优惠券信息
	private void updateStatus(CouponItem item) {
		if (item == null) {
			return;
		}
		mAwardView.setVisibility(View.VISIBLE);
		// Types 1 and 2 format the discount into different string resources, and type 3 uses a
		// fixed string. Any other type leaves ticketTips null and passes it to Util.checkNull.
		String ticketTips = null;
		if ("1".equals(item.getTypeid())) {//优惠券
			String tip = getResources().getString(R.string.ysh_shake_award_discount_ticket);
			ticketTips = String.format(tip, item.getDiscount());
		} else if ("2".equals(item.getTypeid())) {//抵扣券
			String tip = getResources().getString(R.string.ysh_shake_award_ticket);
			ticketTips = String.format(tip, item.getDiscount());
		} else if ("3".equals(item.getTypeid())) {//体验券
			ticketTips = getResources().getString(R.string.ysh_shake_award_experience_ticket);
		}
		mTicketTextView.setText(Util.checkNull(ticketTips));
		mTicketTextView.setTextColor(Color.parseColor("#FEF55C"));
		
		String timeStr = getResources().getString(R.string.ysh_shake_award_time);
		// Start and end times go through TimeUtil.formatTime and are passed as the two format
		// arguments, after a fixed text prefix.
		String timeTips = "2、优惠券有效期：" + String.format(timeStr, TimeUtil.formatTime(item.getStartTime()), TimeUtil.formatTime(item.getEndTime()));
		mTimeTextView.setText(timeTips);
	}
	
}
