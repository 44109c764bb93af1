/*
 * Wraps a text view's current text in one clickable span and turns on link handling so that taps
 * reach the span.
 */
package com.daldelor.raf.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.daldelor.raf.ui.listener.ClickableSpan;

public class TextViewUtils {

	/**
	 * Makes the whole text clickable through the span.
	 */
	public static void setTextClickable(TextView textView, ClickableSpan clickableSpan) {
		SpannableString text = new SpannableString(textView.getText());
		text.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
		// Without LinkMovementMethod the view does not pass touches to spans, so the click never
		// fires.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
