package com.syvafen.yshpb.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syvafen.yshpb.R;

/**
 * 对话框基类：子类给出布局，在 initViews 里找控件，在 bindLinsenter 里绑定监听
 */
public abstract class BaseDialog extends Dialog {

	private int layoutId;

	public BaseDialog(Context context, int layoutId) {
		// A screen inside the main ActivityGroup has no window of its own; its dialog goes on
		// the parent activity.
		super(context instanceof Activity && ((Activity) context).getParent() != null
				? ((Activity) context).getParent() : context, R.style.base_dialog);
		this.layoutId = layoutId;
	}

	/**
	 * Runs on the first show, so the subclass's constructor has set its fields by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initViews();
		bindLinsenter();
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		show();
	}

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();

	/**
	 * 绑定监听器
	 */
	protected abstract void bindLinsenter();
}
