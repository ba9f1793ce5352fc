/*
 * Lists KindItem entries as rows of an icon and a name, choosing the icon from the item's identify
 * string rather than from a resource id on the item. Rows are reused through a ViewHolder kept in
 * the view tag.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.global.GlobalConstant;
import com.syvafen.yshpb.logic.model.KindItem;

/**
 * 一日乐PIN的Adapter
 */
public class TravelChildListAdapter extends ListViewAdapter<KindItem> {

	public TravelChildListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The image and text views are looked up once per inflated row and read back from the
			// tag on reuse.
			convertView = mInflater.inflate(R.layout.ysh_travel_child_list_item, null);
			holder.mLeftView = (ImageView) convertView.findViewById(R.id.travel_child_list_item_left_imageview);
			holder.mTitleView = (TextView) convertView.findViewById(R.id.travel_child_list_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size check skips positions past the end of the list and leaves such a row as it was.
		if (mList != null && mList.size() > position) {
			KindItem kindItem = mList.get(position);
			if (kindItem != null) {
				String identify = kindItem.getIdentify();
				showImageView(holder.mLeftView, identify);
				holder.mTitleView.setText(kindItem.getName());
			}
		}
		return convertView;
	}

	// 显示不同的图片
	private void showImageView(ImageView view, String identify) {
		// Six identifiers map in order to indexes 0 to 5 of SUB_KINDS_5_LOCAL_RES_ID, and four
		// more map to indexes 0 to 3 of SUB_KINDS_5_OTHER_RES_ID, so those arrays need at least
		// six and four entries. Calling equals on the literal lets a null identify fall through.
		// An unknown or null identify sets no image, so a recycled row keeps its old icon.
		if ("nongjiale".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_LOCAL_RES_ID[0]);
		} else if ("huwaijulebu".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_LOCAL_RES_ID[1]);
		} else if ("zhenrencs".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_LOCAL_RES_ID[2]);
		} else if ("caizhai".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_LOCAL_RES_ID[3]);
		} else if ("yewailuying".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_LOCAL_RES_ID[4]);
		} else if ("tianyicheyouhui".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_LOCAL_RES_ID[5]);
		} else if ("tutechan".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_OTHER_RES_ID[0]);
		} else if ("jingdianmenpiao".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_OTHER_RES_ID[1]);
		} else if ("gongjiaoluxian".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_OTHER_RES_ID[2]);
		} else if ("lvxingshe".equals(identify)) {
			view.setImageResource(GlobalConstant.SUB_KINDS_5_OTHER_RES_ID[3]);
		}
	}

	private class ViewHolder {
		/** 左边的图片 */
		private ImageView mLeftView;
		/** 文本视图 */
		private TextView mTitleView;
	}

}
