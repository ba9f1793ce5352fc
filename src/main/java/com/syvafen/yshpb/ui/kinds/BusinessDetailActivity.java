/*
 * Shows one shop's detail page and lets the user collect it, share it, call it, map it, get
 * tickets or start an order. onCreate reads the intent extras, binds views and listeners, then
 * sends two POST requests, shop/shopInfo and comment/commentlist; their replies come back on the
 * main thread through infoHandler and commentHandler. infoHandler stores the ShopItem and calls
 * showInfo to fill the views, or switches the loading layout to its failure state, from which a
 * retry resends only the shop request. The collect state in isCollected and collectId is seeded by
 * showInfo and then flipped by the add and delete collect handlers. The image pager adapter and
 * its page listener share mViewList and imageUrlList by index.
 */
package com.syvafen.yshpb.ui.kinds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.YshPBApplication;
import com.syvafen.yshpb.logic.global.GlobalVariable;
import com.syvafen.yshpb.logic.model.ShopAttrItem;
import com.syvafen.yshpb.logic.model.ShopItem;
import com.syvafen.yshpb.logic.model.UserItem;
import com.syvafen.yshpb.logic.model.response.BusinessCollectAddResp;
import com.syvafen.yshpb.logic.model.response.CommentResp;
import com.syvafen.yshpb.logic.model.response.CommonResp;
import com.syvafen.yshpb.logic.model.response.ShopInfoResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.map.ShopAddressMapActivity;
import com.syvafen.yshpb.ui.pc.LoginActivity;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LoginUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CanNotScrollGridView;
import com.syvafen.yshpb.widget.CommonDialog;
import com.syvafen.yshpb.widget.GetTicketsPopWindow;
import com.syvafen.yshpb.widget.LoadDataLayout;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商家详情
 */
public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener,
        LoadDataLayout.OnLoadFailedRefreshClickListener {
    /**
     * Static, so these hold the values the last showInfo wrote, across instances. onResume
     * repaints the rating, score and count from them, and onResume also runs right after onCreate,
     * before any reply. So a fresh page first shows 0 and 0, or whatever an earlier instance or
     * other code last stored.
     */
    public static float RATING;
    public static int COMMENTCOUNT;

    /**
     * Filled in meal mode, where showInfo makes it visible and a tap opens ShopDetailActivity.
     */
    private LinearLayout latestActivityLayout;
    private LinearLayout mealLayout;
    private TextView latestActivityTextView;
    private Button mOrderButton;
    private Button mPhoneButton;
    /**
     * Read from the "shopId" extra, defaulting to 0; it is sent as "bid" and used as "itemid". The
     * ticket popup opens only when it is above 0.
     */
    private int shopId;
    private String shopName;
    /**
     * Set from the "isMealPage" extra. It switches the order button text, the phone button, the
     * meal section and which screen the order button opens.
     */
    private boolean isFromOrderMeal = false;
    private ShopItem shopItem;

    private TextView shopNameTextView;
    private ImageView haobaiAuthImageView;
    private TextView getTicketTextView;
    private TextView updateTimeTextView;
    private TextView vistorCountsTextView;
    private RatingBar ratingBar;
    private TextView scoreTextView;
    private LinearLayout evalLayout;
    private TextView evalTextView;
    private LinearLayout phoneLayout;
    private TextView phoneTextView;
    private LinearLayout addressLayout;
    private TextView addressTextView;
    private LinearLayout bottomLayout;
    private View headImageLayout;
    private TextView headIconTextView;
    private ViewPager mViewPager;
    private TextView shopContentTextView;
    private CanNotScrollGridView mealGridView;
    private LoadDataLayout loadingLayout;
    private View mainLayout;
    private LinearLayout onlineOrderLayout;
    private DisplayImageOptions mOptions;
    private ArrayList<ImageView> mViewList;

    private ImageView rightFavImageView;
    private ImageView rightShareImageView;

    private View leftLayout;
    private View rightLayout;

    private GetTicketsPopWindow getTicketsPopWindow;
    /**
     * When this extra equals "order", the online-order layout is shown whatever the shop's own
     * flags say.
     */
    private String flag;

    /**
     * Chooses between the add and the delete collect request on a fav tap. collectId comes from
     * the shop item or from an add response, and it is the id a later delete sends.
     */
    private boolean isCollected = false;
    private String collectId;

    /**
     * Parallel to mViewList by index: URL i belongs to page i. The whole list is also handed to
     * ImagesActivity.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    /**
     * From the "isdingcan" extra. A value of 1 shows the online-order layout only when the shop's
     * auth is also 1.
     */
    private int isdingcan;

    /**
     * Debounce gate for the address row. A tap clears it and clickHandler sets it back 2000 ms
     * later, so several taps within two seconds open the map at most once.
     */
    private boolean click = true;

    private EvaluateListView evaluateListView;

    /**
     * Fills the embedded evaluate list only for code 1000 carrying a CommentResp with a non-null
     * count item. Every other reply is dropped without a message, and the list stays as it was.
     */
    @SuppressLint("HandlerLeak")
    private Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000 && msg.obj instanceof CommentResp
                    && ((CommentResp) msg.obj).getCommentCountItem() != null) {
                evaluateListView.setEvaluateItems(((CommentResp) msg.obj).getCommentCountItem().getCommentItemList());
            }
        }
    };

    /**
     * Any message re-opens the address tap gate; the message content is never read.
     */
    @SuppressLint("HandlerLeak")
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            click = true;
        };
    };

    @SuppressLint("HandlerLeak")
    private Handler infoHandler = new Handler() {

        // resp stays null for every branch except code 1000 with a ShopInfoResp. The check after
        // the switch therefore shows the failure state 2 for error codes, unknown codes and a 1000
        // reply whose shopItem is null. Only a non-null shop item reaches state 1 and showInfo.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShopInfoResp resp = null;
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ShopInfoResp) {
                        resp = (ShopInfoResp) msg.obj;
                        shopItem = resp.shopItem;
                        if (shopItem != null) {
                            loadingLayout.showLayoutByLoadDataState(1);
                            showInfo();
                        }
                    }
                    break;
                // The error codes only toast here; the failure layout is set after the switch. For
                // example, code 500 toasts network_error, resp stays null, and the layout goes to
                // state 2.
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            if (resp == null || shopItem == null) {
                loadingLayout.showLayoutByLoadDataState(2);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler addCollectHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };

        @Override
        public void onSuccess(Message msg) {
            // State changes only for a BusinessCollectAddResp. The returned collectId is kept so
            // that the next fav tap can delete this exact collect entry.
            if (msg.obj != null && msg.obj instanceof BusinessCollectAddResp) {
                Toast.makeText(mContext, R.string.shop_info_add_collect_success_toast, Toast.LENGTH_SHORT)
                        .show();
                BusinessCollectAddResp resp = (BusinessCollectAddResp) msg.obj;
                collectId = resp.getCollectId();
                isCollected = true;
                rightFavImageView.setBackgroundResource(R.drawable.fav_selected_icon);
            }
        };

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler deleteCollectHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };

        // Clears the flag but keeps the old collectId. The next fav tap sends an add request, and
        // its reply replaces that id.
        @Override
        public void onSuccess(Message msg) {
            Toast.makeText(mContext, R.string.shop_info_delete_collect_success_toast, Toast.LENGTH_SHORT)
                    .show();
            isCollected = false;
            rightFavImageView.setBackgroundResource(R.drawable.fav_normal_icon);
        };

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. getBundle must run before the requests because they send shopId, and
        // initViews must run before bindListener, which attaches to the views it found. Loading
        // state 0 is shown before both requests leave, and their replies can arrive in either
        // order.
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();

        loadingLayout.showLayoutByLoadDataState(0);
        sendShopInfoRequest();
        sendCommentRequest();
    }

    /** 商家最新的几条评价 */
    private void sendCommentRequest() {
        // Asks for page 1 with ppp 3, the shop's first three comments, with level -1 as sent. The
        // embedded list only ever shows this first page.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("bid", shopId);
        reqMap.put("level", -1);
        reqMap.put("page", 1);
        reqMap.put("ppp", 3);
        HttpRequestUtil.sendHttpPostRequest(mContext, "comment/commentlist", reqMap,
                CommentResp.class, commentHandler);
    }

    @SuppressWarnings("deprecation")
    private void showInfo() {
        // 右边
        rightLayout.setVisibility(View.VISIBLE);
        rightFavImageView.setVisibility(View.VISIBLE);
        rightShareImageView.setVisibility(View.VISIBLE);

        // The server's collect flag seeds the local state. collectId is taken only when the shop
        // is collected, so it is what a delete would send.
        if (shopItem.getIsCollected() == 1) {
            isCollected = true;
            rightFavImageView.setBackgroundResource(R.drawable.fav_selected_icon);
            collectId = shopItem.getCollectId();
        } else {
            isCollected = false;
            rightFavImageView.setBackgroundResource(R.drawable.fav_normal_icon);
        }

        // Tested in order: the "order" flag, then isdingcan with auth both 1, then top equal to 1.
        // For example, a null flag, isdingcan 1, auth 0 and top 1 makes it visible through the
        // third branch; otherwise it is GONE.
        if ("order".equals(flag)) {
            onlineOrderLayout.setVisibility(View.VISIBLE);
        } else if (isdingcan == 1 && shopItem.getAuth() == 1) {
            onlineOrderLayout.setVisibility(View.VISIBLE);
        } else if (shopItem.getTop() == 1) {
            onlineOrderLayout.setVisibility(View.VISIBLE);
        } else {
            onlineOrderLayout.setVisibility(View.GONE);
        }

        // Meal mode shows the meal section and the phone button and labels the order button
        // make_order. Otherwise the phone button is hidden and the label becomes
        // check_service_price.
        if (isFromOrderMeal) {
            mealLayout.setVisibility(View.VISIBLE);
            mPhoneButton.setVisibility(View.VISIBLE);
            mOrderButton.setText(getString(R.string.ysh_make_order));
        } else {
            mPhoneButton.setVisibility(View.GONE);
            mOrderButton.setText(getString(R.string.ysh_check_service_price));
        }

        shopName = shopItem.getName();
        shopNameTextView.setText(shopName);
        // The badge is only ever made visible here; a later reply with auth 0 does not hide it
        // again.
        if (shopItem.getAuth() == 1) {
            haobaiAuthImageView.setVisibility(View.VISIBLE);
        }

        // Caps the name's width so it leaves room at the right of the row: 106 dp when the coupon
        // ticket label is shown, 46 dp otherwise. Both are converted by Util.dpToPixel and
        // subtracted from GlobalVariable.screenWidth.
        if (shopItem.getIsHasCoupons() == 1) {
            shopNameTextView.setMaxWidth(GlobalVariable.screenWidth
                    - Util.dpToPixel(mContext, 106));
            getTicketTextView.setVisibility(View.VISIBLE);
        } else {
            shopNameTextView.setMaxWidth(GlobalVariable.screenWidth
                    - Util.dpToPixel(mContext, 46));
        }

        updateTimeTextView.setText(mContext.getString(R.string.ysh_update_time)
                + TimeUtil.formatPHPTime(shopItem.getDate()));

        vistorCountsTextView.setText(mContext.getString(R.string.ysh_browse_num)
                + Util.getPhoneCountStr(shopItem.getVistorCounts()));

        // A score of 4.5 shows as "4.5分" next to the bar. The statics are updated so that onResume
        // repaints these same values.
        ratingBar.setRating(shopItem.getAvgScore());
        scoreTextView.setText(shopItem.getAvgScore() + "分");
        evalTextView.setText(shopItem.getCommentcount() + "评价");
        RATING = shopItem.getAvgScore();
        COMMENTCOUNT = shopItem.getCommentcount();

        phoneTextView.setText(shopItem.getPhone());
        addressTextView.setText(shopItem.getAddress());

        // Html.fromHtml(...).toString() reduces the description's markup to plain text. The
        // section is shown only when the description is non-empty.
        if (!StringUtil.isEmpty(shopItem.getDescription())) {
            latestActivityLayout.setVisibility(View.VISIBLE);
            latestActivityTextView.setText(Html.fromHtml(shopItem.getDescription()).toString());
        }
        // 商家内容
        if (!StringUtil.isEmpty(shopItem.getContent())) {
            // The attribute lines are appended only when the content is non-empty. Each line is
            // name, a space, then value, with both run through Util.checkNull, and lines are
            // joined by newlines with none after the last. Two attributes (A, x) and (B, y) give
            // content + "\nA x\nB y".
            String contentStr = Html.fromHtml(shopItem.getContent()).toString();
            bottomLayout.setVisibility(View.VISIBLE);
            shopContentTextView.setVisibility(View.VISIBLE);

            ArrayList<ShopAttrItem> attrItems = shopItem.getAttrItems();
            if (!ListUtil.isEmpty(attrItems)) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < attrItems.size(); i++) {
                    String name = attrItems.get(i).getName();
                    String content = attrItems.get(i).getContent();
                    stringBuffer.append(Util.checkNull(name) + " " + Util.checkNull(content));
                    if (i != attrItems.size() - 1) {
                        stringBuffer.append("\n");
                    }
                }
                contentStr = contentStr + "\n" + stringBuffer.toString();
            }

            shopContentTextView.setText(contentStr);
        }

        // 头像
        String[] images = shopItem.getImageUrlArrays();
        // With 3 URLs the counter starts at "1/3". Each page begins as a placeholder ImageView,
        // and its URL is appended to imageUrlList at the same index.
        if (images != null && images.length > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            headImageLayout.setVisibility(View.VISIBLE);
            headIconTextView.setText("1/" + images.length);

            // Reset so that the pager's views match this reply's image count.
            if (mViewList == null) {
                mViewList = new ArrayList<ImageView>();
            } else {
                mViewList.clear();
            }

            for (int i = 0; i < images.length; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.ysh_default_img_ad);
                mViewList.add(imageView);
                imageUrlList.add(images[i]);
            }

            // A new adapter and page listener are attached every time showInfo runs.
            mViewPager.setAdapter(new MyPageAdapter());
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        }

    }

    private void getBundle() {
        // Missing extras fall back to 0, 0, null and false, so with no extras the page requests
        // shop 0 in normal (non-meal) mode.
        isdingcan = getIntent().getIntExtra("isdingcan", 0);
        shopId = getIntent().getIntExtra("shopId", 0);
        flag = getIntent().getStringExtra("flag");
        isFromOrderMeal = getIntent().getBooleanExtra("isMealPage", false);
    }

    private void sendShopInfoRequest() {
        // uid and token go into the request only when a logged-in user has a non-empty token;
        // otherwise just bid is sent.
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
        }
        reqMap.put("bid", shopId);

        HttpRequestUtil.sendHttpPostRequest(mContext, "shop/shopInfo", reqMap,
                ShopInfoResp.class, infoHandler);
    }

    @Override
    protected void onResume() {
        // Repaints from the statics on each resume. This also runs right after onCreate, so the
        // page briefly shows the stored values before the info reply arrives.
        super.onResume();
        ratingBar.setRating(RATING);
        scoreTextView.setText(RATING + "分");
        evalTextView.setText(COMMENTCOUNT + "评价");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initViews() {

        // Caches loaded images in memory and on disk, shows a transparent drawable while loading
        // and applies EXIF orientation.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ysh_transparent_img)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


        mainLayout = findViewById(R.id.main_load_layout);

        // The loading layout swaps itself and mainLayout by state: this class uses 0 while a
        // request is out, 1 on success and 2 on failure.
        loadingLayout = (LoadDataLayout) findViewById(R.id.load_data_layout);
        loadingLayout.setMainLayout(mainLayout);

        leftLayout = (LinearLayout) findViewById(R.id.common_left_back);
        rightLayout = findViewById(R.id.common_title_right);
        rightFavImageView = (ImageView) findViewById(R.id.common_title_right_fav_imageview);
        rightShareImageView = (ImageView) findViewById(R.id.common_title_right_share_imageview);

        shopNameTextView = (TextView) findViewById(R.id.shop_info_name_textview);
        haobaiAuthImageView = (ImageView) findViewById(R.id.shop_info_haobai_auth_imageview);
        getTicketTextView = (TextView) findViewById(R.id.shop_info_get_ticket_textview);
        updateTimeTextView = (TextView) findViewById(R.id.shop_info_update_time_textview);
        vistorCountsTextView = (TextView) findViewById(R.id.shop_info_vistor_counts_textview);
        ratingBar = (RatingBar) findViewById(R.id.shop_info_rating_bar);
        scoreTextView = (TextView) findViewById(R.id.shop_info_score_textview);

        evalLayout = (LinearLayout) findViewById(R.id.shop_info_eval_layout);
        evalTextView = (TextView) findViewById(R.id.shop_info_eval_textview);

        phoneLayout = (LinearLayout) findViewById(R.id.shop_info_phone_layout);
        phoneTextView = (TextView) findViewById(R.id.shop_info_phone_textview);

        addressLayout = (LinearLayout) findViewById(R.id.shop_info_address_layout);
        addressTextView = (TextView) findViewById(R.id.shop_info_address_textview);
        latestActivityTextView = (TextView) findViewById(R.id.shop_info_latest_activity_textview);
        latestActivityLayout = (LinearLayout) findViewById(R.id.shop_info_latest_activity_layout);
        onlineOrderLayout = (LinearLayout) findViewById(R.id.shop_info_online_order_layout);
        mOrderButton = (Button) findViewById(R.id.shop_info_online_order_bt);
        mPhoneButton = (Button) findViewById(R.id.shop_info_phone_order_btn);

        bottomLayout = (LinearLayout) findViewById(R.id.shop_info_bottom_layout);
        headImageLayout = findViewById(R.id.shop_info_head_image_layout);
        headIconTextView = (TextView) findViewById(R.id.shop_info_head_icon_textview);
        shopContentTextView = (TextView) findViewById(R.id.shop_info_content);

        mealLayout = (LinearLayout) findViewById(R.id.shop_info_meal_layout);
        mealGridView = (CanNotScrollGridView) findViewById(R.id.shop_info_meal_gridview);

        mViewPager = (ViewPager) findViewById(R.id.shop_info_image_viewpager);

        // The evaluate list is built in code and added to its container; commentHandler fills it
        // later.
        evaluateListView = new EvaluateListView(mContext);
        ((LinearLayout) findViewById(R.id.shop_info_eval_list_layout)).addView(evaluateListView);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindListener() {
        loadingLayout.setOnLoadFailedRefreshClickListener(this);
        getTicketTextView.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightFavImageView.setOnClickListener(this);
        rightShareImageView.setOnClickListener(this);

        evalLayout.setOnClickListener(this);

        mOrderButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        mPhoneButton.setOnClickListener(this);
        mealLayout.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_business_detail_activity;
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches that start an activity; each of them sets its own
        // target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.shop_info_get_ticket_textview:
                // Without a login the tap opens LoginActivity and stops, and the popup is not
                // opened after login. The ticket label is visible only after showInfo found
                // coupons.
                if (!LoginUtil.isLogin(mContext)) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(loginIntent);
                    return;
                }
                if (shopId > 0) {
                    getTicketsPopWindow = new GetTicketsPopWindow(
                            mContext, R.layout.ysh_get_tickets_popwindow,
                            shopId, shopName);
                    getTicketsPopWindow.showWindow(findViewById(R.id.merchant_detail_layout));
                }
                break;
            case R.id.common_left_back:
                finish();
                break;
            case R.id.common_title_right_fav_imageview:
                // Requires a login, then sends delete or add according to isCollected. The reply
                // handlers update the icon.
                if (!LoginUtil.isLogin(mContext)) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                if (isCollected) {
                    sendDeleteCollectRequest();
                } else {
                    sendAddCollectRequest();
                }
                break;
            case R.id.common_title_right_share_imageview:
                // Builds the share text from a fixed prefix, the name, and the address and phone
                // parts, each added only when non-empty. A name "A", address "B" and no phone give
                // "这家店不错哦,一起去吧!A,地址: B". The text goes to WXEntryActivity as "desp".
                String name = "";
                String shopAddress = "";
                String shopPhone = "";
                if (!StringUtil.isEmpty(shopName)) {
                    name = shopName;
                }

                if (shopItem != null && !StringUtil.isEmpty(shopItem.getAddress())) {
                    shopAddress = ",地址: " + shopItem.getAddress();
                }

                if (shopItem != null && !StringUtil.isEmpty(shopItem.getPhone())) {
                    shopPhone = ",电话: " + shopItem.getPhone() + "。";
                }
                String shareContent = "这家店不错哦,一起去吧!" + name + shopAddress + shopPhone;

                intent.setClass(mContext, WXEntryActivity.class);
                intent.putExtra("desp", shareContent);
                startActivity(intent);
                break;
            case R.id.shop_info_phone_layout:
            // Both the phone row and the phone button open a confirm dialog. Authenticated shops
            // (auth 1) show and dial the fixed number 114, other shops their own phone. Cancel
            // does nothing, and OK starts ACTION_CALL, which dials without further prompt.
            case R.id.shop_info_phone_order_btn: {
                if (shopItem != null) {
                    String content = "";
                    if (shopItem.getAuth() == 1) {
                        content = "是否拨打服务电话：114";
                    } else {
                        content = "是否拨打商户电话：" + shopItem.getPhone();
                    }
                    CommonDialog dialog = new CommonDialog(
                            mContext, "提示", content, new CommonDialog.CancelButton() {
                        @Override
                        public void click() {

                        }
                    },
                            new CommonDialog.OkButton() {
                                @Override
                                public void click() {
                                    if (shopItem != null) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        if (shopItem.getAuth() == 1) {
                                            intent.setData(Uri.parse("tel:" + "114"));
                                        } else {
                                            intent.setData(Uri.parse("tel:" + shopItem.getPhone()));
                                        }
                                        startActivity(intent);
                                    }
                                }
                            });
                    dialog.showDialog();
                }
            }
            break;
            case R.id.shop_info_meal_layout:
                // Hands the whole ShopItem, under the key "item", to ShopDetailActivity.
                if (shopItem != null) {
                    intent.setClass(this, ShopDetailActivity.class);
                    intent.putExtra("item", shopItem);
                    startActivity(intent);
                }
                break;
            case R.id.shop_info_eval_layout:
                if (shopItem != null) {
                    intent.setClass(this, EvaluateDetailActivity.class);
                    intent.putExtra("shopItem", shopItem);
                    startActivity(intent);
                }
                break;
            case R.id.shop_info_address_layout:
                // The gate closes even when the map is not opened, for example with a null item or
                // empty coordinates, so any tap blocks taps for the next 2000 ms.
                if (click) {
                    click = false;
                    clickHandler.sendMessageDelayed(new android.os.Message(), 2000);
                    if (shopItem != null) {
                        String address = shopItem.getAddress();
                        String latitude = shopItem.getLatitude();
                        String longitude = shopItem.getLongitude();
                        // All three values must be non-empty. The coordinates are reparsed as
                        // doubles, so "30.50" and "114.3" become "30.5,114.3"; text that
                        // Double.valueOf cannot parse throws NumberFormatException.
                        if (!StringUtil.isEmpty(latitude)
                                && !StringUtil.isEmpty(longitude)
                                && !StringUtil.isEmpty(address)) {
                            intent.setClass(this,
                                    ShopAddressMapActivity.class);
                            intent.putExtra("data", Double.valueOf(latitude)
                                    + "," + Double.valueOf(longitude));

                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.shop_info_online_order_bt:
            {
                // In meal mode it opens OrderConfirmActivity with the shop's id and the meal flag;
                // otherwise it opens GoodsPriceActivity with the whole item.
                if (isFromOrderMeal) {
                    if (shopItem != null) {
                        intent.setClass(this, OrderConfirmActivity.class);
                        intent.putExtra("bid", shopItem.getShopId());
                        intent.putExtra("isMealPage", true);
                        startActivity(intent);
                    }
                } else {
                    if (shopItem != null) {
                        intent.setClass(this, GoodsPriceActivity.class);
                        intent.putExtra("item", shopItem);
                        startActivity(intent);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void sendAddCollectRequest() {
        // Sends type 0 with shopId as itemid. uid and token are empty strings if no user object
        // exists, although the click path checks the login first.
        String uid = "";
        String token = "";

        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        if (userItem != null) {
            uid = userItem.getUid();
            token = userItem.getToken();
        }
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type", 0);
        hashMap.put("itemid", shopId);
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        HttpRequestUtil.sendHttpPostRequest(mContext, "collect/addcollect", hashMap,
                BusinessCollectAddResp.class, addCollectHandler);
    }

    /**
     * Sends the stored collectId, which showInfo or the last add reply set.
     */
    private void sendDeleteCollectRequest() {
        String uid = "";
        String token = "";

        UserItem userItem = YshPBApplication.getInstance().loginUserItem;
        if (userItem != null) {
            uid = userItem.getUid();
            token = userItem.getToken();
        }

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("collect_id", collectId);
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        HttpRequestUtil.sendHttpPostRequest(mContext, "collect/deletecollect", hashMap,
                CommonResp.class, deleteCollectHandler);
    }

    @Override
    public void onLoadFailedRefreshClickListener() {
        loadingLayout.showLayoutByLoadDataState(0);
        sendShopInfoRequest();
    }

    /**
     * Pages are the ImageViews built in showInfo, passed in and out of the container through the
     * View-based overloads. Only page 0's image is loaded in instantiateItem; other pages keep the
     * placeholder until onPageSelected loads them.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged would not rebuild
            // the existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position));
            // The first page is loaded at once because onPageSelected does not fire for the
            // starting page.
            if (position == 0) {
                if (imageUrlList.size() > 0) {
                    imageLoader.displayImage(
                            imageUrlList.get(position),
                            mViewList.get(position),
                            mOptions);
                }
            }
            // A tap on any page opens ImagesActivity at the pager's current index with the full
            // URL list.
            mViewList.get(position).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ListUtil.isEmpty(imageUrlList)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImagesActivity.class);
                        intent.putExtra("index", mViewPager.getCurrentItem());
                        intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                        startActivity(intent);
                    }
                }
            });
            return mViewList.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting index 2 of 3 pages shows "3/3" and loads URL 2 into that page. mOptions
            // caches each image, so a later reselection reuses it.
            headIconTextView.setText((position + 1) + "/" + mViewList.size());
            ImageView imageView = mViewList.get(position);
            imageLoader.displayImage(
                    imageUrlList.get(position),
                    imageView,
                    mOptions);
        }

    }

}
