/*
 * A switch drawn from the isChecked flag alone, which onDraw reads after each invalidate. The view
 * is its own click listener, so an outside setOnClickListener call would replace the toggle.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置页的滑动开关：点一下切换开/关并通知监听器；setCheck 只改显示，不通知
 */
public class SettingSlipButton extends View implements View.OnClickListener {

	private boolean isChecked = false;

	private OnChangedListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF rect = new RectF();

	public SettingSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * 设置开关状态，不触发 OnChanged
	 */
	public void setCheck(boolean check) {
		isChecked = check;
		invalidate();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		isChecked = !isChecked;
		invalidate();
		// The listener runs after the flag flips, so it receives the new state.
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30 dp, which is 104 by 60 px at density 2; resolveSize then fits this to
		// the parent's limits.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The radius is half the height, giving round track ends and a knob as tall as the view.
		float r = h / 2;
		// 轨道：开为绿色，关为灰色
		paint.setColor(isChecked ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块：开在右边，关在左边
		paint.setColor(Color.WHITE);
		float cx = isChecked ? w - r : r;
		// The knob's centre is one radius from the left or right edge; shrinking it by 3 px leaves
		// a ring of track visible around it.
		canvas.drawCircle(cx, r, r - 3, paint);
	}

	/**
	 * 开关状态改变的监听
	 */
	public interface OnChangedListener {
		public void OnChanged(boolean CheckState);
	}
}
