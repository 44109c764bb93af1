package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 回款计划的一页
 */
public class ReturnList {

	private List<ReturnRecord> detail;
	private int currentPage;
	private int pageCount;

	public List<ReturnRecord> getDetail() {
		return detail;
	}

	public void setDetail(List<ReturnRecord> detail) {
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
