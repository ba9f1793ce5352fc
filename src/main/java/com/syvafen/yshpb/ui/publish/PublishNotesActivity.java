/*
 * Shows the publishing notes fetched from "publish/publishNotes" with a GET request made in
 * onCreate. notesHandler acts on the reply code: -1, 500 and 2000 show system error, network error
 * and timeout toasts. 1000 with a PublicNotesResp puts the note text into the view. The title's
 * right button just closes the screen.
 */
package com.syvafen.yshpb.ui.publish;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.PublicNotesItem;
import com.syvafen.yshpb.logic.model.response.PublicNotesResp;
import com.syvafen.yshpb.ui.BaseActivity;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;

public class PublishNotesActivity extends BaseActivity implements
        View.OnClickListener {

    private View rightView;
    private TextView notesTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
        // The request starts after initViews, so notesTextView is already assigned when the reply
        // is handled.
        HttpRequestUtil.sendHttpGetRequest(mContext, "publish/publishNotes", PublicNotesResp.class, notesHandler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.publish_notes_title),
                getString(R.string.publish_notes_right), false, false);
        rightView = findViewById(R.id.common_title_right);
        notesTextView = (TextView) findViewById(R.id.publish_notes_textview);
    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.ysh_publish_notes;
    }

    @SuppressLint("HandlerLeak")
	private Handler notesHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Any other what value is ignored and shows nothing.
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (msg.obj != null && msg.obj instanceof PublicNotesResp) {
                        PublicNotesResp resp = (PublicNotesResp) msg.obj;
                        PublicNotesItem publicNotesItem = resp.publicNotesItem;
                        // A missing item or an empty note leaves the text view as the layout set
                        // it.
                        if (publicNotesItem != null
                                && !TextUtils.isEmpty(publicNotesItem
                                        .getPublishNote())) {
                            // Html.fromHtml parses the note's markup, and toString then drops all
                            // styling, so only plain text is shown, without bold, colours or
                            // clickable links.
                            notesTextView.setText(Html.fromHtml(publicNotesItem.getPublishNote()).toString());
                        }
                    }
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right:
                // The right title button only closes this screen and returns to the caller.
                finish();
                break;
        }
    }
}
