/*
 * Shows a doctor's schedule slots as grid cells, each with a two-line time label and a booking
 * status. getView builds the label from the slot's date plus its weekday and day-part codes, which
 * getWeekDay and getDayPart turn into Chinese text. It turns the slot's flag into a status through
 * getStatus. All three helpers compare string codes and fall back to a fixed result for codes they
 * do not know.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.DoctorSchemeItem;
import com.syvafen.yshpb.util.LogX;

public class DoctorSchemeGridAdapter extends GridViewAdapter<DoctorSchemeItem> {

    public DoctorSchemeGridAdapter(Context mContext) {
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
            convertView = mInflater.inflate(R.layout.ysh_doctor_scheme_item, null);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.scheme_item_time);
            holder.mStatusView = (TextView) convertView.findViewById(R.id.scheme_item_status);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            DoctorSchemeItem item = mList.get(position);
            // The time label puts the date on the first line and the weekday and day part on the
            // second. For example, weekday "1" and day part "0" give 星期一 上午 on the second line. An
            // unknown code leaves its part empty, so only the joining space remains for it.
            if (item != null) {
                //出诊时间
                holder.mTimeView.setText(item.getSchemeDate() + "\n" + getWeekDay(item.getSchemeWeekday())
                        + " " + getDayPart(item.getSchemeDaypart()));
                //预约状态
                holder.mStatusView.setText(getStatus(item.getFlag()));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView mTimeView;
        private TextView mStatusView;
    }
    
    /**
     * 星期几
     */
    private String getWeekDay(String weekdayCode) {
        // Codes "0" to "6" map to 星期日 through 星期六. Any other code, null included, returns the
        // empty string.
        String weekday = "";
        if ("0".equals(weekdayCode)) {
            weekday = "星期日";
        } else if ("1".equals(weekdayCode)) {
            weekday = "星期一";
        } else if ("2".equals(weekdayCode)) {
            weekday = "星期二";
        } else if ("3".equals(weekdayCode)) {
            weekday = "星期三";
        } else if ("4".equals(weekdayCode)) {
            weekday = "星期四";
        } else if ("5".equals(weekdayCode)) {
            weekday = "星期五";
        } else if ("6".equals(weekdayCode)) {
            weekday = "星期六";
        }

        return weekday;
    }

    /**
     * 上下午
     */
    private String getDayPart(String daypartCode) {
        // Codes "0", "1" and "2" map to 上午, 下午 and 晚上. Anything else returns the empty string.
        String daypart = "";
        if ("0".equals(daypartCode)) {
            daypart = "上午";
        } else if ("1".equals(daypartCode)) {
            daypart = "下午";
        } else if ("2".equals(daypartCode)) {
            daypart = "晚上";
        }

        return daypart;
    }
    
    
    /**
     * 预约状态
     */
    private String getStatus(String flag) {
        // A flag of zero or above shows "约" and a negative flag shows "约满". A null or non-numeric
        // flag fails to parse, count stays 0, and the raw flag is overwritten with "约". For
        // example, "3" gives "约", "-1" gives "约满" and "abc" gives "约".
        String status = "";
        int count = 0;
        try {
            count = Integer.parseInt(flag);
            if ( count == 0){
                status = "约";
            } else if (count > 0){
                status = "约";
            } else if (count < 0){
                status = "约满";
            }
        } catch (Exception e) {
            status = flag;
            // The parse failure is logged through LogX with the exception's text before the status
            // is chosen.
            LogX.getInstance().e("====",e.toString());
            if ( count == 0){
                status = "约";
            } else if (count > 0){
                status = "约";
            } else if (count < 0){
                status = "约满";
            }
        }
        return status;
    }
}
