/*
 * Inflates a fixed layout into itself and shows either a loading view, a failed view, or an
 * externally supplied main view, according to a state code. The constructors run createView, which
 * inflates the layout, looks up the two child views and then wires the failed view's click. A
 * click on the failed view is forwarded to the registered refresh listener. The no-content, failed
 * and network-error states all share the failed view.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syvafen.yshpb.R;

/**
 * 加载数据时使用的布局,有三种状态,加载中,加载成功,加载失败
 */
public class LoadDataLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * 加载数据中
	 */
	public static final int STATE_LOAD_DATA = 0;
	/**
	 * 加载数据成功
	 */
	public static final int STATE_LOAD_DATA_SUCCESS = 1;
	/**
	 * 加载数据成功,但是没有内容
	 */
	public static final int STATE_LOAD_DATA_NO_CONTENT = 2;
	/**
	 * 加载数据失败
	 */
	public static final int STATE_LOAD_DATA_FAILED = 3;

	/**
	 * 网络异常
	 */
	public static final int STATE_NET_ERROR = 4;

	/**
	 * Kept so that createView can inflate with the same context the view was built with.
	 */
	private Context mContext;
	/**
	 * 加载数据中 布局
	 */
	private View loadingLayout;
	/**
	 * 加载 成功后的主布局
	 */
	private View mainLayout;
	/**
	 * 加载失败布局
	 */
	private View loadFailedLayout;

	public LoadDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createView();
	}

	public LoadDataLayout(Context context) {
		super(context);
		mContext = context;
		createView();
	}

	/**
	 * create view
	 */
	private void createView() {
		// Must run before initViews, because findViewById finds only children that have already
		// been inflated into this layout.
		inflate(mContext, R.layout.common_loading_data_layout, this);
		initViews();
		// Depends on initViews having assigned loadFailedLayout, otherwise setOnClickListener hits
		// a null field.
		bindListener();
	}

	private OnLoadFailedRefreshClickListener onLoadFailedRefreshClickListener;

	@Override
	public void onClick(View v) {
		// Only the failed view is bound to this listener, so only its id is handled. With no
		// refresh listener set, the click does nothing.
		switch (v.getId()) {
			case R.id.layout_load_data_failed:
				if (null != onLoadFailedRefreshClickListener) {
					onLoadFailedRefreshClickListener.onLoadFailedRefreshClickListener();
				}
				break;
		}
	}

	/**
	 * 刷新数据失败 点击
	 */
	public interface OnLoadFailedRefreshClickListener {
		void onLoadFailedRefreshClickListener();
	}

	/**
	 * 根据当前状态更新显示的布局
	 *
	 * @param loadDataState 当前状态
	 */
	public void showLayoutByLoadDataState(int loadDataState) {
		// The main view is optional and null-checked in each case. A state value outside 0 to 4
		// matches no case and leaves all visibilities unchanged.
		switch (loadDataState) {
			case STATE_LOAD_DATA:
				loadingLayout.setVisibility(VISIBLE);
				if (null != mainLayout) {
					mainLayout.setVisibility(GONE);
				}
				loadFailedLayout.setVisibility(GONE);
				break;
			case STATE_LOAD_DATA_SUCCESS:
				loadingLayout.setVisibility(GONE);
				if (null != mainLayout) {
					mainLayout.setVisibility(VISIBLE);
				}
				loadFailedLayout.setVisibility(GONE);
				break;
			case STATE_LOAD_DATA_FAILED:
			case STATE_NET_ERROR:
			case STATE_LOAD_DATA_NO_CONTENT:
				loadingLayout.setVisibility(GONE);
				if (null != mainLayout) {
					mainLayout.setVisibility(GONE);
				}
				loadFailedLayout.setVisibility(VISIBLE);
				break;
		}
	}

	/**
	 * Initialize controls
	 */
	protected void initViews() {
		// Both ids have to exist in common_loading_data_layout. showLayoutByLoadDataState uses
		// these fields without null checks.
		loadingLayout = findViewById(R.id.layout_load_data);
		loadFailedLayout = findViewById(R.id.layout_load_data_failed);
	}

	/**
	 * Bind click listener
	 */
	protected void bindListener() {
		loadFailedLayout.setOnClickListener(this);
	}


	public void setOnLoadFailedRefreshClickListener(OnLoadFailedRefreshClickListener onLoadFailedRefreshClickListener) {
		this.onLoadFailedRefreshClickListener = onLoadFailedRefreshClickListener;
	}

	/**
	 * 设置加载数据成功后要显示的布局
	 */
	public void setMainLayout(View mainLayout) {
		this.mainLayout = mainLayout;
	}
}
