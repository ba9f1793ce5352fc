/*
 * Shows one message passed in the "messageItem" serializable extra: its title, formatted date and
 * HTML-rendered content, with fixed placeholder text when the title or content is empty. initData
 * writes into the views that initViews finds, so it runs after them. When the extra is absent, the
 * views keep their layout defaults.
 */
package com.syvafen.yshpb.ui.setting;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.MessageItem;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.StringUtil;
import com.syvafen.yshpb.util.TimeUtil;

/**
 * @Description:消息通知详情
 * 
 */
public class MessageInfoActivity extends BaseActivity {

	// 标题
	private TextView titleTextView = null;
	private TextView timeTextView = null;
	private ImageView imageCacheView = null;
	private TextView contentTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		bindListener();
		// Must follow initViews, since it sets text on the view fields found there.
		initData();
	}

	@Override
	public void initViews() {
		// 初始化标题
		CommonTitleUtil.initCommonTitle(this,
				"新消息通知",
				null, false, true);
		titleTextView = (TextView) this.findViewById(R.id.message_title_textview);
		timeTextView = (TextView) this.findViewById(R.id.message_date_textview);
		imageCacheView = (ImageView) this.findViewById(R.id.message_imageview);
		contentTextView = (TextView) this.findViewById(R.id.message_content_textview);
	}

	private MessageItem messageItem = null;

	private void initData() {
		messageItem = (MessageItem) getIntent().getSerializableExtra(
				"messageItem");
		if (messageItem != null) {
			String title = messageItem.getTitle();
			if (!StringUtil.isEmpty(title)) {
				titleTextView.setText(title);
			} else {
				// Placeholder shown when the message has an empty title.
				titleTextView.setText("无标题");
			}
			String date = messageItem.getDate();
			if (!StringUtil.isEmpty(date)) {
				// TimeUtil.formatPHPTime turns the stored date into display text; an empty date
				// leaves the time view unchanged.
				timeTextView.setText(TimeUtil.formatPHPTime(date));
			}
			String content = messageItem.getContent();
			if (!StringUtil.isEmpty(content)) {
				// Html.fromHtml turns the content's markup into styled text instead of showing raw
				// tags.
				contentTextView.setText(Html.fromHtml(content));
			} else {
				contentTextView.setText("无内容");
			}

		}
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_message_info_activity;
	}
}
