/*
 * Shows a read-only detail page for one post, taken from the serializable "publishItem" extra of
 * the starting Intent. onCreate first finds the text views and then fills them from that item, so
 * initViews must run before initData. Each field is written only when it is non-empty, so a
 * missing value leaves the layout's own text in place. If the extra is missing, no view is changed
 * at all. The last-modified time is not shown raw; it is formatted with TimeUtil.formatPHPTime
 * first.
 */
package com.syvafen.yshpb.ui.pc;

import android.os.Bundle;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.PublishItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

/**
 * 我的发帖详情
 */
public class MyPublishInfoActivity extends BaseActivity
{

    private TextView titleTextView = null;

    private TextView dateTimeTextView = null;

    private TextView typeTextView = null;

    private TextView addressTextView = null;

    private TextView contentTextView = null;

    private TextView contactTextView = null;

    private TextView telphoneTextView = null;

    private PublishItem publishItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
        initData();
    }

    @Override
    public void initViews()
    {

        // 头部
        CommonTitleUtil.initCommonTitle(MyPublishInfoActivity.this, getString(R.string.ysh_mypublish), null, false, true);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        dateTimeTextView = (TextView) findViewById(R.id.datetime_textview);
        typeTextView = (TextView) findViewById(R.id.type_textview);
        addressTextView = (TextView) findViewById(R.id.address_textview);
        contentTextView = (TextView) findViewById(R.id.content_textview);
        // The contact name is shown in the view with id username_textview.
        contactTextView = (TextView) findViewById(R.id.username_textview);
        telphoneTextView = (TextView) findViewById(R.id.telphone_textview);
    }

    private void initData()
    {
        // Returns null when the Intent has no "publishItem" extra, and the null check below then
        // leaves every view as it is.
        publishItem = (PublishItem) getIntent().getSerializableExtra("publishItem");
        if (publishItem != null)
        {
            String title = publishItem.getTitle();
            if (!StringUtil.isEmpty(title))
            {
                titleTextView.setText(title);
            }
            String time = publishItem.getLastTime();
            if (!StringUtil.isEmpty(time))
            {
                // The raw time string from the item is formatted before display rather than shown
                // as is.
                dateTimeTextView.setText(TimeUtil.formatPHPTime(time));
            }
            String typeName = publishItem.getPubTypeName();
            if (!StringUtil.isEmpty(typeName))
            {
                typeTextView.setText(typeName);
            }
            
            String content = publishItem.getContent();
            if (!StringUtil.isEmpty(content))
            {
                contentTextView.setText(content);
            }
            String address = publishItem.getAddress();
            if (!StringUtil.isEmpty(address))
            {
                addressTextView.setText(address);
            }
            String contact = publishItem.getContact();
            if (!StringUtil.isEmpty(contact))
            {
                contactTextView.setText(contact);
            }
            String telphone = publishItem.getTelphone();
            if (!StringUtil.isEmpty(telphone))
            {
                telphoneTextView.setText(telphone);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.syvafen.yshpb.ui.BaseActivity#bindListener()
     */
    @Override
    public void bindListener()
    {}

    /*
     * (non-Javadoc)
     * @see com.syvafen.yshpb.ui.BaseActivity#getActivityLayout()
     */
    @Override
    public int getActivityLayout()
    {
        // The layout must contain every id looked up in initViews. Otherwise findViewById returns
        // null and the first setText in initData fails.
        return R.layout.ysh_mypublish_info;
    }
}
