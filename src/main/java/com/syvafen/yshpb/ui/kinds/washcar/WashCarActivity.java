/*
 * Shows a car-wash promotion passed in through the launching Intent, and lets a logged-in user
 * request its coupons. The promotion's HTML content is rendered into a text view after a
 * 1.5-second delay. Meanwhile a background task downloads the promotion image to a cache file and
 * then shows it scaled to the screen width. Tapping the get-tickets view posts a coupon request
 * when the user is logged in, or opens the login screen otherwise. The reply handler undoes the
 * progress dialog and the view's disabled state whenever any reply arrives.
 */
package com.syvafen.yshpb.ui.kinds.washcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ActivityItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.FileCacheManager;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.LoadDataLayout;
import com.syvafen.yshpb.widget.NetHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 作用: 洗车页
 */
public class WashCarActivity extends BaseActivity implements View.OnClickListener
{
	private View mainLayout;
	private ImageView mImageView;
	private TextView mTextView;
	private LoadDataLayout loadingLayout;
	private ActivityItem mItem;	//界面传递数据
	private TextView getTicketsTextView;
	/**
	 * Reply handler for the coupon request. Its first step runs for every message, so the progress
	 * dialog from sendGetTicketsRequest is dismissed and the view made clickable again before
	 * NetHandler's own handling runs.
	 */
	private Handler mHandler = new NetHandler(this){
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			getTicketsTextView.setClickable(true);
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg)
		{
			// The reply's message text is shown as a toast; a missing object or an object of
			// another type is ignored.
			if (msg.obj != null && msg.obj instanceof CommonResp) 
			{
				CommonResp resp = (CommonResp) msg.obj;
				Toast.makeText(mContext, resp.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) 
		{
			// Code "999" is shown in a dialog, and every other failure as a short toast.
			if ("999".equals(errCode)) 
			{
				showAlertDialog(errMsg);
			} 
			else 
			{
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// getBundle must run before initViews, which reads mItem to choose the loading state and
		// the image URL.
		getBundle();
		initViews();
		bindListener();
	}

	private void getBundle()
	{
		Intent intent = getIntent();
		mItem = (ActivityItem) intent.getSerializableExtra("item");
	}

	@Override
	public void initViews() 
	{
		mainLayout = findViewById(R.id.main_load_layout);
		loadingLayout = (LoadDataLayout) findViewById(R.id.load_data_layout);
		loadingLayout.setMainLayout(mainLayout);
		mImageView = (ImageView) findViewById(R.id.promotions_image);
		mTextView = (TextView) findViewById(R.id.promotions_text);
		getTicketsTextView = (TextView) findViewById(R.id.ysh_wash_car_get_textview);
		mImageView.setVisibility(View.GONE);
		// Without an item, an empty ActivityItem is created so the URL lookup below has an object
		// to read, and the layout goes straight to state 2.
		if (mItem == null) 
		{
			mItem = new ActivityItem();
			loadingLayout.showLayoutByLoadDataState(2);
		}
		else
		{
			loadingLayout.showLayoutByLoadDataState(0);
			// The content is set only after 1500 ms, when the layout switches from state 0 to
			// state 1.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingLayout.showLayoutByLoadDataState(1);
					mTextView.setText(Html.fromHtml(Util.checkNull(mItem.getContent())));
				}
			}, 1500);
		}
		// The download runs in both branches; the file path it returns is decoded in
		// onPostExecute.
		BitmapWorkerTask task = new BitmapWorkerTask();
		String url = mItem.getUrl();
		task.execute(url);
	}

	@Override
	public void bindListener()
	{
		getTicketsTextView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.ysh_wash_car;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.ysh_wash_car_get_textview:
			if (LoginUtil.isLogin(mContext)) 
			{
				// The view stays unclickable until the reply handler re-enables it, so repeated
				// taps cannot send overlapping requests.
				getTicketsTextView.setClickable(false);
				sendGetTicketsRequest();
			} 
			else 
			{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private void sendGetTicketsRequest() 
	{
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		// Only the login-check parameters are posted; no item data is added.
		Map<String, Object> params = LoginUtil.getCheckLoginParams();
		HttpRequestUtil.sendHttpPostRequest(mContext, 
				"coupons/carcoupons", 
				params, 
				CommonResp.class, 
				mHandler);
	}

	private void showAlertDialog(String msg) 
	{
		CommonDialog dialog = new CommonDialog(
				mContext, 
				"提示", 
				msg, 
				new CommonDialog.CancelButton() {
					@Override
					public void click() {} // 取消
				}, 
				new CommonDialog.OkButton() {
			@Override
			public void click() {} // 确定
		});
		dialog.show();
	}

	/**
	 * Downloads the image at the given URL into a file and returns that file's path for decoding
	 * on the UI thread. It uses the external-storage image cache when media is mounted and the app
	 * cache directory otherwise.
	 */
	private class BitmapWorkerTask extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... params) 
		{
			String imagePath = params[0];// 图片的路径

			HttpURLConnection conn = null;// 连接对象
			BufferedInputStream in = null;// 从服务器上获取的输入流
			// 缓存目录
			File cacheDir = null;
			BufferedOutputStream out = null;// 存储到本地的写文件输出流
			File file = null;// 缓存在本地文件夹中的文件

			try// 图片下载和存储
			{
				// 给url对象用来连接服务器
				URL url = new URL(imagePath);
				// 打开连接，向url发出请求
				conn = (HttpURLConnection) url.openConnection();
				// Connecting may take up to 5 s and each read up to 15 s; a timeout lands in the
				// catch below.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(15 * 1000);
				in = new BufferedInputStream(conn.getInputStream());
				// 如果sd卡存在，就缓存在sd卡中
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
				{
					String filePath = FileCacheManager.getImagePath(imagePath);
					file = new File(filePath);
				}

				if (file == null) 
				{
					cacheDir = mContext.getCacheDir();
					String fileName = imagePath.replaceAll("/", ".");
					fileName = fileName.replaceAll(":", "");
					fileName = fileName.replace("?", ".");
					file = new File(cacheDir, fileName);
				}
				// 如果图片文件已存在就删除
				if (file.exists()) 
				{
					// An existing file is deleted and rewritten, so the image is fetched again on
					// every open.
					file.delete();// 删除原来的文件
				}
				// 将图片输入流写入file文件中
				out = new BufferedOutputStream(new FileOutputStream(file));
				byte[] b = new byte[1024];
				int len;
				// 边读边写
				while ((len = in.read(b)) != -1) 
				{
					out.write(b, 0, len);
					out.flush();
				}

			} 
			catch (Exception e) 
			{
				// Any failure is only logged; the path is still returned if a file had already
				// been chosen.
				LogX.getInstance().e("=========", e.toString());
			} 
			finally 
			{
				try
				{
					if (in != null) 
					{
						in.close();
					}
					if (out != null) 
					{
						out.close();
					}
					if (conn != null) 
					{
						conn.disconnect();
					}
				} 
				catch (IOException e)
				{
					LogX.getInstance().e("==========", e.toString());
				}
			}
			// An empty string means no file was chosen; decodeFile then yields null and the image
			// stays hidden.
			return file == null ? "" : file.getPath();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The image is shown only if decoding succeeds, at screen width with its height
				// kept in proportion: a 600×300 image on a 1080-wide screen gets height
				// 1080*300/600 = 540. Multiplying before dividing keeps the integer result exact.
				Bitmap bitmap = BitmapFactory.decodeFile(result);
				if (bitmap != null) {
					mImageView.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mImageView
							.getLayoutParams();
					int imageWidth = bitmap.getWidth();
					int imageHeigth = bitmap.getHeight();
					mParams.width = GlobalVariable.screenWidth;
					mParams.height = GlobalVariable.screenWidth * imageHeigth
							/ imageWidth;
					mImageView.setImageBitmap(bitmap);
					mImageView.setLayoutParams(mParams);
				}
			} catch (Exception e) {
				LogX.getInstance().e("==========", e.toString());
			}
		}
	}
}
