/*
 * Shows a paged, filterable list of life-info entries. onCreate builds the views and two popup
 * windows: one holds a category list with a child-category pane, the other an area list. It then
 * sends three requests. The category and area lists are fetched with GET and come back as raw JSON
 * to plain Handlers, which cache the JSON in shared preferences and parse it with Gson. The first
 * page of entries is fetched with POST and handled by lifeHandler. Every list request is built
 * from the shared fields cateId, subCateId, areaId and page. Choosing a filter or pulling down
 * resets page to 1, pulling up raises it, and lifeHandler lowers it again when a later page brings
 * nothing usable. Tapping an entry opens CityInfoActivity, and the title's right button opens
 * CityInfoPublishActivity.
 */
package com.syvafen.yshpb.ui.kinds.cityinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.LifeAreaItem;
import com.syvafen.yshpb.logic.model.LifeCateItem;
import com.syvafen.yshpb.logic.model.LifeChildCateItem;
import com.syvafen.yshpb.logic.model.LifeItem;
import com.syvafen.yshpb.logic.model.response.LifeAreaListResp;
import com.syvafen.yshpb.logic.model.response.LifeCateListResp;
import com.syvafen.yshpb.logic.model.response.LifeListResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.LifeAddressListAdapter;
import com.syvafen.yshpb.ui.adapter.LifeCategoryChildListAdapter;
import com.syvafen.yshpb.ui.adapter.LifeCategoryListAdapter;
import com.syvafen.yshpb.ui.adapter.LifeListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.LogX;
import com.syvafen.yshpb.util.ProgressUtil;
import com.syvafen.yshpb.util.SharedPreferencesUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.widget.NetHandler;
import com.syvafen.yshpb.widget.view.PullToRefreshBase;
import com.syvafen.yshpb.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers the anonymous Handler fields, which keep a reference to this
 * activity. cateId, subCateId and areaId start at "0" and are sent as "0" until a choice is made.
 * The two isXxxPopWindowShow flags are true while the matching popup is closed. page starts at 1,
 * with 10 entries per page.
 */
@SuppressLint("HandlerLeak")
public class CityInfoMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 右上方发布
     */
    private View rightView;
    /**
     * 分类标题
     */
    private TextView cateNameView;
    /**
     * 地区标题
     */
    private TextView areaNameView;
    /**
     * 分类箭头
     */
    private ImageView cateImageView;
    /**
     * 地区箭头
     */
    private ImageView areaImageView;
    /**
     * 分类布局
     */
    private LinearLayout categoryLayout;
    /**
     * 地区布局
     */
    private LinearLayout areaLayout;
    /**
     * 生活百事主页面列表
     */
    private ListView lifeListView;
    /**
     * 生活百事列表适配器
     */
    private LifeListAdapter lifeListAdapter;
    /**
     * 分类列表布局
     */
    private View categoryContentView;
    /**
     * 分类列表的Popupwindow
     */
    private PopupWindow categoryPopWindow;
    /**
     * 分类列表
     */
    private ListView categoryListView;
    /**
     * 子分类列表
     */
    private ListView categoryChildListView;
    /**
     * 分类列表适配器
     */
    private LifeCategoryListAdapter lifeCategoryListAdapter;
    /**
     * 子分类列表适配器
     */
    private LifeCategoryChildListAdapter categoryChildListAdapter;
    /**
     * 地区列表的Popupwindow
     */
    private PopupWindow addressPopWindow;
    /**
     * 地区列表布局
     */
    private View addressContentView;
    /**
     * 地区列表
     */
    private ListView addressListView;
    /**
     * 地区列表适配器
     */
    private LifeAddressListAdapter lifeAddressListAdapter;
    /**
     * 生活百事分类ID
     */
    private String cateId = "0";
    /**
     * 生活百事子分类ID
     */
    private String subCateId = "0";
    /**
     * 生活百事地区ID
     */
    private String areaId = "0";
    /**
     * Popupwindow是否显示
     */
    private boolean isCatePopWindowShow = true;
    /**
     * Popupwindow是否显示
     */
    private boolean isAreaPopWindowShow = true;
    /**
     * 生活百事的列表
     */
    private ArrayList<LifeItem> lifeList = new ArrayList<LifeItem>();
    /**
     * 生活百事分类列表
     */
    private ArrayList<LifeCateItem> lifeCateList = new ArrayList<LifeCateItem>();
    /**
     * 生活百事子分类列表
     */
    private ArrayList<LifeChildCateItem> childCateList = new ArrayList<LifeChildCateItem>();
    /**
     * 生活百事地区列表
     */
    private ArrayList<LifeAreaItem> lifeAreaList = new ArrayList<LifeAreaItem>();
    /**
     * 页码
     */
    private int page = 1;
    /**
     * 每页显示条数
     */
    private int pageSize = 10;
    //刷新数据
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // initViews creates the four adapters, so it must run before the popup initializers that
        // attach them. Both popups must exist before bindListener, which sets item listeners on
        // the list views inside them.
        initViews();
        initCategoryPopupWindow();
        initAddressPopupWindow();
        bindListener();

        // The three requests are independent. The entry list does not wait for categories or
        // areas, so its first request carries the default "0" ids.
        sendCategoryRequest();
        sendAreaRequest();
        sendListRequest();
    }

    @Override
    public void initViews() {
        // The caller can override the screen title with a "title" extra. If it is missing or
        // empty, the default text is used.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "生活百事";
        }
        CommonTitleUtil.initCommonTitle(this, title, "发布", false, false);
        rightView = findViewById(R.id.common_title_right);
        cateNameView = (TextView) findViewById(R.id.city_info_category_name_textview);
        areaNameView = (TextView) findViewById(R.id.city_info_area_name_textview);
        cateImageView = (ImageView) findViewById(R.id.city_info_category_imageview);
        areaImageView = (ImageView) findViewById(R.id.city_info_area_imageview);
        categoryLayout = (LinearLayout) findViewById(R.id.city_info_category_layout);
        areaLayout = (LinearLayout) findViewById(R.id.city_info_address_layout);


        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.city_info_listview);
        // Only the inner ListView gets the adapter and item clicks. The wrapper is used for its
        // pull-down and pull-up callbacks.
        lifeListView = mPullToRefreshListView.getRefreshableView();
        lifeListAdapter = new LifeListAdapter(mContext);
        lifeCategoryListAdapter = new LifeCategoryListAdapter(mContext);
        categoryChildListAdapter = new LifeCategoryChildListAdapter(mContext);
        lifeAddressListAdapter = new LifeAddressListAdapter(mContext);
        // The adapter receives the same lifeList instance that lifeHandler clears and appends to.
        // Later setList calls pass that mutated list back in to refresh the view.
        lifeListAdapter.setList(lifeList);
        lifeListView.setAdapter(lifeListAdapter);
        //刷新控制
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes lifeHandler clear the list before adding the reply,
                // so the results replace what is shown.
                page = 1;
                sendListRequest();
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request is sent. For example, if page 3 comes back as
                // an empty success, onSuccess lowers page back to 2, so the next pull-up asks for
                // page 3 again.
                page++;
                sendListRequest();
            }
        });
    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        addressListView.setOnItemClickListener(itemClickListener);
        categoryListView.setOnItemClickListener(itemClickListener);
        categoryChildListView.setOnItemClickListener(itemClickListener);
        lifeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row 0 is skipped and the rest are shifted down by one. Tapping position 3, for
                // example, opens lifeList element 2.
                if (position != 0) {
                    // 下标从0开始, 去除headerview的影响
                    int pos = position - 1;
                    // A null element opens nothing.
                    if (lifeList.get(pos) != null) {
                        Intent intent = new Intent(mContext, CityInfoActivity.class);
                        // The entry's lifeId is passed under "id", the key CityInfoActivity reads.
                        intent.putExtra("id", lifeList.get(pos).lifeId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_life_info_main;
    }

    /**
     * 查询生活百事列表
     */
    private void sendListRequest() {
        // All four filter values and both paging values go into every request, including filters
        // still at their default "0".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cateId", cateId);
        map.put("pageNum", page);
        map.put("childId", subCateId);
        map.put("areaId", areaId);
        map.put("pageSize", pageSize);
        // This dialog is closed in lifeHandler.handleMessage, together with the end of the refresh
        // animation.
        ProgressUtil.showProgressDialog(mContext, "加载中...");
        HttpRequestUtil.sendHttpPostRequest(mContext, "lygbst/list",
                map, LifeListResp.class, lifeHandler);
    }

    /**
     * 查询地区列表
     */
    private void sendAreaRequest() {
        // The reply is delivered to lifeAreaHandler as a raw JSON string and parsed there, not by
        // the request utility.
        HttpRequestUtil.sendHttpGetRequest(mContext, "lygbst/area",
                LifeAreaListResp.class, lifeAreaHandler, true);
    }

    /**
     * 查询分类列表
     */
    private void sendCategoryRequest() {
        // Handled by lifeCateHandler in the same raw-JSON form as the area request.
        HttpRequestUtil.sendHttpGetRequest(mContext, "lygbst/cate",
                LifeCateListResp.class, lifeCateHandler, true);
    }

    /**
     * 初始化分类列表的popupwindow
     */
    private void initCategoryPopupWindow() {
        categoryContentView = LayoutInflater.from(mContext).inflate(
                R.layout.ysh_life_category_popwindow, null);
        // The fourth argument makes the window focusable. Together with the background drawable
        // set below, this lets a tap outside the window or the Back key close it, which fires the
        // dismiss listener.
        categoryPopWindow = new PopupWindow(categoryContentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        categoryPopWindow.setAnimationStyle(R.anim.popup_enter);
        categoryPopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent_color));
        categoryListView = (ListView) categoryContentView.findViewById(R.id.life_category_listview);
        categoryChildListView = (ListView) categoryContentView.findViewById(R.id.life_category_child_listview);

        // The adapters start out bound to the empty lists. lifeCateHandler later assigns new lists
        // to the fields and calls setList again, so each field and its adapter have to be updated
        // together.
        lifeCategoryListAdapter.setList(lifeCateList);
        categoryListView.setAdapter(lifeCategoryListAdapter);

        categoryChildListAdapter.setList(childCateList);
        categoryChildListView.setAdapter(categoryChildListAdapter);

        // On any dismissal (a selection, an outside tap or Back), both headers are reset to down
        // arrows and the flag returns to true. The next open therefore starts from the up-arrow
        // branch.
        categoryPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                initViewState();
                isCatePopWindowShow = true;
            }
        });
    }

    /**
     * 初始化地区列表的popupwindow
     */
    private void initAddressPopupWindow() {
        addressContentView = LayoutInflater.from(mContext).inflate(
                R.layout.ysh_life_address_popwindow, null);
        addressPopWindow = new PopupWindow(addressContentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        addressPopWindow.setAnimationStyle(R.anim.popup_enter);
        addressPopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent_color));
        addressListView = (ListView) addressContentView
                .findViewById(R.id.life_address_listview);

        lifeAddressListAdapter.setList(lifeAreaList);
        addressListView.setAdapter(lifeAddressListAdapter);

        // Same reset as the category popup, applied to the area flag.
        addressPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                initViewState();
                isAreaPopWindowShow = true;
            }
        });
    }

    /**
     * 设置Popupwindow标题的箭头状态
     *
     * @param layout
     * @param imageView
     * @param type 0为分类, 其他为地区
     */
    private void setSelectedViewState(LinearLayout layout, ImageView imageView, int type) {
        // Both headers are reset first, so only the tapped one ends up with an up arrow. A true
        // flag shows the up arrow and clears the flag. Because onDismiss sets the flag back to
        // true, each open normally takes that branch.
        initViewState();
        if (type == 0) {
            if (isCatePopWindowShow) {
                imageView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
                isCatePopWindowShow = false;
            } else {
                imageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
                isCatePopWindowShow = true;
            }
        } else {
            if (isAreaPopWindowShow) {
                imageView.setImageResource(R.drawable.ysh_near_shop_up_arrow);
                isAreaPopWindowShow = false;
            } else {
                imageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
                isAreaPopWindowShow = true;
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initViewState() {
        // Restores both header backgrounds and down arrows. It is used before a header is
        // highlighted and whenever either popup closes.
        categoryLayout.setBackgroundResource(R.color.transparent_color);
        cateImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
        areaLayout.setBackgroundResource(R.color.transparent_color);
        areaImageView.setImageResource(R.drawable.ysh_near_shop_down_arrow);
    }

    /**
     * 查询生活百事列表回调函数
     */
    private Handler lifeHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // The spinner and refresh animation are stopped before dispatch, so they end whatever
            // the outcome.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            // A reply with any code other than 1000 on a page past the first undoes the increment
            // made by pull-up.
            if (msg.what != 1000 && page > 1) {
                page--;
            }
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof LifeListResp) {
                LifeListResp resp = (LifeListResp) msg.obj;
                if (!ListUtil.isEmpty(resp.getLifeList())) {
                    // Page 1 replaces the contents and later pages append. For example, pulling up
                    // to page 2 with 10 items turns a 10-item list into 20.
                    if (page == 1) {
                        lifeList.clear();
                    }
                    lifeList.addAll(resp.getLifeList());
                } else if (page == 1) {
                    lifeList.clear();
                } else {
                    page--;
                }
                // setList is called on every success, even when nothing changed, so the list view
                // is refreshed each time.
                lifeListAdapter.setList(lifeList);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
            // A failed later page rolls page back so the next pull-up retries it.
            if (page > 1) {
                page--;
            }
            // Error code "2078" empties the shown list. Other failures keep the current entries on
            // screen.
            if ("2078".equals(errCode)) {
                lifeList.clear();
            }
            lifeListAdapter.setList(lifeList);
        }
    };

    /**
     * 查询生活百事分类列表回调函数
     */
    private Handler lifeCateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This is a plain Handler, not a NetHandler. Only code 1000 is acted on, other codes
            // are dropped without a message, and no progress dialog is involved.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null) {
                        String jsonStr = (String) msg.obj;
                        if (!StringUtil.isEmpty(jsonStr)) {
                            // The raw JSON is cached under this key before parsing, so even text
                            // that later fails to parse replaces the stored value.
                            SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(),
                                    "sp_key_life_category_data",
                                    jsonStr);
                            try {
                                Gson gson = new Gson();
                                LifeCateListResp resp = gson.fromJson(jsonStr, LifeCateListResp.class);
                                if (resp != null) {
                                    lifeCateList = resp.getLifeCateList();
                                    lifeCategoryListAdapter.setList(lifeCateList);
                                    // The first category's children are loaded into the child
                                    // pane, so it is not empty the first time the popup opens.
                                    if (lifeCateList != null && lifeCateList.size() > 0) {
                                        childCateList = lifeCateList.get(0).childCateList;
                                        categoryChildListAdapter.setList(childCateList);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged, and the lists shown before are
                                // kept.
                                LogX.getInstance().e("---CityInfoMainActivity---", e.toString());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询生活百事地区列表回调函数
     */
    private Handler lifeAreaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null) {
                        String jsonStr = (String) msg.obj;
                        if (!StringUtil.isEmpty(jsonStr)) {
                            SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(),
                                    "sp_key_life_area_data",
                                    jsonStr);
                            try {
                                Gson gson = new Gson();
                                LifeAreaListResp resp = gson.fromJson(jsonStr, LifeAreaListResp.class);
                                if (resp != null) {
                                    lifeAreaList = resp.getLifeAreaList();
                                    // The field and the adapter both switch to the parsed list,
                                    // which item clicks then index into.
                                    lifeAddressListAdapter.setList(lifeAreaList);
                                }
                            } catch (Exception e) {
                                LogX.getInstance().e("---CityInfoMainActivity---", e.toString());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 各类控件的点击事件处理函数
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // One listener serves all three popup lists, and the parent view's id tells them
            // apart.
            switch (parent.getId()) {
                case R.id.life_address_listview:
                    lifeAddressListAdapter.setCurrentSelectedPosition(position);
                    lifeAddressListAdapter.notifyDataSetChanged();
                    addressPopWindow.dismiss();
                    // The size check guards the index. An out-of-range tap still closes the popup
                    // and reloads, but with the previous areaId.
                    if (lifeAreaList != null && lifeAreaList.size() > position) {
                        areaId = lifeAreaList.get(position).areaId;
                        areaNameView.setText(lifeAreaList.get(position).areaName);
                    }
                    // The current list is handed back to the adapter before the reload. Its
                    // contents are replaced when lifeHandler answers for page 1.
                    lifeListAdapter.setList(lifeList);
                    page = 1;
                    sendListRequest();
                    break;
                case R.id.life_category_listview:
                    lifeCategoryListAdapter.setCurrentSelectedPosition(position);
                    lifeCategoryListAdapter.notifyDataSetChanged();
                    // Tapping a parent category updates cateId and the child pane. The popup
                    // closes and the list reloads only when that category's child list is empty,
                    // in which case subCateId goes back to "0". Otherwise the choice waits for a
                    // child tap. A null child list neither closes the popup nor reloads.
                    if (lifeCateList != null && lifeCateList.size() > position) {
                        childCateList = lifeCateList.get(position).childCateList;
                        cateId = lifeCateList.get(position).cateId;
                        if (childCateList != null && childCateList.isEmpty()) {
                            cateNameView.setText(lifeCateList.get(position).cateName);
                            categoryPopWindow.dismiss();
                            subCateId = "0";
                            page = 1;
                            sendListRequest();
                        }
                        categoryChildListAdapter.setList(childCateList);
                    }
                    break;
                case R.id.life_category_child_listview:
                    // The popup closes and the list reloads even when position is out of range. In
                    // that case subCateId and the header text stay as they were.
                    categoryChildListAdapter.notifyDataSetChanged();
                    categoryPopWindow.dismiss();
                    if (childCateList != null && childCateList.size() > position) {
                        subCateId = childCateList.get(position).childId;
                        // cateId still at "0" means no parent was tapped yet, so the visible
                        // children are the first category's, preloaded by lifeCateHandler. That
                        // category's id is taken so the request matches them.
                        if (cateId.equals("0") && lifeCateList != null) {
                            cateId = lifeCateList.get(0).cateId;
                        }
                        cateNameView.setText(childCateList.get(position).childName);
                    }
                    lifeListAdapter.setList(lifeList);
                    page = 1;
                    sendListRequest();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_right:
                // Opens the publish screen from the title bar's right button.
                Intent intent = new Intent(mContext, CityInfoPublishActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.city_info_category_layout:
                // Both popups drop down below the same divider view. The header arrow is switched
                // after the window is shown.
                categoryPopWindow.showAsDropDown(findViewById(R.id.city_info_divider));
                setSelectedViewState(categoryLayout, cateImageView, 0);
                break;
            case R.id.city_info_address_layout:
                addressPopWindow.showAsDropDown(findViewById(R.id.city_info_divider));
                setSelectedViewState(areaLayout, areaImageView, 1);
                break;
            default:
                break;
        }
    }
}
