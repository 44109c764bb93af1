/*
 * Immutable, serializable description of a badge: its text and whether it shows as a dot.
 */
package com.daldelor.raf.ui.view.badge;

import java.io.Serializable;

/**
 * 角标内容: 文字(如数量), 或只显示一个圆点
 */
public class BadgeItem implements Serializable {

	private final String text;

	private final boolean round;

	public BadgeItem(String text, boolean round) {
		this.text = text;
		this.round = round;
	}

	public String getText() {
		return text;
	}

	public boolean isRound() {
		return round;
	}
}
