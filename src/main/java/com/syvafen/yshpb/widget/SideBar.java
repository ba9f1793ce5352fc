/*
 * Draws the letters in equal vertical slots and maps touches back to slots with the same
 * arithmetic. choose carries the highlighted slot from onTouchEvent to onDraw. Each change of
 * letter is reported once, and lifting the finger clears the highlight and hides the text view.
 */
package com.syvafen.yshpb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：按住或滑过某个字母时通知监听器，并在 TextView 里放大显示该字母
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	private OnTouchingLetterChangedListener listener;

	/** 当前按住的字母，-1 表示没有 */
	private int choose = -1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示当前字母的 TextView，只在按住时可见
	 */
	public void setTextView(TextView textView) {
		this.mTextDialog = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Slots split the height evenly: a 540 px bar gives 20 px for each of the 27 entries.
		float singleHeight = (float) getHeight() / LETTERS.length;
		// Letters are 80% of a slot, capped at 14 sp, so a tall bar doesn't draw huge letters.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same slot arithmetic as drawing: y 95 in a 540 px bar gives 95 / 540 * 27 =
		// 4.75, so index 4, letter E. Dragging past the bottom gives 27 or more.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Holding still on one letter fires once; indexes outside the array are ignored.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				invalidate();
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		// Claiming every event keeps MOVE and UP events coming to this view.
		return true;
	}

	/**
	 * 按住的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
