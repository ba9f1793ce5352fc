/*
 * Rows reuse a ViewHolder. Whether a row shows its letter header is decided by scanning the list
 * with getPositionForSection. Each bind attaches a fresh click listener that ends the hosting
 * activity with a result.
 */
package com.syvafen.yshpb.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ConvenienceSubItem;
import com.syvafen.yshpb.util.Util;

/**
 * 快递公司列表，按拼音首字母分组。The first row of each letter shows the letter above the name.
 * Tapping a company hands its name back to the screen that asked for a company and closes the
 * list.
 */
public class ExpressCompanyListAdapter extends ListViewAdapter<ConvenienceSubItem> {

	public ExpressCompanyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_express_company_list_item, null);
			holder.mCatalogView = (TextView) convertView.findViewById(R.id.express_company_item_catalog);
			holder.mNameView = (TextView) convertView.findViewById(R.id.express_company_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			final ConvenienceSubItem item = mList.get(position);
			if (item != null) {
				// 该字母的第一行显示字母标题
				String letters = Util.checkNull(item.getSortLetters());
				// Only the first character is compared, case-insensitively, but the whole sort
				// string is shown: with letters A, A, B, rows 0 and 2 get headers. Each bind
				// rescans from the top, so the cost grows with list length.
				if (letters.length() > 0 && position == getPositionForSection(letters.charAt(0))) {
					holder.mCatalogView.setVisibility(View.VISIBLE);
					holder.mCatalogView.setText(letters);
				} else {
					holder.mCatalogView.setVisibility(View.GONE);
				}
				holder.mNameView.setText(Util.checkNull(item.getTitle()));
				// A new listener on each bind replaces the one from the recycled row, so the click
				// always refers to this row's item.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Acts only when the adapter's context is an Activity; the title goes
						// under the extra 'name'.
						if (mContext instanceof Activity) {
							Intent data = new Intent();
							data.putExtra("name", item.getTitle());
							((Activity) mContext).setResult(Activity.RESULT_OK, data);
							((Activity) mContext).finish();
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * 返回首字母为 section 的第一行的位置，没有时返回 -1
	 */
	public int getPositionForSection(char section) {
		// Returns the first match from the top, so headers mark group starts only when the list is
		// sorted; with A, B, A the last A gets none.
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				ConvenienceSubItem item = mList.get(i);
				String letters = item == null ? null : item.getSortLetters();
				if (letters != null && letters.length() > 0
						&& Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase(section)) {
					return i;
				}
			}
		}
		return -1;
	}

	private class ViewHolder {
		private TextView mCatalogView;
		private TextView mNameView;
	}
}
