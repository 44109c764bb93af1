/*
 * Generic page of results that the typed lists extend; it only stores what the server sent.
 */
package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 分页列表的一页: 当前页、总页数和本页的记录
 */
public class PageList<T> {

	/**
	 * The list is stored as given, not copied, and is null until it is set.
	 */
	private List<T> detail;
	/**
	 * No check ties currentPage to pageCount.
	 */
	private int currentPage;
	private int pageCount;

	public List<T> getDetail() {
		return detail;
	}

	public void setDetail(List<T> detail) {
		this.detail = detail;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
