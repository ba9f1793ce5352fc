/*
 * Shows and edits the logged-in user's profile, covering avatar, user name, gender, phone and
 * password, and offers logout. Each time the screen comes to the front, initData copies the
 * application's loginUserItem into the views. An avatar change goes through five steps: camera or
 * gallery, then CompressPhotoActivity, then an upload through UploadUtil that reports to
 * uploadHandler, then an attachment/bindimg request whose reply reaches bindHandler. bindHandler
 * shows the new image and writes it to the userinfo_preference store and back to loginUserItem. A
 * gender change posts user/edit, and genderHandler applies the gender chosen at click time in the
 * same way.
 */
package com.syvafen.yshpb.ui.pc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ImageItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ImageResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.photo.CompressPhotoActivity;
import com.syvafen.yshpb.ui.setting.ModifyPasswordActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.UploadUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.CommonDialog.CancelButton;
import com.syvafen.yshpb.widget.CommonDialog.OkButton;
import com.syvafen.yshpb.widget.GenderPopupWindow;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
@SuppressLint("HandlerLeak")
public class PersonalInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * MIME filter used only by the content picker on devices below API 19.
	 */
	private final static String TYPE_PHOTO = "image/*";
	/**
	 * Request codes for the camera and gallery. The compressed photo is recognised by result code
	 * 1000 instead.
	 */
	private final static int CAMERA = 0x1;
	private final static int SELECT_PHOTO = 0x3;

	private LinearLayout userHeadLayout = null;
	private ImageView headerImageView = null;
	private LinearLayout usernameLayout = null;
	private TextView usernameTextView = null;
	private TextView genderTextView = null;
	private TextView telphoneTextView = null;
	private LinearLayout genderLayout = null;
	private LinearLayout telphoneLayout = null;
	private LinearLayout pwdLayout = null;
	private Button logoutButton = null;
	private UploadPicturePopupWindow uploadPicturePopupWindow = null;
	private GenderPopupWindow genderPopupWindow = null;
	/**
	 * Last gender picked in the popup ("1" or "0"). genderHandler reads it when the request
	 * succeeds, so it must be set before the request is sent.
	 */
	private String gender = "";
	/**
	 * Static so the camera target survives a new activity instance. cameraImage sets it, and
	 * onCreate restores it from the saved state.
	 */
	private static Uri picFileUri;
	private String picPath = "";
	private static File picFile;
	private UserItem userItem = null;
	private SharedPreferences preferences = null;
	/**
	 * Built in initViews. It shows the default user picture while loading, caches in memory and on
	 * disk, honours EXIF orientation and crops to a circle.
	 */
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilds the camera target after the activity is recreated while the camera app is in
		// front, so the CAMERA branch of onActivityResult can still read picFile and picFileUri.
		if (savedInstanceState != null && savedInstanceState.getString("picFilePath") != null) {
			picFile = new File(savedInstanceState.getString("picFilePath"));
			picFileUri = Uri.fromFile(picFile);
		}
		setContentView(getActivityLayout());
		initViews();
		bindListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once cameraImage has created a target file.
		if (picFile != null) {
			outState.putString("picFilePath", picFile.getAbsolutePath());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads profile data on every resume, including after returning from the screens this
		// activity starts.
		initData();
	}

	@Override
	public void initViews() {
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_default_user_pic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.build();

		CommonTitleUtil.initCommonTitle(this,
				getString(R.string.ysh_myinfo), null, false, true);
		userHeadLayout = (LinearLayout) findViewById(R.id.user_header_layout);
		headerImageView = (ImageView) findViewById(R.id.userheader_imageview);
		usernameLayout = (LinearLayout) findViewById(R.id.username_layout);
		usernameTextView = (TextView) findViewById(R.id.username_textview);
		genderTextView = (TextView) findViewById(R.id.gender_textview);
		telphoneTextView = (TextView) findViewById(R.id.telphone_textview);
		genderLayout = (LinearLayout) findViewById(R.id.gender_layout);
		telphoneLayout = (LinearLayout) findViewById(R.id.telphone_layout);
		pwdLayout = (LinearLayout) findViewById(R.id.pwd_layout);
		logoutButton = (Button) findViewById(R.id.logout_button);

	}

	private void initData() {
		// preferences is assigned here, before any click can trigger the handlers that write to
		// it.
		preferences = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
		userItem = YshPBApplication.getInstance().loginUserItem;

		if (userItem != null) {

			// A user without an image item gets the default picture instead of a load request.
			ImageItem imageItem = userItem.getImageItem();
			if (imageItem != null) {
				String url = imageItem.getSmallUrl();
				imageLoader.displayImage(url, headerImageView, mOptions);
			} else {
				headerImageView
						.setImageResource(R.drawable.ysh_default_user_pic);
			}

			usernameTextView.setText(userItem.getUsername());
			// "1" shows man. Any other value, including "0", shows woman.
			if (userItem.getGender().equals("1")) {
				genderTextView.setText(getString(R.string.ysh_man));
			} else {
				genderTextView.setText(getString(R.string.ysh_woman));
			}

			String loginType = userItem.getLoginType();
			String telphone = userItem.getTelphone();

			// Login type "2" with no phone shows a bind prompt and enables the row. Every other
			// case shows the number and disables the row.
			if (loginType.equals("2") && StringUtil.isEmpty(telphone)) {
				telphoneTextView.setText(getString(R.string.ysh_bind_telphone));
				telphoneTextView.setGravity(Gravity.RIGHT);
				telphoneLayout.setEnabled(true);

			} else {

				// Only an 11-character number is masked, keeping characters 0–3 and 8–10. For
				// example, "13812345678" becomes "1381****678". Other lengths are shown as they
				// are.
				if (!StringUtil.isEmpty(telphone) && telphone.length() == 11) {
					String prefix = telphone.substring(0, 4);
					String suffix = telphone.substring(8, 11);
					telphone = prefix + "****" + suffix;
				}

                telphoneTextView.setText(telphone);
				telphoneLayout.setEnabled(false);

			}

		}
	}

	@Override
	public void bindListener() {
		userHeadLayout.setOnClickListener(this);
		usernameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		telphoneLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_personalinfo_activity;
	}

	@Override
	public void onClick(View v) {
		// Both popups are anchored to the personalinfo_view root. The item listeners decide what
		// happens next.
		if (v == userHeadLayout) {
			uploadPicturePopupWindow = new UploadPicturePopupWindow(this,
					R.layout.ysh_upload_picture_popwindow, picItemsOnClick);
			uploadPicturePopupWindow
					.showWindow(findViewById(R.id.personalinfo_view));

		} else if (v == usernameLayout) {
			Intent intent = new Intent(this, ModifyUserNameActivity.class);
			if (userItem != null) {
				intent.putExtra("username", userItem.getUsername());
			}
			startActivity(intent);
		} else if (v == genderLayout) {
			genderPopupWindow = new GenderPopupWindow(this,
					R.layout.ysh_gender_popwindow, genderItemsOnClick);
			genderPopupWindow.showWindow(findViewById(R.id.personalinfo_view));

		} else if (v == telphoneLayout) {
			// Acts only in the bind case, the same case in which initData enables this row.
			String loginType = userItem.getLoginType();
			String telphone = userItem.getTelphone();

			if (loginType.equals("2") && StringUtil.isEmpty(telphone)) {
				Intent intent = new Intent(this, BindTelphoneActivity.class);
				startActivity(intent);
			}
		} else if (v == pwdLayout) {

			// The empty defaults send a missing user to ModifyPasswordActivity, because "" is not
			// "2".
			UserItem userItem = YshPBApplication.getInstance().loginUserItem;
			String loginType = "";
			String telphone = "";
			if (userItem != null) {
				loginType = userItem.getLoginType();
				telphone = userItem.getTelphone();
			}

			if (loginType.equals("2") && StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_bind_message));
				Intent intent = new Intent(PersonalInfoActivity.this,
						BindTelphoneActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ModifyPasswordActivity.class);
				startActivity(intent);
			}
		} else if (v == logoutButton) {
			// Cancel does nothing. OK hands logout to LoginUtil.
			CommonDialog dialog = new CommonDialog(
					PersonalInfoActivity.this,
					this.getString(R.string.pop),
					getString(R.string.ysh_logout_message),
					new CancelButton() {
						@Override
						public void click() {
							// 取消
						}
					}, new OkButton() {
						@Override
						public void click() {
							// 确认
							LoginUtil.logout(PersonalInfoActivity.this);
						}
					});
			dialog.showDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Successful camera and gallery results are both forwarded to CompressPhotoActivity with
		// request code 1000.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = null;
			Intent intent = null;
			switch (requestCode) {
			// The camera wrote the full image to picFile through EXTRA_OUTPUT, so data is not read
			// here. Both the path and the uri are passed on.
			case CAMERA:
				bundle = new Bundle();
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
				break;

			case SELECT_PHOTO:
				// The gallery result carries only a content uri, so no path is sent.
				if (data == null) {
					break;
				}
				Uri originalUri = data.getData();
				bundle = new Bundle();
				bundle.putString("uri", originalUri.toString());
				intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
				break;

			default:
				break;
			}

		} else if (resultCode == 1000) {
			picPath = data.getStringExtra("picPath");
			ProgressUtil.showProgressDialog(this,
					getString(R.string.ysh_upload_pic));

			String uploadServer = "http://"
					+ YshPBApplication.getInstance().getRequestUrl()
					+ "/api/attachment/attachImg";

			UploadUtil.uploadTask(uploadServer, picPath, uploadHandler);
		}
	}

	private Handler uploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what == 1000 carries the response JSON in obj; other messages close the dialog
			// and report the failure.
			if (1000 == msg.what) {
				// The upload dialog is closed first because the success path opens a second dialog
				// for binding.
				ProgressUtil.dismissProgressDialog();
				String rspJson = (String) msg.obj;
				Gson gson = new Gson();
				try {
					Object object = gson.fromJson(rspJson, ImageResp.class);
					if (object instanceof ImageResp) {
						ImageResp resp = (ImageResp) object;
						String errCode = resp.getError();
						String errMsg = resp.getMsg();
						// The server message is toasted whatever the code. Only error "200" with a
						// non-null image item goes on to bind the image.
						showToast(errMsg);
						if (errCode.equals("200")) {
							ImageItem item = resp.getImageItem();
							if (item != null) {
								ProgressUtil.showProgressDialog(
										PersonalInfoActivity.this,
										"正在绑定用户头像...");
								Map<String, Object> reqMap = new HashMap<String, Object>();
								// The uploaded image id is bound to the user's uid as a head
								// image. The reply is parsed as ImageResp and delivered to
								// bindHandler.
								reqMap.put("imgid", item.getImageid());
								reqMap.put("target_id", userItem.getUid());
								reqMap.put("target_type", "headimg");
								HttpRequestUtil.sendHttpPostRequest(PersonalInfoActivity.this, "attachment/bindimg", reqMap,	ImageResp.class, bindHandler);
							}
						}
					}

				} catch (Exception e) {
					// Any exception while parsing or handling the reply is logged and reported as
					// an upload failure.
					LogX.getInstance().e("======", e.toString());
					showToast("上传失败");
				}

			} else {
				ProgressUtil.dismissProgressDialog();
				showToast("上传失败");
			}
		};
	};

	private NetHandler bindHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// The bind dialog is closed for every message before NetHandler's own handling runs.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Cast to ImageResp, the class passed with the bindimg request.
			ImageResp resp = (ImageResp) msg.obj;
			ImageItem item = resp.getImageItem();

			if (item != null) {
				String headerUrl = item.getSmallUrl();
				imageLoader.displayImage(headerUrl, headerImageView, mOptions);

			} else {
				headerImageView
						.setImageResource(R.drawable.ysh_default_user_pic);
			}
			// The five image fields are stored only when an item came back.
			if (item != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("imageid", item.getImageid());
				editor.putString("image_url", item.getImageUrl());
				editor.putString("image_l_url", item.getLagreUrl());
				editor.putString("image_m_url", item.getMiddleUrl());
				editor.putString("image_s_url", item.getSmallUrl());
				editor.commit();
			}
			// The item is set even when null. The application's loginUserItem is replaced so that
			// later calls to initData show the new avatar.
			userItem.setImageItem(item);
			YshPBApplication.getInstance().loginUserItem = userItem;
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext,
					errMsg, Toast.LENGTH_SHORT).show();
		}

	};

	private OnClickListener picItemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup is closed before the camera or gallery activity starts.
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.camara_picture:
				cameraImage();
				break;
			case R.id.select_picture:
				selectPhoto();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 相册
	 */
	private void selectPhoto() {
		// Below API 19, a chooser over ACTION_GET_CONTENT for openable images is used.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(TYPE_PHOTO);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.ysh_chose_pic)), SELECT_PHOTO);
		} else {
			// From API 19 on, the pick comes straight from the external MediaStore image
			// collection. Both routes return with SELECT_PHOTO.
			Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			startActivityForResult(intent, SELECT_PHOTO);
		}
	}

	/**
	 * 相机
	 */
	private void cameraImage() {
		// Without an SD card the camera is not started and a toast explains why.
		if (!Util.isHasSDcard()) { // 判断SDcard存在
			Toast.makeText(mContext, getString(R.string.ysh_sdcard_message),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The photo file goes in a cache directory on external storage and is named by
		// Util.getFileNameByTime(0). Its uri is handed to the camera as EXTRA_OUTPUT.
		File file = Util.makeDirs(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/com.syvafen.yshpb/Cache/");
		picFile = new File(file, Util.getFileNameByTime(0));
		picFileUri = Uri.fromFile(picFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
		startActivityForResult(intent, CAMERA);
	}

	private NetHandler genderHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The gender-update dialog is closed before NetHandler's own handling.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {

			// Uses the gender stored at click time, not a value from the reply.
			if (gender.equals("1")) {
				genderTextView.setText(getString(R.string.ysh_man));
			} else {
				genderTextView.setText(getString(R.string.ysh_woman));
			}
			// The new gender is persisted and pushed into the shared loginUserItem.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("gender", gender);
			editor.commit();
			userItem.setGender(gender);
			YshPBApplication.getInstance().loginUserItem = userItem;
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext,
					errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	private OnClickListener genderItemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup closes and a progress dialog shows until genderHandler receives a message.
			genderPopupWindow.dismissWindow();
			ProgressUtil.showProgressDialog(PersonalInfoActivity.this,
					getString(R.string.ysh_update_gender));
			String uid = "";
			String token = "";
			String username = "";

			// Without a logged-in user, uid, token and username are sent as empty strings.
			if (userItem != null) {
				uid = userItem.getUid();
				username = userItem.getUsername();
				token = userItem.getToken();
			}

			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("uid", uid);
			reqMap.put("token", token);
			reqMap.put("username", username);

			// Man sends "1" and woman sends "0". Any other id leaves gender unchanged and omits
			// "sex", but the request is still sent.
			switch (v.getId()) {
			case R.id.man_button:
				gender = "1";
				reqMap.put("sex", gender);
				break;
			case R.id.woman_button:
				gender = "0";
				reqMap.put("sex", gender);
				break;
			default:
				break;
			}

			HttpRequestUtil.sendHttpPostRequest(PersonalInfoActivity.this,
					"user/edit", reqMap, CommonResp.class,
					genderHandler);
		}
	};

}
