/*
 * Appends a filter to an edit text that removes emoji and other symbol characters from typed or
 * pasted text, with an optional toast when it does.
 */
package com.daldelor.raf.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入限制
 */
public class EditTextUtil {

	/**
	 * Keeps emoji out of the text; with showTip a toast says so.
	 */
	public static void noEmojEdit(final Context context, EditText editText, final View sendButton,
			final boolean showTip) {
		InputFilter noEmoji = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				boolean dropped = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// The surrogate test catches characters outside the basic plane, most emoji
					// among them, and drops both halves of a pair; OTHER_SYMBOL catches symbols
					// inside that plane.
					if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
						dropped = true;
					} else {
						kept.append(c);
					}
				}
				// Returning null keeps the input unchanged, so the tip shows only when something
				// was removed.
				if (!dropped) {
					return null;
				}
				if (showTip) {
					ToastUtil.msgShow(context, "不支持输入表情", Toast.LENGTH_SHORT);
				}
				return kept.toString();
			}
		};
		// Existing filters are copied first so that earlier limits still apply.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = noEmoji;
		editText.setFilters(filters);
	}
}
