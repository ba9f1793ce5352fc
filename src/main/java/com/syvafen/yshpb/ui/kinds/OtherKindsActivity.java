/*
 * Shows a grid of three fixed service entries and routes each tap to another screen. The third
 * entry (position 2) opens HireActivity, and the other two open ShopListActivity with the tapped
 * entry's name passed as the "name" extra. onCreate reads the integer "flag" extra before
 * initViews, because initViews uses it to pick the title from GlobalConstant.KINDS_NAME.
 * bindListener must run after initViews, since it attaches to the grid view that initViews looks
 * up.
 */
package com.syvafen.yshpb.ui.kinds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.ui.adapter.OtherKindsGridAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.widget.CanNotScrollGridView;

import java.util.ArrayList;

/**
 * 其它服务
 *
 */
public class OtherKindsActivity extends BaseActivity {
    private ArrayList<KindItem> mGridList = new ArrayList<KindItem>();
    private OtherKindsGridAdapter mGridAdapter;
    private CanNotScrollGridView mGridView;
    /**
     * Index into GlobalConstant.KINDS_NAME for the title. It stays 0 when the intent has no
     * extras, and Bundle.getInt also returns 0 when the "flag" key is missing.
     */
    private int flag = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        getBundle();
        initViews();
        bindListener();
    }

    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, GlobalConstant.KINDS_NAME[flag],
                null, false, true, true);
        KindItem item = new KindItem();
        item.setName("找修伞");
        KindItem item2 = new KindItem();
        item2.setName("找开锁");
        KindItem item3 = new KindItem();
        item3.setName("招聘");
        // Insertion order fixes the grid positions at 0, 1 and 2, and onItemClick depends on that
        // order.
        mGridList.add(item);
        mGridList.add(item2);
        mGridList.add(item3);
        mGridView = (CanNotScrollGridView) findViewById(R.id.other_kinds_grid_view);
        mGridAdapter = new OtherKindsGridAdapter(mContext);
        mGridAdapter.setList(mGridList);
        mGridAdapter.setGridView(mGridView);
        mGridView.setAdapter(mGridAdapter);

    }

    private void getBundle() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            flag = mBundle.getInt("flag");
        }
    }


    public void bindListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hardcoded index ties the hiring screen to the third item added in initViews;
                // reordering that list would send a different entry to HireActivity.
                if (position != 2) {

                    Intent mIntent = new Intent(mContext,
                            ShopListActivity.class);
                    Bundle mBundle = new Bundle();
                    // The position indexes mGridList directly, so the adapter must show the items
                    // in the same order as the list.
                    KindItem mItem = mGridList.get(position);
                    if (mItem != null) {
                        mBundle.putString("name", mItem.getName());

                    }
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext,
                            HireActivity.class);
                    startActivity(mIntent);
                }
            }
        });

    }


    @Override
    public int getActivityLayout() {
        return R.layout.other_kinds_activity;
    }

}
