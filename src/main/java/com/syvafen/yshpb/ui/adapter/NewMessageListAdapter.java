/*
 * Turns each MessageItem in the inherited mList into a list row showing its title, formatted date
 * and content, with placeholder text when the title or content is empty. getView inflates the row
 * layout only when no recycled view is given and keeps the child views in a ViewHolder stored as
 * the view's tag, so reused rows skip the lookups. Tapping a row's layout starts
 * MessageInfoActivity with the item at that position passed as the "messageItem" extra. The count,
 * item and id methods simply defer to ListViewAdapter.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.MessageItem;
import com.syvafen.yshpb.ui.setting.MessageInfoActivity;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

/**
 * @Description: 消息列表
 */
public class NewMessageListAdapter extends ListViewAdapter<MessageItem> {
	/**
	 * LayoutInflater类是代码实现中获取布局文件的主要形式。
	 */
	private LayoutInflater inflater = null;
	/**
	 * Kept so the click listener can build and start an Intent; the constructor also uses this
	 * context to create the inflater.
	 */
	private Context context = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public NewMessageListAdapter(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is built only when the list has an element at this position; in every other case
		// the method falls through to return null.
		if (!ListUtil.isEmpty(mList) && mList.size() > position) {
			ViewHolder viewHolder = null;
			// convertView is null only for a fresh row; recycled rows carry the ViewHolder set as
			// their tag below, so both branches leave viewHolder pointing at this row's child
			// views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ysh_message_listview_item,
						null);
				viewHolder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.message_item_title_textview);
				viewHolder.dateTextView = (TextView) convertView
						.findViewById(R.id.message_item_date_textview);
				viewHolder.contentTextView = (TextView) convertView
						.findViewById(R.id.message_item_content_textview);
				
				
				// The tag is what lets a recycled convertView hand back its holder in the else
				// branch.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MessageItem messageItem = mList.get(position);
			if (messageItem != null) {

				/*
				 * 消息列表标题或者名字，为空时显示无标题
				 */
				String title = messageItem.getTitle();
				if (!StringUtil.isEmpty(title)) {
					viewHolder.titleTextView.setText(title);
				} else {
					viewHolder.titleTextView.setText("无标题");
				}

				/*
				 * 消息列表时间，为空不显示
				 */
				String time = messageItem.getDate();
				if (!StringUtil.isEmpty(time)) {
					// The raw date is passed through TimeUtil.formatPHPTime; an empty date clears
					// the text so a recycled row does not keep an earlier item's date.
					viewHolder.dateTextView.setText(TimeUtil.formatPHPTime(time));
				} else {
					viewHolder.dateTextView.setText("");
				}
				
				/*
				 * 消息列表内容，为空时显示无内容
				 */
				String content = messageItem.getContent();
				if (!StringUtil.isEmpty(content)) {
					viewHolder.contentTextView.setText(content);
				} else {
					viewHolder.contentTextView.setText("无内容");
				}

				// A new listener is set on every bind and replaces the one from the row's previous
				// position, so a tap always refers to the position bound last.
				viewHolder.itemLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										MessageInfoActivity.class);
								// mList is read again at click time, so the extra is whatever sits
								// at this index when the row is tapped.
								intent.putExtra("messageItem", mList.get(position));
								context.startActivity(intent);
							}
						});

			}
			return convertView;
		}

		// Reached when the list is empty or the position is past its end.
		return null;
	}

	/**
	 * 这个类的出现,也是adapter性能优化的关键所在
	 */
	class ViewHolder {
		LinearLayout itemLayout;
		TextView titleTextView;
		TextView dateTextView;
		TextView contentTextView;
	}
}
