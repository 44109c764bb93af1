package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 债权转让列表的一页
 */
public class CreditRights {

	private List<CreditRightsItem> detail;
	private int currentPage;
	private int pageCount;

	public List<CreditRightsItem> getDetail() {
		return detail;
	}

	public void setDetail(List<CreditRightsItem> detail) {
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
