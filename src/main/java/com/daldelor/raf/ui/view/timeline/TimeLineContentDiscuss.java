/*
 * One comment under a timeline entry: its html text and a position number.
 */
package com.daldelor.raf.ui.view.timeline;

/**
 * 时间线内容下的一条评论
 */
public interface TimeLineContentDiscuss {

	/**
	 * 评论内容(html)
	 */
	String getReplyContent();

	int getDiscussPostion();
}
