/*
 * Binds comment items to rows with reviewer name, date, score rating and text, reusing recycled
 * rows through a ViewHolder stored in the view tag.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.CommentItem;
import com.syvafen.yshpb.util.TimeUtil;
import com.syvafen.yshpb.util.Util;

/**
 * 商家评价列表Adapter：评价人、评分、时间和内容
 */
public class EvaluateListAdapter extends ListViewAdapter<CommentItem> {

	public EvaluateListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its four views looked up; a recycled one returns its
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_evaluate_listview_item, null);
			holder.mNameView = (TextView) convertView.findViewById(R.id.evaluate_item_name);
			holder.mDateView = (TextView) convertView.findViewById(R.id.evaluate_item_date);
			holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.evaluate_item_ratingbar);
			holder.mContentView = (TextView) convertView.findViewById(R.id.evaluate_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			CommentItem item = mList.get(position);
			// A null entry is skipped, so the reused row keeps the previous comment's name, date,
			// score and text.
			if (item != null) {
				holder.mNameView.setText(Util.checkNull(item.getUsername()));
				holder.mDateView.setText(TimeUtil.formatPHPTime(item.getDateline()));
				holder.mRatingBar.setRating(item.getScore());
				holder.mContentView.setText(Util.checkNull(item.getContent()));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameView;
		private TextView mDateView;
		private RatingBar mRatingBar;
		private TextView mContentView;
	}
}
