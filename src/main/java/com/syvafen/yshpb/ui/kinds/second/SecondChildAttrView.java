/*
 * Builds one attribute row of a car-model form from a SecondAttrItem. When the item's input type
 * is "select", its avalue string is parsed into option items and the picker row is shown. Tapping
 * the row opens a CommonPopupWindow, and choosing an option stores it in mSelectItem and shows its
 * name. getValue later reads that state back as the attribute id plus the chosen value. The
 * constructor runs init before bindListener because the listener is set on a view that init looks
 * up.
 */
package com.syvafen.yshpb.ui.kinds.second;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.SecondAttrItem;
import com.syvafen.yshpb.ui.adapter.SecondAttrListAdapter;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.CommonPopupWindow;

import java.util.ArrayList;

/**
 * 车型的属性列表
 *
 */
public class SecondChildAttrView extends LinearLayout {
	private View view;
	private Context context;
	private View mSelectView;
	private TextView mNameView;
	private TextView mSelectText;
	private SecondAttrListAdapter mAdapter;
	// 属性选择器
	private CommonPopupWindow<SecondAttrItem> popupWindow;
	private ArrayList<SecondAttrItem> mList = new ArrayList<SecondAttrItem>();
	private SecondAttrItem mSelectItem;
	private SecondAttrItem item;
	private String type;
	public SecondChildAttrView(Context context,SecondAttrItem item) {
		super(context);
		this.context = context;
		this.item = item;
		init();
		bindListener();
	}
	
	/**
	 * 初始化画面
	 *
	 */
	@SuppressWarnings("unchecked")
	private void init(){
		view = inflate(context, R.layout.ysh_second_child_attr_view, this);
		mSelectView = findViewById(R.id.second_child_attr_select_layout);
		mNameView = (TextView) findViewById(R.id.second_child_attr_name_text);
		mSelectText = (TextView) findViewById(R.id.second_child_attr_select_text);
		mAdapter = new SecondAttrListAdapter(context);
		if(item!=null){
			// The picker row is hidden first and shown again only for the select type, so other
			// input types show just the attribute name.
			mSelectView.setVisibility(View.GONE);
			type = item.getInputType();
			//判断属性类型是否是下拉选择框
			if("select".equals(type)){
				mSelectView.setVisibility(View.VISIBLE);
				mSelectText.setHint("请选择"+item.getName());
				mList.addAll(getList(item.getAvalue()));
			}
			mNameView.setText(Util.checkNull(item.getName()));
			// 属性的下拉选择画面
			popupWindow = new CommonPopupWindow<SecondAttrItem>(context, mAdapter, mList, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is checked against the list size and null entries are ignored,
					// so a stale or out-of-range click leaves the current choice and the open
					// popup unchanged.
					if (position < mList.size() && mList.get(position) != null) {
						mSelectItem = mList.get(position);
						mSelectText.setText(Util.checkNull(mSelectItem.getName()));
						popupWindow.dismissWindow();
					}
				}
			});
		}
		
	}
	
	/**
	 * 绑定事件
	 *
	 */
	private void bindListener(){
		mSelectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow is only created when the item was non-null, so with a null item a
				// tap on the row does nothing.
				if (popupWindow != null) {
					popupWindow.showWindowCenter(view);
				}
			}
		});
	}
	
	/**
	 * 获得当前属性的值
	 * @return
	 */
	public SecondAttrItem getValue(){
		// A new item is returned on every call. For a non-select type, or when nothing was picked
		// yet, only the attribute id is set; with a null item not even that is set.
		SecondAttrItem att = new SecondAttrItem();
		if(item!=null){
			att.setAttrId(item.getAttrId());
		}
		//判断属性是否为下拉选择类型
		if("select".equals(type) && mSelectItem!=null){
			att.setAttrValue(mSelectItem.getAvalue());
		}
		return att;
	}
	
	/**
	 * 将"值:名称|值:名称"格式的字符串解析为选项列表
	 */
	private ArrayList<SecondAttrItem> getList(String str){
		ArrayList<SecondAttrItem> list = new ArrayList<SecondAttrItem>();
		if(!TextUtils.isEmpty(str)){
			// The pipe is wrapped in a character class because a bare | is regex alternation. For
			// example, "1:Manual|2:Auto" yields two items: avalue "1" with name "Manual", and
			// avalue "2" with name "Auto".
			String[] strs = str.split("[|]");
			for(int i=0;i<strs.length;i++){
				if(!TextUtils.isEmpty(strs[i])){
					SecondAttrItem item = new SecondAttrItem();
					try{
						String[] arr = strs[i].split("[:]");
						// this.item is needed because the local item shadows the field. getList is
						// only called from init after the field was checked non-null.
						item.setAttrId(this.item.getAttrId());
						item.setAvalue(arr[0]);
						item.setName(arr[1]);
					}catch (Exception e) {
					}
					// An entry without a colon throws at arr[1] and the exception is swallowed, so
					// the item is still added with its avalue set and no name. Empty entries, as
					// in "1:A||2:B", are skipped.
					list.add(item);
				}
			}
		}
		return list;
	}
}
