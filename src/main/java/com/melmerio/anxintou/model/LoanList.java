package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 借款列表的一页
 */
public class LoanList {

	private List<LoanListItem> detail;
	private int currentPage;
	private int pageCount;

	public List<LoanListItem> getDetail() {
		return detail;
	}

	public void setDetail(List<LoanListItem> detail) {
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
