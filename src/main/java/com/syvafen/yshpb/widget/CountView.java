/*
 * Quantity stepper. The plus and minus buttons share one click listener class, told apart by their
 * "+" and "-" tags, and change num by one; a click never leaves a negative value shown. Each
 * accepted step rewrites the text and notifies the optional OnNumChangeListener, while a refused
 * step shows a toast. setNum updates num and the text without notifying, and getNum parses the
 * displayed text rather than returning num.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.GoodsItem;

/**
 * 购物车增加删除按钮组件
 */
public class CountView extends LinearLayout {

	// 相加按钮
	Button addButton;
	// 相减按钮
	Button subButton;
	// 显示数字
	TextView editText;
	private Context mContext;
	// 数量，默认为0
	int num = 0;

	/**
	 * Carried for callers: onNumChange passes this view, so a listener can get the item back via
	 * getGoodsItem.
	 */
	private GoodsItem goodsItem;

	public CountView(Context context) {
		super(context);
		init(context);
	}

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.ysh_count_view, this);
		addButton = (Button) findViewById(R.id.count_add_button);
		subButton = (Button) findViewById(R.id.count_sub_button);
		editText = (TextView) findViewById(R.id.count_edit_text);
		editText.setText(String.valueOf(num));
		// These tags are how OnButtonClickListener tells the two buttons apart.
		addButton.setTag("+");
		subButton.setTag("-");
		addButton.setOnClickListener(new OnButtonClickListener());
		subButton.setOnClickListener(new OnButtonClickListener());
	}

	/**
	 * 设置数量
	 * 
	 * @param num
	 */
	public void setNum(int num) {
		this.num = num;
		editText.setText(String.valueOf(num));
	}

	/**
	 * 获取数量
	 * 
	 * @return
	 */
	public int getNum() {
		if (editText.getText().toString() != null) {
			return Integer.parseInt(editText.getText().toString());
		} else {
			return 0;
		}
	}

	public GoodsItem getGoodsItem() {
		return goodsItem;
	}

	public void setGoodsItem(GoodsItem goodsItem) {
		this.goodsItem = goodsItem;
	}

	class OnButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String numString = editText.getText().toString();
			// Empty text resets num to 0 and skips the step, without notifying the listener.
			if (numString == null || numString.equals("")) {
				num = 0;
				editText.setText("0");
				return;
			}
			// 点击增加按钮
			if (v.getTag().equals("+")) {
				++num;

				// This branch is reached only when num was already negative, e.g. after setNum(-3)
				// the step gives -2, which is rolled back to -3; it also catches overflow past
				// Integer.MAX_VALUE.
				if (num < 0) { // 不到0,变回原来的数字
					--num;
					Toast.makeText(mContext, "请输入一个大于0的数字",
							Toast.LENGTH_SHORT).show();
				} else {
					// 不为负数
					editText.setText(String.valueOf(num));
					if(onNumChangeListener!=null){
						onNumChangeListener.onNumChange(CountView.this,num);
					}
				}

			} 
			//点击减少按钮
			else if (v.getTag().equals("-")) {

				--num;
				// At 0 the step would give -1, so it is undone and num stays at 0.
				if (num < 0) { // 不到0,变回原来的数字
					++num;
					Toast.makeText(mContext, "数量已经为0", Toast.LENGTH_SHORT).show();
				} else {
					// 不为负数
					editText.setText(String.valueOf(num));
					if(onNumChangeListener!=null){
						onNumChangeListener.onNumChange(CountView.this,num);
					}
				}

			}
		}

	}

	OnNumChangeListener onNumChangeListener;

	public OnNumChangeListener getOnNumChangeListener() {
		return onNumChangeListener;
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	/**
	 * 数量改变事件
	 */
	public interface OnNumChangeListener{
		
		/**
		 * 数量改变时回调
		 * @param view
		 * @param num
		 */
		public void onNumChange(View view,int num);
	}
	/**
	 * Keeps num in step with typed text: empty text resets num to 0 and notifies, a negative value
	 * only shows a toast and leaves num as it was, and any other value becomes num and notifies.
	 */
	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			if (numString == null || numString.equals("")) {
				num = 0;
				if(onNumChangeListener!=null){
					onNumChangeListener.onNumChange(CountView.this,num);
				}
				return;
			}
			
			int numInt = Integer.parseInt(numString);
			
			if(numInt < 0 ){
				Toast.makeText(mContext, "请输入一个大于0的数字",
						Toast.LENGTH_SHORT).show();
			}else{
				num = numInt;
				if(onNumChangeListener!=null){
					onNumChangeListener.onNumChange(CountView.this,num);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

	}

}
