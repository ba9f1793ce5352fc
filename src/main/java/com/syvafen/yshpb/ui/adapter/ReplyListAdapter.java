/*
 * Shows replies to a post, each with author, content, formatted date and an optional quoted reply,
 * and reports taps on a row's reply control to the Handler given to the constructor. getView
 * caches views in a ViewHolder and fills them from the ReplyItem at that position. It also rebinds
 * the click listener so the message carries the current item and position. The count, item and id
 * methods only delegate to ListViewAdapter.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.ReplyItem;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

/**
 * 回复列表数据适配器
 *
 */
public class ReplyListAdapter extends ListViewAdapter<ReplyItem> {
    
    /**
     * Built from the constructor's context and used by getView instead of the base class's
     * mInflater.
     */
    private LayoutInflater inflater = null;
    
    /**
     * Receives one Message per tap on a row's reply control.
     */
    private Handler replyHandler = null;
    
    public ReplyListAdapter(Context context, Handler handler) {
        super(context);
        this.replyHandler = handler;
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
        
        // When ListUtil.isEmpty reports mList empty, no view is built and null is returned.
        if (ListUtil.isEmpty(mList)) return null;
        
        final ReplyItem item = mList.get(position);
        
        ViewHolder viewHolder = null;
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ysh_secondhand_reply_item, null);
            
            viewHolder.usernameTextView = (TextView) convertView.findViewById(R.id.reply_item_username_textview);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.reply_item_content_textview);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.reply_item_date_textview);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.line_layout);
            viewHolder.replyTextView = (TextView) convertView.findViewById(R.id.reply_textview);
            viewHolder.quoteReplyTextview = (TextView) convertView.findViewById(R.id.quote_reply_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The line_layout block shows only on the first row, so it is reset on each bind for
        // recycled views.
        if (position == 0) {
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linearLayout.setVisibility(View.GONE);
        }
        
        String username = item.getUsername();
        String content = item.getContent();
        String date = item.getDate();
        // Empty username, content or date clear their view, so a recycled row shows no previous
        // text.
        if (!StringUtil.isEmpty(username)) {
            viewHolder.usernameTextView.setText(username);
        } else {
            viewHolder.usernameTextView.setText("");
        }
        
        if (!StringUtil.isEmpty(content)) {
            viewHolder.contentTextView.setText(content);
        } else {
            viewHolder.contentTextView.setText("");
        }
        
        if (!StringUtil.isEmpty(date)) {
            // The raw date is passed to TimeUtil.formatPHPTime, and only the formatted result is
            // shown.
            viewHolder.dateTextView.setText(TimeUtil.formatPHPTime(date));
        } else {
            viewHolder.dateTextView.setText("");
        }
        
        ReplyItem quoteReplyItem = item.getReplyItem();
        // With no quote the quote view is hidden. A quote lacking a name or content also hides the
        // view.
        if (quoteReplyItem != null) {
            String replyName = quoteReplyItem.getUsername();
            String replyContent = quoteReplyItem.getContent();
            if (!StringUtil.isEmpty(replyName) && !StringUtil.isEmpty(replyContent)) {
                // user text is escaped so it cannot inject markup into the quote
                String str = "<font color='#466bc6'>" + TextUtils.htmlEncode(replyName) + "："
                        + "</font><font color='#868686'>" + TextUtils.htmlEncode(replyContent) + "<font>";
                // Html.fromHtml turns the font tags into coloured spans, showing the quoted name
                // and a full-width colon before the quoted content.
                viewHolder.quoteReplyTextview.setText(Html.fromHtml(str));
                viewHolder.quoteReplyTextview.setVisibility(View.VISIBLE);
            } else {
                viewHolder.quoteReplyTextview.setVisibility(View.GONE);
            }
        } else {
            viewHolder.quoteReplyTextview.setVisibility(View.GONE);
        }
        
        // A new listener is set on every bind because the row may be recycled for another
        // position; without it, a tap would report the item the view first showed.
        viewHolder.replyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler gets the tapped ReplyItem in obj and its list position in arg1; what
                // and arg2 are left at zero.
                Message msg = new Message();
                msg.obj = item;
                msg.arg1 = position;
                replyHandler.sendMessage(msg);
            }
        });
        
        return convertView;
    }
    
    /**
     * 视图缓存器
     */
    class ViewHolder {
        TextView usernameTextView;
        
        TextView contentTextView;
        
        TextView dateTextView;
        
        LinearLayout linearLayout;
        
        TextView replyTextView;
        
        TextView quoteReplyTextview;
    }
    
}
