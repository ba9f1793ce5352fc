/*
 * Lists order attributes, each row showing a name and a nested MyListView driven by its own
 * AttributeValueAdapter. Selected values are read from the static map keyed by attribute id; the
 * code here only creates and reads that map. getAttributeParams collects the chosen AttrItems and
 * serialises them to a JSON array with Gson, while checkParams checks that each non-null attribute
 * has a selection and shows a Toast naming the first one without a selection.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.AttrItem;
import com.syvafen.yshpb.logic.model.OrderAttribute;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderAttributeAdapter extends ListViewAdapter<OrderAttribute>{
    /**
     * Static, so all instances share it, and it is replaced by an empty map each time a new
     * adapter is constructed.
     */
    public static Map<String, Object> map = null;
    /**
     * Reusable buffer for getAttributeParams, cleared at the start of each call.
     */
    private ArrayList<AttrItem> attributes;
	
	public OrderAttributeAdapter(Context context) {
		super(context);
		map = new HashMap<String, Object>();
		attributes = new ArrayList<AttrItem>();
	}

		private class ViewHolder {
			private TextView mNameView;
			private MyListView mListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ysh_order_attribute_item, null);
				holder.mNameView = (TextView) convertView.findViewById(R.id.attribute_item_name);
				holder.mListView = (MyListView) convertView.findViewById(R.id.attribute_item_list_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mList != null) {
				final OrderAttribute item;
				item = mList.get(position);
				if(item != null) {
					holder.mNameView.setText(item.getName());
					// A new nested adapter is made on every bind and given the attribute id as its
					// father id, its value list and the inner list view, so a recycled row always
					// shows the current attribute's values.
					AttributeValueAdapter adapter = new AttributeValueAdapter(mContext);
					adapter.setFatherId(item.getId());
					adapter.setList(item.getAttrs());
					adapter.setListView(holder.mListView);
					holder.mListView.setAdapter(adapter);
				}
			}
			return convertView;
		}
		
    public String getAttributeParams()
    {
        if(!ListUtil.isEmpty(mList))
        {
            // Cleared first so repeated calls do not accumulate earlier selections.
            attributes.clear();
            for(int i = 0; i < mList.size(); i++)
            {
                if(mList.get(i) != null)
                {
                    // Looked up by attribute id; attributes without a selection are skipped, so
                    // three attributes with two selected yield a two-element JSON array.
                    AttrItem attrItem = (AttrItem) map.get(mList.get(i).getId());
                    if(attrItem != null)
                    {
                        attributes.add(attrItem);
                    }
                }else {
                    // A null attribute anywhere ends the call with an empty string, dropping the
                    // selections gathered so far.
                    return "";
                }
            }
            // An empty string is returned when no attribute has a selection.
            return !ListUtil.isEmpty(attributes)?new Gson().toJson(attributes):"";
        }
        return "";
    }
    
    public boolean checkParams()
    {
        // flag ends false when the loop breaks at the first missing selection; null entries are
        // skipped without changing it, so a list holding only nulls returns false.
        boolean flag = false;
        if(!ListUtil.isEmpty(mList))
        {
            for(int i = 0; i < mList.size(); i++)
            {
                if(mList.get(i) != null)
                {
                    AttrItem attrItem = (AttrItem) map.get(mList.get(i).getId());
                    if(attrItem == null)
                    {
                        flag = false;
                        Toast.makeText(mContext, "请选择"+mList.get(i).getName(), Toast.LENGTH_SHORT).show(); 
                        break;
                    } else {
                        flag = true;
                    }
                }
            }
            return flag;
        }
        // A list that ListUtil.isEmpty reports as empty counts as valid.
        return true;
    }
}
