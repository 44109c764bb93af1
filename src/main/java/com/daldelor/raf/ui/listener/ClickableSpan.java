package com.daldelor.raf.ui.listener;

/**
 * 可点击文字, 点击时调用 onClick
 */
public abstract class ClickableSpan extends android.text.style.ClickableSpan {
}
