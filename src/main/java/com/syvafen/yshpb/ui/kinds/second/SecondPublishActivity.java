/*
 * Publishes a second-hand house or car listing. The launching intent supplies the category ids and
 * a type that picks which local attribute JSON to load, and each loaded attribute becomes a
 * SecondAttrView in the form. Photos come from the camera or gallery and pass through
 * CompressPhotoActivity before landing in selectedPaths, with paths mirroring it as six grid
 * slots. On submit the text fields are checked, then each photo is uploaded and the listing is
 * posted only once every upload has returned an id. The photo file is static and also saved in the
 * instance state, so a camera result still finds it after the activity is recreated.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.annotation.SuppressLint;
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
import com.syvafen.yshpb.logic.model.SecondAttrItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ImageResp;
import com.syvafen.yshpb.logic.model.response.SecondAttrResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.PhotoGridViewAdapter;
import com.syvafen.yshpb.ui.photo.CompressPhotoActivity;
import com.syvafen.yshpb.util.AssetsUtil;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.UploadUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.DeletePicturePopupWindow;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 二手车、房发布
 *
 * @ClassName SecondPublishActivity.java
 */
@SuppressLint("HandlerLeak")
public class SecondPublishActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private GridView photoGridView = null;
    private PhotoGridViewAdapter adapter = null;
    private Button approveLeftButton = null;
    private Button approveRightButton = null;
    private EditText titleEditText = null;
    private EditText priceEditText = null;
    private EditText descriptionEditText = null;
    private EditText nameEditText = null;
    private EditText telphoneEditText = null;
    private Button submitButton = null;
    private ImageView cameraImageView = null;
    private UploadPicturePopupWindow uploadPicturePopupWindow = null;
    private DeletePicturePopupWindow deletePicturePopupWindow = null;
    private LinearLayout mAttrLayout;

    private String infoType = "1";// 出售"1"还是求购"2"，与列表筛选的needway一致
    /**
     * Last compressed file path returned by CompressPhotoActivity under the "picPath" extra.
     */
    private String picPath = "";
    /**
     * Grid model kept at six entries: selected photo paths first, then empty strings marking free
     * slots, e.g. two photos give [p0, p1, "", "", "", ""].
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * The real photo list, in the order the photos were added; its size sets how many uploads run
     * and whether the camera button shows.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private String title = "";
    private String price = "";
    private String description = "";
    private String name = "";
    private String telphone = "";
    /**
     * Collects server image ids as uploads finish. It is cleared when a submit starts its uploads
     * and after each publish reply, so each submit counts from zero.
     */
    private ArrayList<String> imageIds = new ArrayList<String>();
    /**
     * Grid slot last tapped; the delete popup's handler removes the entry at this index.
     */
    private int selectedPosition = 0;
    /**
     * Static, so the capture target outlives this instance; onSaveInstanceState also stores its
     * path for when the process is restarted.
     */
    private static File picFile;
    private static Uri picFileUri;

    /**
     * Read from the intent with -1 when absent and sent unchanged as catid and type_id.
     */
    private int cateId;
    private int typeId;
    /**
     * Only "house" or "car" trigger an attribute load; any other value leaves the form without
     * attribute views.
     */
    private String type;

    /**
     * Created lazily in addView, so it stays null when no attributes load; getAttr checks for
     * that.
     */
    private ArrayList<SecondAttrView> mViewList;// 属性

    /**
     * Request codes for the capture and picker intents; the compression screen is started with
     * 1000 instead.
     */
    private final static int CAMERA = 1; // 照相
    private final static int SELECT_PHOTO = 3; // 相册选择
    private static final String TYPE_PHOTO = "image/*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only rebuilds when the static field was lost, so the CAMERA branch of onActivityResult
        // can still read the capture path.
        if (picFile == null && savedInstanceState != null && savedInstanceState.getString("picFilePath") != null) {
            picFile = new File(savedInstanceState.getString("picFilePath"));
            picFileUri = Uri.fromFile(picFile);
        }
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (picFile != null) {
            outState.putString("picFilePath", picFile.getAbsolutePath());
        }
    }

    private void getBundle() {
        cateId = getIntent().getIntExtra("cateId", -1);
        typeId = getIntent().getIntExtra("typeId", -1);
        type = getIntent().getStringExtra("type");
        // The attribute definitions come from a local JSON key and are delivered to attrHandler,
        // which builds the attribute views.
        if ("house".equals(type)) {// 房
            AssetsUtil.getLocalJson(mContext, "sp_key_second_house_data", attrHandler, SecondAttrResp.class);
        } else if ("car".equals(type)) {//车
            AssetsUtil.getLocalJson(mContext, "sp_key_second_car_data", attrHandler, SecondAttrResp.class);
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "发布", null, false, true);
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

        mAttrLayout = (LinearLayout) findViewById(R.id.ysh_second_attr_layout);

        uploadPicturePopupWindow = new UploadPicturePopupWindow(this, R.layout.ysh_upload_picture_popwindow,
                picItemsOnClick);
        deletePicturePopupWindow = new DeletePicturePopupWindow(this, R.layout.ysh_delete_pic_poupwindow,
                deleteItemsOnClick);

        initPhotoAdapter();
    }

    /**
     * 初始化图片Adapter
     */
    private void initPhotoAdapter() {
        adapter = new PhotoGridViewAdapter(this);
        photoGridView.setAdapter(adapter);
        // 横向排列6张图片的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(90.0F) * 6,
                LinearLayout.LayoutParams.MATCH_PARENT);
        photoGridView.setLayoutParams(params);
        photoGridView.setColumnWidth(dip2px(80.0F));
        photoGridView.setHorizontalSpacing(dip2px(10.0F));
        photoGridView.setStretchMode(GridView.NO_STRETCH);
        // 个数
        photoGridView.setNumColumns(6);

        // Seeds six empty slots so the adapter draws every slot before any photo is chosen.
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
        return R.layout.ysh_second_house_or_car_publish;
    }

    @Override
    public void onClick(View v) {
        if (v == approveLeftButton) {
            // The left button sends needway "1" (转让) and the right one sends "2" (求购).
            infoType = "1";
            approveLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_press);
            approveRightButton.setBackgroundResource(R.drawable.ysh_right_filter_normal);
            approveLeftButton.setTextColor(getResources().getColor(R.color.white_color));
            approveRightButton.setTextColor(getResources().getColor(R.color.black_color));
        } else if (v == approveRightButton) {
            infoType = "2";
            approveLeftButton.setBackgroundResource(R.drawable.ysh_left_filter_normal);
            approveRightButton.setBackgroundResource(R.drawable.ysh_right_filter_press);
            approveLeftButton.setTextColor(getResources().getColor(R.color.black_color));
            approveRightButton.setTextColor(getResources().getColor(R.color.white_color));
        } else if (v == cameraImageView) {
            uploadPicturePopupWindow.showWindow(findViewById(R.id.create_second_view));
        } else if (v == submitButton) {
            title = titleEditText.getText().toString().trim();
            price = priceEditText.getText().toString().trim();
            description = descriptionEditText.getText().toString().trim();
            name = nameEditText.getText().toString().trim();
            telphone = telphoneEditText.getText().toString().trim();

            // The phone is optional and only its format is checked when filled in; after it, title
            // and then description are required, while price and name may be empty.
            if (!StringUtil.isEmpty(telphone) && (!Util.isPhone(telphone))) {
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

            // Each photo is uploaded as its own task, and every reply goes to uploadHandler, which
            // calls sendRequest once the collected id count equals selectedPaths.size().
            if (!ListUtil.isEmpty(selectedPaths)) {// 需要先上传图片
                ProgressUtil.showProgressDialog(this, "正在上传图片...");
                // Ids from an earlier submit must not count toward this batch.
                imageIds.clear();
                for (String picPath : selectedPaths) {
                    String uploadServer = "http://" + YshPBApplication.getInstance().getRequestUrl() + "/api/attachment/attachImg";
                    UploadUtil.uploadTask(uploadServer, picPath, uploadHandler);
                }
            } else {
                // Without photos the listing is posted directly, with an empty imageid.
                ProgressUtil.showProgressDialog(mContext, "提交中...");
                sendRequest();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == photoGridView) {
            selectedPosition = position;
            // Taps on empty slots do nothing, although selectedPosition is still updated.
            if (!paths.get(position).equals("")) {
                deletePicturePopupWindow.showWindow(findViewById(R.id.create_second_view));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results come back as RESULT_OK and are forwarded to the compression
        // screen with request code 1000. That screen answers with its own result codes 1000 or
        // 3000, which are not RESULT_OK and so land in the else branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA) {
                Bundle bundle = new Bundle();
                // The camera result carries no data; the path and uri come from the static fields
                // set in cameraImage.
                bundle.putString("path", picFile.getAbsolutePath());
                bundle.putString("uri", picFileUri.toString());
                Intent intent = new Intent(mContext, CompressPhotoActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
            } else if (requestCode == SELECT_PHOTO) {
                if (data != null) {
                    Uri originalUri = data.getData();
                    Bundle bundle = new Bundle();
                    // For the gallery only the content uri is passed, since there is no local
                    // capture file.
                    bundle.putString("uri", originalUri.toString());
                    Intent intent = new Intent(mContext, CompressPhotoActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                }
            }
        } else {
            if (resultCode == 1000) {
                picPath = data.getStringExtra("picPath");
                // Duplicates are detected against the grid slots; a duplicate shows a toast but
                // the grid is still rebuilt below.
                if (!paths.contains(picPath)) {
                    selectedPaths.add(picPath);
                } else {
                    showToast("该图片已经添加！");
                }
                // Rebuilds the six slots from selectedPaths; with three photos the result is [p0,
                // p1, p2, "", "", ""].
                paths.clear();
                int selectedSize = selectedPaths.size();
                for (int i = 0; i < 6; i++) {
                    if (i >= selectedSize) {
                        paths.add("");
                    } else if (i >= 0 && i < selectedSize) {
                        paths.add(selectedPaths.get(i));
                    }
                }
                // With six or more photos the camera button is hidden, so no further photos can be
                // requested.
                if (!ListUtil.isEmpty(selectedPaths) && (selectedPaths.size() >= 6)) {
                    cameraImageView.setVisibility(View.GONE);
                }
                adapter.setList(paths);
                adapter.notifyDataSetChanged();
            } else if (resultCode == 3000) {
                // Removes the reported slot and appends a placeholder to keep six entries;
                // position 0, or a missing extra that defaults to 0, changes nothing.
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

    private View.OnClickListener picItemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is closed before dispatching, whichever item was tapped.
            uploadPicturePopupWindow.dismissWindow();
            switch (v.getId()) {
                case R.id.camara_picture:// 照相
                    cameraImage();
                    break;
                case R.id.select_picture:// 从图库选择
                    selectPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener deleteItemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            deletePicturePopupWindow.dismissWindow();
            switch (v.getId()) {
                case R.id.delete_picture:// 删除图片
                    // Removes the tapped slot and the same path from selectedPaths, then pads the
                    // end; with [a, b, c, "", "", ""] and position 1 the grid becomes [a, c, "",
                    // "", "", ""].
                    String path = paths.remove(selectedPosition);
                    selectedPaths.remove(path);
                    paths.add("");
                    adapter.setList(paths);
                    adapter.notifyDataSetChanged();
                    // Shows the camera button again once a slot frees up below six photos.
                    if (!ListUtil.isEmpty(selectedPaths) && (selectedPaths.size() < 6)) {
                        cameraImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 照相
     */
    private void cameraImage() {

        // Without external storage there is nowhere to write the capture, so nothing is started.
        if (!Util.isHasSDcard()) {
            Toast.makeText(mContext, getString(R.string.ysh_sdcard_message), Toast.LENGTH_SHORT).show();
            return;
        } else {
            File file = Util.makeDirs(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/com.syvafen.yshpb/Cache/");
            // The file name comes from the current time, so each capture gets its own file in the
            // cache directory.
            picFile = new File(file, Util.getFileNameByTime(0));
            picFileUri = Uri.fromFile(picFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // EXTRA_OUTPUT makes the camera write the full image to picFile, which
            // onActivityResult then hands to the compression screen.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
            startActivityForResult(intent, CAMERA);
        }
    }

    /**
     * 打开相册，选择照片
     */
    private void selectPhoto() {
        // Below API 19 a GET_CONTENT chooser is used; from 19 on, ACTION_PICK on external images.
        // Both return the picture's uri through data.getData().
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(TYPE_PHOTO); // 设置选择图片的类型
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.ysh_chose_pic)), SELECT_PHOTO);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_PHOTO);
        }
    }

    private Handler uploadHandler = new Handler() {
        public void handleMessage(final Message msg) {
            // Any message code other than 1000 counts as a failed upload. A batch with a failed
            // upload never reaches the expected id count, so sendRequest is not called for it.
            if (msg.what != 1000) {
                ProgressUtil.dismissProgressDialog();
                showToast("图片上传失败");
                return;
            }
            // The reply is raw JSON text, parsed here into ImageResp; an error value of "200"
            // means the upload succeeded.
            String json = (String) msg.obj;
            Gson gson = new Gson();
            Object object = gson.fromJson(json, ImageResp.class);
            if (object instanceof ImageResp) {
                ImageResp imageResp = (ImageResp) object;
                if (null != imageResp) {
                    if (imageResp.getError().equals("200")) {
                        ImageItem imageItem = imageResp.getImageItem();
                        if (null != imageItem) {
                            // Ids are appended in the order the replies arrive.
                            imageIds.add(imageItem.getImageid());
                            // Only the reply that completes the batch swaps the upload dialog for
                            // the publish dialog and posts the listing.
                            if (imageIds.size() == selectedPaths.size()) {
                                ProgressUtil.dismissProgressDialog();
                                showToast("图片上传成功");
                                ProgressUtil.showProgressDialog(SecondPublishActivity.this, "正在发布二手信息...");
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
     * 联网
     */
    private void sendRequest() {
        // Stays disabled until publishHandler receives a reply, so repeated taps cannot post the
        // same listing twice.
        submitButton.setEnabled(false);

        String uid = "";
        String token = "";
        // Without a logged-in user, uid and token are sent as empty strings.
        UserItem item = YshPBApplication.getInstance().loginUserItem;
        if (null != item) {
            uid = item.getUid();
            token = item.getToken();
        }

        Map<String, Object> reqMap = new HashMap<String, Object>();
        // The branch follows selectedPaths, not imageIds. The ids are joined with commas and no
        // trailing one, e.g. ["11", "12", "13"] gives "11,12,13" and a single id gives just "11".
        if (!ListUtil.isEmpty(selectedPaths)) {
            String aid = "";
            int size = imageIds.size();
            for (int i = 0; i < size; i++) {
                String id = imageIds.get(i);
                if (i < size - 1) {
                    aid = aid + id + ",";
                }

                if (i == size - 1) {
                    aid = aid + id;
                }
            }
            reqMap.put("imageid", aid);
        } else {
            reqMap.put("imageid", "");
        }

        reqMap.put("price", price);
        reqMap.put("uid", uid);
        reqMap.put("token", token);
        reqMap.put("phone", telphone);
        reqMap.put("relativer", name);
        reqMap.put("title", title);
        reqMap.put("brief", description);
        reqMap.put("needway", infoType);// 求购还是出售
        reqMap.put("type_id", typeId);// 二手车、二手房所属类型
        reqMap.put("catid", cateId);
        // A JSON array of the selected attribute items, or an empty string when none is selected.
        reqMap.put("attrs", getAttr());
        // 城市id
        reqMap.put("regionid", YshPBApplication.getInstance().cityId);

        // Posts to the relative path omarket/post; the reply is parsed as CommonResp and delivered
        // to publishHandler.
        HttpRequestUtil.sendHttpPostRequest(this, "omarket/post", reqMap, CommonResp.class, publishHandler);
    }

    private Handler publishHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every reply, including timeouts and errors, closes the dialog, re-enables submit and
            // clears the ids, so a retry uploads all photos again.
            ProgressUtil.dismissProgressDialog();
            submitButton.setEnabled(true);
            imageIds.clear();
            CommonResp commonResp = null;
            switch (msg.what) {
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;

                case 1000:
                    if (null != msg.obj && msg.obj instanceof CommonResp) {

                        commonResp = (CommonResp) msg.obj;
                        // An error value of "200" means the post was accepted, and the screen
                        // closes; any other value keeps the form open for another try.
                        if (commonResp.getError().equals("200")) {
                            finish();
                            showToast("发布成功");
                        } else {
                            showToast("发布失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取二手房、车属性数据
     */
    private Handler attrHandler = new NetHandler(this) {

        @Override
        public void onSuccess(Message msg) {
            // A reply with no items list adds no views, so getAttr later returns an empty string.
            if (null != msg.obj && msg.obj instanceof SecondAttrResp) {
                SecondAttrResp resp = (SecondAttrResp) msg.obj;
                ArrayList<SecondAttrItem> items = new ArrayList<SecondAttrItem>();
                if (resp.getItems() != null) {
                    items.addAll(resp.getItems());
                    addView(items);
                }
            }
        }

        @Override
        public void onFailed(String errorCode, String errorMsg, Message msg) {

        }

    };

    /**
     * 添加相应属性View
     *
     * @param lines
     */
    private void addView(ArrayList<SecondAttrItem> lines) {
        // Null entries are skipped; each view is added to the layout and to mViewList together, so
        // getAttr reads them in the order they are shown.
        for (int i = 0; i < lines.size(); i++) {
            SecondAttrItem lineItem = lines.get(i);
            if (lineItem != null) {
                if (mViewList == null) {
                    mViewList = new ArrayList<SecondAttrView>();
                }
                SecondAttrView view = new SecondAttrView(mContext, lineItem);
                mAttrLayout.addView(view);
                mViewList.add(view);
            }
        }
    }

    /**
     * 获取选中的房、车属性
     *
     * @return
     */
    private String getAttr() {
        // Gathers getValue() from each attribute view and skips views that return null. The result
        // is serialized with Gson; it falls back to "" when nothing is selected or serialization
        // throws, and the error is logged.
        String attr = "";
        ArrayList<SecondAttrItem> selectList = new ArrayList<SecondAttrItem>();
        if (!ListUtil.isEmpty(mViewList)) {
            for (int i = 0; i < mViewList.size(); i++) {
                if (mViewList.get(i) != null && mViewList.get(i).getValue() != null) {
                    selectList.add(mViewList.get(i).getValue());
                }
            }
        }

        if (!ListUtil.isEmpty(selectList)) {
            try {
                Gson gson = new Gson();
                attr = gson.toJson(selectList);
            } catch (Exception e) {
                LogX.getInstance().e("===SecondPublish===", e.toString());
            }
        }

        return attr;
    }

}
