/*
 * Collects a second-hand sell or buy post and publishes it with up to six photos. Photos come from
 * the camera or the gallery and pass through CompressPhotoActivity. The returned paths fill a
 * six-slot grid: real paths sit at the front, and empty strings stand for free slots. On submit
 * the form is checked and each selected photo is uploaded. uploadHandler collects the returned
 * image ids and, once it has one per photo, calls sendRequest, whose reply goes to publishHandler.
 * Without photos the form is posted at once. paths, selectedPaths and imageIds are shared by the
 * click listeners, the activity results and both handlers.
 */
package com.syvafen.yshpb.ui.secondhand;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.model.ImageItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ImageResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.PhotoGridViewAdapter;
import com.syvafen.yshpb.ui.photo.CompressPhotoActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.UploadUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.DeletePicturePopupWindow;
import com.syvafen.yshpb.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 新增二手信息页面
 */
public class CreateSecondInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 上传图片GridView
     */
    private GridView photoGridView = null;

    /**
     * 上传图片GridView适配器
     */
    private PhotoGridViewAdapter adapter = null;

    /**
     * “出售”按钮
     */
    private Button approveLeftButton = null;

    /**
     * “求购”按钮
     */
    private Button approveRightButton = null;

    /**
     * 二手内容标题EditText
     */
    private EditText titleEditText = null;

    /**
     * 二手物品价格EditText
     */
    private EditText priceEditText = null;

    /**
     * 二手物品内容描述EditText
     */
    private EditText descriptionEditText = null;

    /**
     * 联系人EditText
     */
    private EditText nameEditText = null;

    /**
     * 联系手机EditText
     */
    private EditText telphoneEditText = null;

    /**
     * 提交按钮
     */
    private Button submitButton = null;

    /**
     * 自定义拍照按钮
     */
    private ImageView cameraImageView = null;

    /**
     * 拍照PopupWindow
     */
    private UploadPicturePopupWindow uploadPicturePopupWindow = null;

    /**
     * 删除图片PopupWindow
     */
    private DeletePicturePopupWindow deletePicturePopupWindow = null;

    /**
     * 摄像头标识
     */
    private static final int CAMERA = 1;

    /**
     * 选择图片标识
     */
    private static final int SELECT_PHOTO = 3;

    /**
     * 相机获取的图片文件
     */
    private static File picFile = null;

    /**
     * 处理相机拍照及相册选择之后的图片路径Uri
     */
    private static Uri picFileUri = null;

    /**
     * MIME filter for the GET_CONTENT intent used below API 19; it accepts any image subtype.
     */
    private static final String TYPE_PHOTO = "image/*";

    /**
     * 用户选择求购或者出售信息时的标识，“0”表示出售，“1”表示求购
     */
    private String infoType = "0";

    /**
     * 照相或选择图片之后的路径
     */
    private String picPath = "";

    /**
     * 页面能显示的图片路径，包含虚假的图片，包含“”，排在用户选择图片路径的后面
     */
    private ArrayList<String> paths = new ArrayList<String>();

    /**
     * 用户实际选择的图片路径的集合，不包含"",只包含真实的图片路径
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * 二手信息内容标题
     */
    private String title = "";

    /**
     * 二手物品价格
     */
    private String price = "";

    /**
     * 二手物品内容描述
     */
    private String description = "";

    /**
     * 联系人
     */
    private String name = "";

    /**
     * 联系人手机号码
     */
    private String telphone = "";

    /**
     * 上传图片返回的imageId集合
     */
    private ArrayList<String> imageIds = new ArrayList<String>();

    /**
     * 用户删除图片的时候，图片的出现位置
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target file when the activity is recreated while the camera was
        // open, so the CAMERA result in onActivityResult still has a picFile and picFileUri to
        // forward. This runs before the views are built and is skipped on a fresh start.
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
        // Only saved once cameraImage has set picFile; the key matches the one read back in
        // onCreate.
        if (picFile != null) {
            outState.putString("picFilePath", picFile.getAbsolutePath());
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getResources().getString(R.string.ysh_create), null, false, true);
        photoGridView = (GridView) findViewById(R.id.photo_grid_view);
        approveLeftButton = (Button) findViewById(R.id.approve_left_button);
        approveRightButton = (Button) findViewById(R.id.approve_right_button);
        titleEditText = (EditText) findViewById(R.id.title_edittext);
        priceEditText = (EditText) findViewById(R.id.pice_edittext);
        descriptionEditText = (EditText) findViewById(R.id.description_edittext);
        nameEditText = (EditText) findViewById(R.id.name_edittext);
        telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
        submitButton = (Button) findViewById(R.id.submit_button);
        cameraImageView = (ImageView) findViewById(R.id.camera_imageview);
        uploadPicturePopupWindow = new UploadPicturePopupWindow(this, R.layout.ysh_upload_picture_popwindow, picItemsOnClick);
        deletePicturePopupWindow = new DeletePicturePopupWindow(this, R.layout.ysh_delete_pic_poupwindow, deleteItemsOnClick);
        initPhotoAdapter();
    }

    /**
     * Fixes the grid width at six 90dp slots (an 80dp column plus 10dp spacing each), so the six
     * columns form a single row. It then fills paths with six empty-string placeholders so every
     * cell starts as a free slot.
     */
    private void initPhotoAdapter() {
        adapter = new PhotoGridViewAdapter(this);
        photoGridView.setAdapter(adapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(90) * 6, LinearLayout.LayoutParams.MATCH_PARENT);
        photoGridView.setLayoutParams(params);
        photoGridView.setColumnWidth(dip2px(80));
        photoGridView.setHorizontalSpacing(dip2px(10));
        photoGridView.setStretchMode(GridView.NO_STRETCH);
        int photoCount = 6;//一共6张图
        photoGridView.setNumColumns(photoCount);
        // Six placeholders set up the fixed length of six that onActivityResult and the delete
        // listener both keep.
        for (int i = 0; i < 6; i++) {
            paths.add("");
        }
        adapter.setList(paths);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindListener() {
        approveLeftButton.setOnClickListener(this);
        approveRightButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        photoGridView.setOnItemClickListener(this);
        cameraImageView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_create_secondinfo_activity;
    }

    /**
     * Dispatches by view identity. The two toggle buttons set infoType and swap their pressed and
     * normal styles, the camera icon opens the photo source popup, and submit validates the form
     * and starts publishing.
     */
    @Override
    public void onClick(View v) {
        if (v == approveLeftButton) {
            infoType = "0";
            approveLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_press);
            approveRightButton.setBackgroundResource(R.drawable.ysh_right_filter_normal);
            approveLeftButton.setTextColor(getResources().getColor(R.color.white_color));
            approveRightButton.setTextColor(getResources().getColor(R.color.black_color));
        } else if (v == approveRightButton) {
            infoType = "1";
            approveLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_normal);
            approveRightButton.setBackgroundResource(R.drawable.ysh_right_filter_press);
            approveLeftButton.setTextColor(getResources().getColor(R.color.black_color));
            approveRightButton.setTextColor(getResources().getColor(R.color.white_color));
        } else if (v == cameraImageView) {
            uploadPicturePopupWindow.showWindow(findViewById(R.id.create_second_view));
        } else if (v == submitButton) {
            // Fields are trimmed and stored in members because sendRequest may run later, from
            // uploadHandler, after all uploads finish.
            title = titleEditText.getText().toString().trim();
            price = priceEditText.getText().toString().trim();
            description = descriptionEditText.getText().toString().trim();
            name = nameEditText.getText().toString().trim();
            telphone = telphoneEditText.getText().toString().trim();

            // Checks run in this order and stop at the first failure. A non-empty phone must pass
            // Util.isPhone, while an empty phone is allowed. Then title and description must be
            // non-empty. Price and contact name are optional.
            if (!StringUtil.isEmpty(telphone) && !Util.isPhone(telphone)) {
                showToast(getString(R.string.publish_info_phone_check_toast));
                return;
            }

            if (StringUtil.isEmpty(title)) {
                showToast("请输入标题");
                return;
            }

            if (StringUtil.isEmpty(description)) {
                showToast("请输入物品描述");
                return;
            }

            // With photos, one upload task starts per selected path, and publishing waits until
            // uploadHandler has collected an id for each photo. Without photos the post is sent at
            // once.
            if (!ListUtil.isEmpty(selectedPaths)) {
                ProgressUtil.showProgressDialog(this, "正在上传图片...");
                // Cleared so that ids left from an earlier partial or failed attempt do not count
                // toward the all-uploaded check in uploadHandler.
                imageIds.clear();
                for (String path : selectedPaths) {
                    String uploadServer = "http://" + YshPBApplication.getInstance().getRequestUrl() + "/api/attachment/attachImg";
                    UploadUtil.uploadTask(uploadServer, path, uploadHandler);
                }
            } else {
                ProgressUtil.showProgressDialog(mContext, "提交中...");
                sendRequest();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == photoGridView) {
            // The tapped position is stored for deleteItemsOnClick even for empty cells, but only
            // cells that hold a real path open the delete popup.
            selectedPosition = position;
            if (!paths.get(position).equals("")) {    // 点击列表中有图片位置时弹出删除图片框
                deletePicturePopupWindow.showWindow(findViewById(R.id.create_second_view));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results come from the camera or gallery and are forwarded to
        // CompressPhotoActivity under request code 1000. The compressed photo then comes back
        // through the other branch, identified by result code 1000 or 3000 rather than RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA) {
                Bundle bundle = new Bundle();
                // The camera wrote to picFile through EXTRA_OUTPUT, so its path and uri are passed
                // on and data is not read.
                bundle.putString("path", picFile.getAbsolutePath());
                bundle.putString("uri", picFileUri.toString());
                Intent i = new Intent(mContext, CompressPhotoActivity.class);
                i.putExtras(bundle);
                startActivityForResult(i, 1000);
            } else if (requestCode == SELECT_PHOTO) {
                if (data != null) {
                    Uri originalUri = data.getData(); // 获得图片的uri
                    Bundle bundle = new Bundle();
                    // A gallery pick supplies only a content uri, so no file path is passed.
                    bundle.putString("uri", originalUri.toString());
                    Intent i = new Intent(mContext, CompressPhotoActivity.class);
                    i.putExtras(bundle);
                    startActivityForResult(i, 1000);
                }
            }
        } else {
            if (resultCode == 1000) {
                picPath = data.getStringExtra("picPath");
                // A path already shown in the grid is not added again, but the grid is still
                // rebuilt below.
                if (!paths.contains(picPath)) {
                    selectedPaths.add(picPath);
                } else {
                    showToast("该图片已经添加！");
                }
                // Rebuilds paths as the selected paths in order, followed by empty strings up to
                // six slots; for example, photos a and b give [a, b, "", "", "", ""].
                paths.clear();
                int selectedSize = selectedPaths.size();
                for (int i = 0; i < (6); i++) {
                    if (i >= selectedSize) {
                        paths.add("");
                    } else {
                        if (i >= 0 && i < selectedSize) {
                            paths.add(selectedPaths.get(i));
                        }
                    }
                }
                // At six photos the camera icon is hidden so no seventh can be added;
                // deleteItemsOnClick shows it again.
                if (!ListUtil.isEmpty(selectedPaths) && selectedPaths.size() >= 6) {
                    cameraImageView.setVisibility(View.GONE);
                }
                adapter.setList(paths);
                adapter.notifyDataSetChanged();
            } else if (resultCode == 3000) {
                // Result 3000 removes the slot at currentSelectPosition and appends an empty
                // string, keeping six slots. Only positions above zero are acted on, and
                // selectedPaths is not touched here.
                int currentSelectPosition = data.getIntExtra("currentSelectPosition", 0);
                if (currentSelectPosition > 0) {
                    paths.remove(currentSelectPosition);
                    paths.add("");
                    adapter.setList(paths);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 拍照上传图片
     */
    private void cameraImage() {
        // The photo is saved under a time-based name in a Cache folder on external storage.
        // picFile and picFileUri stay in static fields and in the saved state so the result branch
        // can find the file, and EXTRA_OUTPUT makes the camera write the full image there.
        if (Util.isHasSDcard()) {
            File path = Util.makeDirs(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/com.syvafen.yshpb/Cache/");
            picFile = new File(path, Util.getFileNameByTime(0));
            picFileUri = Uri.fromFile(picFile);
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
            startActivityForResult(cameraintent, CAMERA);
        } else {
            Toast.makeText(mContext, getString(R.string.ysh_sdcard_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择相册上传图片
     */
    private void selectPhoto() {
        Intent intent;
        // Below API 19 a GET_CONTENT chooser limited to openable images is used. From API 19 on,
        // ACTION_PICK runs on the media store's external images. Both return under SELECT_PHOTO
        // with the image uri in data.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(TYPE_PHOTO);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.ysh_chose_pic)), SELECT_PHOTO);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_PHOTO);
        }
    }

    /**
     * 拍照选择图片PopupWindow “拍照”与“我的相册”点击按钮
     */
    private View.OnClickListener picItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed first, whichever item was tapped.
            uploadPicturePopupWindow.dismissWindow();
            switch (v.getId()) {
                case R.id.camara_picture://拍照
                    cameraImage();
                    break;
                case R.id.select_picture://我的相册
                    selectPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除图片PopupWindow “删除图片”点击按钮
     */
    private View.OnClickListener deleteItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            deletePicturePopupWindow.dismissWindow();
            switch (v.getId()) {
                case R.id.delete_picture:
                    // Removes the tapped slot, drops the same path from selectedPaths and appends
                    // an empty string. paths stays six long, with the real paths still packed at
                    // the front; for example, [a, b, c, "", "", ""] minus b becomes [a, c, "", "",
                    // "", ""].
                    String path = paths.remove(selectedPosition);
                    selectedPaths.remove(path);
                    paths.add("");
                    adapter.setList(paths);
                    adapter.notifyDataSetChanged();
                    // Shows the camera icon again when fewer than six photos remain. It is only
                    // hidden at six, so any run of deletes from six passes through five.
                    if (!ListUtil.isEmpty(selectedPaths) && selectedPaths.size() < 6) {
                        cameraImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendRequest() {
        // Stays disabled until publishHandler handles the reply, so the post cannot be submitted
        // again while it is in flight.
        submitButton.setEnabled(false);
        String uid = "";
        String token = "";
        // Without a logged-in user, uid and token are sent as empty strings.
        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        if (userItem != null) {
            uid = userItem.getUid();
            token = userItem.getToken();
        }
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("title", title);
        reqMap.put("content", description);
        if (!ListUtil.isEmpty(selectedPaths)) {
            // Joins the uploaded ids with commas and no trailing separator; for example, [a, b, c]
            // gives "a,b,c". The ids follow the order in which uploadHandler received them.
            String ids = "";
            int size = imageIds.size();
            for (int i = 0; i < size; i++) {
                String id = imageIds.get(i);
                if (i < (size - 1)) {
                    ids += id + ",";
                }
                if (i == (size - 1)) {
                    ids += id;
                }
            }
            reqMap.put("image", ids); // 图片ID，多个,分隔
        } else {
            reqMap.put("image", "");
        }
        reqMap.put("method", infoType); // 帖子类型（0为出售，1为求购）
        reqMap.put("price", price); // 价格
        reqMap.put("contact", name);  // 联系人
        reqMap.put("contact_number", telphone); // 电话
        reqMap.put("uid", uid);
        reqMap.put("token", token);
        HttpRequestUtil.sendHttpPostRequest(this, "post/posts", reqMap, CommonResp.class, publishHandler);
    }

    /**
     * Runs once per upload result. If what is not 1000, or the error code is not "200", it
     * dismisses the progress dialog and reports failure without publishing. Each success appends
     * the returned image id. Only when the count equals the number of selected photos does it
     * switch the dialog and call sendRequest; with three photos, the third successful reply
     * triggers the post.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1000) {
                ProgressUtil.dismissProgressDialog();
                showToast("图片上传失败");
                return;
            }
            String rspJson = (String) msg.obj;
            Gson gson = new Gson();
            // The message carries the raw JSON reply as a string, which Gson parses into ImageResp
            // here.
            Object object = gson.fromJson(rspJson, ImageResp.class);
            if (object instanceof ImageResp) {
                ImageResp resp = (ImageResp) object;
                if (resp != null) {
                    if (resp.getError().equals("200")) {
                        ImageItem item = resp.getImageItem();
                        if (item != null) {
                            imageIds.add(item.getImageid());
                            if (imageIds.size() == selectedPaths.size()) { // 表示所有图片都上传完成
                                ProgressUtil.dismissProgressDialog();
                                showToast("图片上传成功");
                                ProgressUtil.showProgressDialog(CreateSecondInfoActivity.this, "正在发布二手信息...");
                                sendRequest();
                            }
                        }
                    } else {
                        ProgressUtil.dismissProgressDialog();
                        showToast("图片上传失败");
                    }
                }
            }
        }
    };

    /**
     * Always closes the dialog, re-enables submit and clears imageIds before looking at the
     * result, so the next submit starts fresh. A what of 1000 with server error "200" closes the
     * page. The codes -1, 2000 and 500 show the system-error, timeout and network-error messages.
     */
    private Handler publishHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ProgressUtil.dismissProgressDialog();
            submitButton.setEnabled(true);
            imageIds.clear();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof CommonResp) {
                        CommonResp resp = (CommonResp) msg.obj;
                        if (resp.getError().equals("200")) {
                            finish();
                            showToast("发布成功");
                        } else {
                            showToast("发布失败");
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext,
                            R.string.system_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2000:
                    Toast.makeText(mContext,
                            R.string.network_timeout, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 500:
                    Toast.makeText(mContext,
                            R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }

        };
    };
}
