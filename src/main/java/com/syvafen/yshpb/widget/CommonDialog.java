/*
 * Confirm/cancel dialog on the ysh_call_dialog layout. initViews finds the views and fills in any
 * non-empty title and content, and bindLinsenter routes both buttons to onClick, which runs the
 * matching optional callback and then dismisses. bindLinsenter needs initViews to have run first,
 * or the button views are still null.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvafen.yshpb.R;

/**
 * 公用对话框
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

	/** 取消按钮 */
	private View mCancelView;
	/** 确定按钮 */
	private View mConfirmView;

	private TextView mTitleTextView;
	
	private TextView mContentTextView;
	
	/**
	 * 标题名称
	 */
	private String title;
	
	/**
	 * 对话框内容
	 */
	private String content;
	
	/**
	 * 取消按钮
	 */
	private CancelButton cancelButton;
	
	/**
	 * 确定按钮
	 */
	private OkButton okButton;
	
	private Context mContext;
	
	
	/**
	 * 文字对齐方式
	 */
	private int textalign = -1;
	
	/**
	 * Leaves title and content null, so the layout's own texts stay shown.
	 */
	public CommonDialog(Context context, CancelButton cancelButton, OkButton okButton) {
		super(context, R.layout.ysh_call_dialog);
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.mContext = context;
	}
	
	public CommonDialog(Context context,String title, String content, CancelButton cancelButton, OkButton okButton) {
		super(context, R.layout.ysh_call_dialog);
		this.title = title;
		this.content = content;
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.mContext = context;
	}
	
	/**
	 * textalign is a Gravity value for the content text; the default of -1 leaves gravity and
	 * padding as the layout sets them.
	 */
	public CommonDialog(Context context,String title, String content, CancelButton cancelButton, OkButton okButton,int textalign) {
		super(context, R.layout.ysh_call_dialog);
		this.title = title;
		this.content = content;
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.textalign = textalign;
		this.mContext = context;
	}
	
	@Override
	protected void initViews() {
		mCancelView = findViewById(R.id.common_dialog_cancel);
		mConfirmView = findViewById(R.id.common_dialog_confirm);
		mTitleTextView = (TextView)findViewById(R.id.common_dialog_title);
		mContentTextView = (TextView)findViewById(R.id.common_dialog_content);
		// Only positive values apply, so Gravity.NO_GRAVITY (0) is skipped as well; when applied,
		// the content gets 20dp left and 10dp top padding, with right and bottom padding set to 0.
		if(textalign>0){
			mContentTextView.setGravity(textalign);
			mContentTextView.setPadding(dip2px(mContext, 20), dip2px(mContext, 10), 0, 0);
		}
		if(!TextUtils.isEmpty(title)){
			mTitleTextView.setText(title);
		}
		
		if(!TextUtils.isEmpty(content)){
			mContentTextView.setText(content);
		}
	}

	@Override
	protected void bindLinsenter() {
		mCancelView.setOnClickListener(this);
		mConfirmView.setOnClickListener(this);
	}

	/**
	 * 取消按钮接口
	 */
	public interface CancelButton{
		public void click();
	}
	
	/**
	 * 确定按钮接口
	 */
	public interface OkButton{
		public void click();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.common_dialog_cancel:
			if(cancelButton!=null){
				cancelButton.click();
			}
			break;
		case R.id.common_dialog_confirm:
			if(okButton!=null){
				okButton.click();
			}
			break;
		}
		// This runs for either button, so the dialog closes whether or not a callback was given.
		dismiss();
	}

	/**
	 * Converts dp to pixels, rounding to the nearest: at density 1.5, 20dp is 20*1.5+0.5 = 30.5,
	 * which truncates to 30.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
