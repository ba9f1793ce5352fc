/*
 * Builds one input row from a SecondAttrItem and reads the entered value back. The item's input
 * type picks the layout: "text" and "textarea" show an edit box, while "select" shows a picker
 * whose options are parsed from the item's avalue string and shown in a CommonPopupWindow.
 * Sub-items are added as SecondChildAttrView rows, whose list is kept in the child layout's tag.
 * getValue returns a new SecondAttrItem carrying the attrId and either the typed text, the chosen
 * option's avalue or, for type "0", the values of the child rows.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.SecondAttrItem;
import com.syvafen.yshpb.ui.adapter.SecondAttrListAdapter;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonPopupWindow;

import java.util.ArrayList;

public class SecondAttrView extends LinearLayout {

    private SecondAttrItem item;
    private Context context;
    private View mSelectView, mInputView;
    private LinearLayout mChildView;
    private TextView mNameView, mUnitView, mSelectText;
    private EditText mInputEdit;
    private String type;
    private ArrayList<SecondAttrItem> mList = new ArrayList<SecondAttrItem>();
    private SecondAttrListAdapter mAdapter;
    private CommonPopupWindow<SecondAttrItem> popupWindow;
    private SecondAttrItem mSelectItem;
    private View view;

    public SecondAttrView(Context context, SecondAttrItem item) {
        super(context);
        this.context = context;
        this.item = item;

        init();
        bindListener();
    }

    private void init() {
        // The layout is inflated into this view itself, so the findViewById calls below search it.
        view = inflate(context, R.layout.ysh_second_attr_layout, this);
        mSelectView = findViewById(R.id.second_attr_select_layout);
        mInputView = findViewById(R.id.second_attr_input_layout);
        mNameView = (TextView) findViewById(R.id.second_attr_name_text);
        mInputEdit = (EditText) findViewById(R.id.second_attr_input_edit);
        mSelectText = (TextView) findViewById(R.id.second_attr_select_text);
        mUnitView = (TextView) findViewById(R.id.second_attr_input_unit);
        mChildView = (LinearLayout) findViewById(R.id.second_attr_child_layout);
        mAdapter = new SecondAttrListAdapter(context);
        // With a null item, only the views and the adapter are created; type and popupWindow stay
        // null.
        if (item != null) {
            mSelectView.setVisibility(View.GONE);
            mInputView.setVisibility(View.GONE);
            type = item.getInputType();

            if ("text".equals(type) || "textarea".equals(type)) {
                mInputView.setVisibility(View.VISIBLE);
                mInputEdit.setHint("请输入" + item.getName());
            } else if ("select".equals(type)) {
                mSelectView.setVisibility(View.VISIBLE);
                mSelectText.setHint("请选择" + item.getName());
                // Options are built once, here; the popup shows this same list.
                mList.addAll(getList(item.getAvalue()));// 初始化下拉框列表
            }

            if (!ListUtil.isEmpty(item.getSecondAttrItemList())) {
                mChildView.setVisibility(View.VISIBLE);
                ArrayList<SecondChildAttrView> views = new ArrayList<SecondChildAttrView>();
                // The child views are stored in the tag so that getValue can reach them later
                // without a separate field.
                mChildView.setTag(views);
                for (int i = 0; i < item.getSecondAttrItemList().size(); i++) {
                    if (item.getSecondAttrItemList().get(i) != null) {
                        SecondChildAttrView view = new SecondChildAttrView(context,
                                item.getSecondAttrItemList().get(i));
                        mChildView.addView(view);
                        views.add(view);
                    }
                }
            }

            mNameView.setText(Util.checkNull(item.getName()));
            mUnitView.setText(Util.checkNull(item.getUnit()));
            popupWindow = new CommonPopupWindow<SecondAttrItem>(context, mAdapter, mList,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Checks the position against mList before use, and keeps the popup
                            // open if the chosen entry is null.
                            if (position < mList.size() && mList.get(position) != null) {
                                mSelectItem = mList.get(position);
                                mSelectText.setText(Util.checkNull(mSelectItem.getName()));
                                popupWindow.dismissWindow();
                            }
                        }
                    });
        }
    }

    private void bindListener() {
        mSelectView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.showWindowCenter(view);
            }
        });
    }

    public SecondAttrItem getValue() {
        SecondAttrItem attrItem = new SecondAttrItem();
        if (item != null) {
            attrItem.setAttrId(item.getAttrId());
        }

        // type is the input type read in init, so getValue reads whichever input that type made
        // visible.
        if ("text".equals(type) || "textarea".equals(type)) {
            attrItem.setAttrValue(mInputEdit.getText().toString());
        } else if ("select".equals(type)) {
            // If nothing was picked, the returned item has an attrId but no attrValue.
            if (mSelectItem != null) {
                attrItem.setAttrValue(mSelectItem.getAvalue());
            }
        } else if ("0".equals(type)) {
            ArrayList<SecondAttrItem> list = new ArrayList<SecondAttrItem>();
            ArrayList<SecondChildAttrView> views = (ArrayList<SecondChildAttrView>) mChildView.getTag();
            if (!ListUtil.isEmpty(views)) {
                for (int i = 0; i < views.size(); i++) {
                    if (views.get(i) != null && views.get(i).getValue() != null) {
                        list.add(views.get(i).getValue());
                    }
                }
            }

            // When no child views exist, the sub-item list is left unset rather than set to an
            // empty list.
            if (!ListUtil.isEmpty(views)) {
                attrItem.setSecondAttrItemList(list);
            }
        }

        return attrItem;
    }

    /**
     * 将字符串转换成显示列表
     */
    private ArrayList<SecondAttrItem> getList(String str) {
        ArrayList<SecondAttrItem> list = new ArrayList<SecondAttrItem>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }

        String[] strs = str.split("[|]"); // 这是特殊符号，要用中括号
        // Example: "1:New||2:Used" splits into "1:New", "", "2:Used". The empty segment is
        // skipped, and the other two become items with avalue "1", name "New" and avalue "2", name
        // "Used".
        for (int i = 0; i < strs.length; i++) {
            if (TextUtils.isEmpty(strs[i])) {
                continue;
            } else {
                SecondAttrItem attrItem = new SecondAttrItem();
                try {
                    // A segment with no colon, such as "3", throws on arr[1]. The exception is
                    // caught and the item is still added, with avalue "3" and no name.
                    String[] arr = strs[i].split("[:]");
                    attrItem.setAttrId(item.getAttrId());
                    attrItem.setAvalue(arr[0]);
                    attrItem.setName(arr[1]);
                } catch (Exception e) {
                }

                list.add(attrItem);
            }
        }

        return list;
    }
}
