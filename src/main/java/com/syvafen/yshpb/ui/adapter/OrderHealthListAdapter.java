/*
 * Binds each HealthOrderItem to a row with hospital name, department, visit time and a readable
 * order state. getStateStr maps the state code to its label, and Util.checkNull wraps each value
 * before display. Child views are cached in a ViewHolder tag for recycled rows.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.HealthOrderItem;
import com.syvafen.yshpb.util.Util;

public class OrderHealthListAdapter extends ListViewAdapter<HealthOrderItem> {
	
	public OrderHealthListAdapter(Context context) {
		super(context);
	}

		private class ViewHolder {
			private TextView mNameView;
			private TextView mDepartmentView;
			private TextView mDateView;
			private TextView mStateView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ysh_order_health_list_item, null);
				holder.mNameView = (TextView) convertView.findViewById(R.id.order_health_item_name);
				holder.mDepartmentView = (TextView) convertView.findViewById(R.id.order_health_item_department);
				holder.mDateView = (TextView) convertView.findViewById(R.id.order_health_item_date);
				holder.mStateView = (TextView) convertView.findViewById(R.id.order_health_item_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mList != null) {
				final HealthOrderItem item;
				item = mList.get(position);
				if(item != null) {
					holder.mNameView.setText(Util.checkNull(item.getHospitalName()));
					holder.mDepartmentView.setText(Util.checkNull(item.getDepName()));
					holder.mDateView.setText(Util.checkNull(item.getVisitTime()));
					// The raw state code is turned into its label before display.
					holder.mStateView.setText(Util.checkNull(getStateStr(item.getOrderState())));
				}
			}
			return convertView;
		}
		/**
		 * "order_state":
			*0:成功1:锁定2:失败3:退号 4:处理中5:停诊
		 * @param state
		 * @return
		 */
		private String getStateStr(String state) {
			// The chained ternaries compare the code as a string, so "4" yields 处理中, while null,
			// codes outside 0 to 5 or codes with extra characters such as " 4" fall through to an
			// empty string.
			return "0".equals(state)?"成功":"1".equals(state)?"锁定":"2".equals(state)?"失败":"3".equals(state)?"退号":"4".equals(state)?"处理中":"5".equals(state)?"停诊":"";
		}

}
