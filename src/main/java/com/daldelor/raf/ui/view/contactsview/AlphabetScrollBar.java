/*
 * Draws 27 index keys evenly down its height and maps the vertical position of a touch to one of
 * them. Each down or move event reports the key to the listener and shows it in the optional
 * preview text view; up or cancel hides the preview.
 */
package com.daldelor.raf.ui.view.contactsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 竖排字母条: 触摸到的字母交给监听, 并在提示文字上放大显示, 松手后提示消失
 */
public class AlphabetScrollBar extends View {

	/**
	 * Called on every touch event except up and cancel, so the same key can arrive many times in a
	 * row.
	 */
	public interface OnTouchBarListener {
		void onTouch(String currentKey);
	}

	/**
	 * "#" comes first and matches the sort key that Contacts gives entries whose pinyin does not
	 * start with a letter.
	 */
	static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnTouchBarListener listener;

	private TextView textView;

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12sp converted to pixels with scaledDensity, so the user's font scale applies.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchBarListener(OnTouchBarListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each baseline sits a quarter cell above the bottom of its cell; a 540px bar gives
			// 20px cells and baselines at 15, 35, 55 and so on.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(GONE);
			}
			// Returning true for every event keeps the gesture on this view, so move events keep
			// arriving.
			return true;
		}
		// A touch at y=130 on a 540px bar gives 130/540*27 = 6.5, truncated to 6, which is "F";
		// clamping keeps drags above or below the bar on the first or last key.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		String key = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
		if (textView != null) {
			textView.setText(key);
			textView.setVisibility(VISIBLE);
		}
		if (listener != null) {
			listener.onTouch(key);
		}
		return true;
	}
}
