/*
 * Binds a list of Attribute values as single-choice radio rows and records the chosen value in
 * OrderAttributeAdapter.map under the owning attribute id. checkedPosition is the only selection
 * state. A row tap or a radio check moves it, notifyDataSetChanged rebinds the visible rows, and
 * each bind checks only the row whose position equals checkedPosition. Checking a row puts a new
 * AttrItem into the map, with fatherId as its attribute id and the value's key as text.
 * setFatherId must be called before a choice is made, or the entry goes in under a null key.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.AttrItem;
import com.syvafen.yshpb.logic.model.Attribute;
import com.syvafen.yshpb.util.Util;

public class AttributeValueAdapter extends ListViewAdapter<Attribute> {
    /**
     * Adapter position of the chosen row, or -1 while nothing is chosen. Each bind compares it
     * with position to decide the button state.
     */
    private int checkedPosition = -1;
    private String fatherId;

    public AttributeValueAdapter(Context mContext) {
        super(mContext);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ysh_attribute_value_item, null);
            holder.mLayout = convertView.findViewById(R.id.attribute_value_item_layout);
            holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.attribute_value_item_checkbox);
            holder.mTextView = (TextView) convertView.findViewById(R.id.attribute_value_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            Attribute attribute = mList.get(position);
            if (attribute != null) {
                holder.mTextView.setText(Util.checkNull(attribute.getValue()));
                // The button's id carries its row position, because the listener reads the
                // position back through buttonView.getId(). The row layout gets the same id below
                // for its click handler.
                holder.mRadioButton.setId(position);
                holder.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkedPosition = buttonView.getId();
                            // Only a position inside the current list is looked up, so an id left
                            // over from a longer list writes nothing to the map.
                            if (mList != null && checkedPosition != -1 && checkedPosition < mList.size()) {
                                Attribute attr = mList.get(checkedPosition);
                                if (attr != null) {
                                    AttrItem attrItem = new AttrItem();
                                    attrItem.setAttrId(fatherId);
                                    // Concatenating with an empty string turns the key into text
                                    // whatever its type. For example, a key 12 is stored as "12".
                                    attrItem.setValue(attr.getKey() + "");
                                    OrderAttributeAdapter.map.put(fatherId, attrItem);
                                }
                            }
                        } 
                        AttributeValueAdapter.this.notifyDataSetChanged();
                    }
                });
                holder.mLayout.setId(position);
                holder.mLayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Tapping the row only moves checkedPosition. The map is filled when the rebind
                        // checks this row's button and fires the checked listener above.
                        checkedPosition = v.getId();
                        AttributeValueAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            if (position == checkedPosition) {
                holder.mRadioButton.setChecked(true);
            } else {
                holder.mRadioButton.setChecked(false);
            }
        }

        return convertView;
    }
    
    /**
    * 设置所属属性id
    */
        public void setFatherId(String fatherId) {
        // Key under which this adapter's checked values are put into OrderAttributeAdapter.map,
        // and the attrId of each stored AttrItem.
        this.fatherId = fatherId;
    }

    private class ViewHolder {
        private View mLayout;
        private RadioButton mRadioButton;
        private TextView mTextView;
    }
}
