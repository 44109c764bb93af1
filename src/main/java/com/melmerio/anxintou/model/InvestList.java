package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 投资记录的一页
 */
public class InvestList {

	private List<InvestRecord> detail;
	private int currentPage;
	private int pageCount;

	public List<InvestRecord> getDetail() {
		return detail;
	}

	public void setDetail(List<InvestRecord> detail) {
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
