/*
 * Styles itself as white centered text on a colored background that is rebuilt whenever the color
 * or shape changes. Position, margins and dot size are only stored by their setters and take
 * effect on the next show(). For a badge attached to a target, show() builds fresh FrameLayout
 * parameters; for a badge declared in a layout, it only resizes a dot.
 */
package com.daldelor.raf.ui.view.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldelor.raf.util.DisplayUtil;

/**
 * 角标: 贴在目标视图上的文字或圆点. 用 (Context, View) 构造时, 目标在其父布局中换成一个
 * FrameLayout, 角标按位置叠在目标上; 在布局中声明时由布局决定位置.
 * 位置: 1 左上, 2 右上, 3 左下, 4 右下, 5 居中, 6 左侧垂直居中(水平边距从目标左边算起).
 */
public class BadgeView extends TextView {

	/**
	 * Defaults to top right; any value other than 1, 3, 4, 5 or 6 also ends up top right in
	 * show().
	 */
	private int position = 2;

	private int marginHorizontal;

	private int marginVertical;

	private int badgeColor = Color.parseColor("#E94B35");

	private boolean round;

	/**
	 * Dot size in pixels; stays 0 until setRoundBadge(round, sizeDp) is called.
	 */
	private int roundSize;

	/**
	 * True only for the target-wrapping constructor; decides whether show() replaces the layout
	 * parameters.
	 */
	private final boolean onTarget;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onTarget = false;
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		onTarget = true;
		init();
		// The target must already be attached to a ViewGroup parent; its slot index and layout
		// parameters are reused for the new frame so the surrounding layout keeps its shape.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must be detached before it joins the frame, since a view can have only one
		// parent.
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(target);
		// Added after the target so the badge is drawn on top of it.
		frame.addView(this);
		parent.addView(frame, index, lp);
		// Starts hidden until show() or setTextHiddenEmpty makes it visible.
		setVisibility(GONE);
	}

	private void init() {
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// A 4dp horizontal padding keeps text away from the rounded edges.
		int pad = DisplayUtil.dip2px(getContext(), 4);
		setPadding(pad, 0, pad, 0);
		updateBackground();
	}

	private void updateBackground() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(badgeColor);
		bg.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
		// The corner radius affects only the rectangle shape; an oval ignores it.
		bg.setCornerRadius(DisplayUtil.dip2px(getContext(), 8));
		setBackground(bg);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void setBadgeMargin(int margin) {
		setBadgeMargin(margin, margin);
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		marginHorizontal = horizontal;
		marginVertical = vertical;
	}

	public void setBadgeBackgroundColor(int color) {
		badgeColor = color;
		updateBackground();
	}

	/**
	 * A round badge is a plain dot without text.
	 */
	public void setRoundBadge(boolean round) {
		this.round = round;
		updateBackground();
	}

	/**
	 * A dot of sizeDp.
	 */
	public void setRoundBadge(boolean round, int sizeDp) {
		// Stored in pixels; show() uses it as both width and height of the dot.
		roundSize = DisplayUtil.dip2px(getContext(), sizeDp);
		setRoundBadge(round);
	}

	/**
	 * With true a tap on the badge hides it.
	 */
	public void setHiddenOnClick(boolean hiddenOnClick) {
		// Passing false removes any click listener, including one set elsewhere.
		setOnClickListener(hiddenOnClick ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		} : null);
	}

	/**
	 * Shows the text, or hides the badge when it is empty.
	 */
	public void setTextHiddenEmpty(String text) {
		setText(text);
		// The text is set even when hiding, so a later show() displays it.
		if (text == null || text.length() == 0) {
			hide();
		} else {
			show();
		}
	}

	public void show() {
		if (round) {
			// A dot carries no text, so any text is cleared each time it is shown.
			setText(null);
		}
		if (onTarget) {
			// A dot gets the fixed roundSize; if no size was set it is 0 by 0 pixels.
			FrameLayout.LayoutParams lp = round
					? new FrameLayout.LayoutParams(roundSize, roundSize)
					: new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			switch (position) {
				case 1:
					lp.gravity = Gravity.LEFT | Gravity.TOP;
					break;
				case 3:
					lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
					break;
				case 4:
					lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
					break;
				case 5:
					lp.gravity = Gravity.CENTER;
					break;
				case 6:
					lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					break;
				default:
					lp.gravity = Gravity.RIGHT | Gravity.TOP;
					break;
			}
			// Position 6 uses only the left margin, measured from the target's left edge;
			// setBadgeMargin(10, 5) gives margins 10,0,0,0 there and 10,5,10,5 everywhere else.
			if (position == 6) {
				lp.setMargins(marginHorizontal, 0, 0, 0);
			} else {
				lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
			}
			setLayoutParams(lp);
		} else if (round && roundSize > 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = roundSize;
			lp.height = roundSize;
			setLayoutParams(lp);
		}
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
