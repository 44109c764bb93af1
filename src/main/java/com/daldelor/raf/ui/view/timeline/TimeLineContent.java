/*
 * Source of everything one timeline entry shows, supplied by the caller: its author, text and
 * pictures, an optional place, a reference, a send status and the comments under it. The url
 * getters take a Context.
 */
package com.daldelor.raf.ui.view.timeline;

import android.content.Context;
import android.view.View;

import com.daldelor.raf.ui.view.map.LocationPoint;

import java.util.List;

/**
 * 时间线上的一条内容, 由调用者实现
 */
public interface TimeLineContent {

	long getTime();

	String getUserName();

	String getUserPicUrl(Context context);

	View.OnClickListener getUserPicOnClickListener();

	CharSequence getContent();

	List<String> getImageUrls(Context context);

	LocationPoint getLocationPoint();

	LocationPoint.OnClickListener getLocationPointClickListener();

	int getLocationIconResource();

	String getRefrenceName();

	int getRefrenceTypeIconResource();

	/**
	 * 0 已发送, 1 发送中, 2 发送失败
	 */
	int getSendStatus();

	List<? extends TimeLineContentDiscuss> getContentDiscusses();
}
