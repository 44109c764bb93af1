package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 资金流水的一页
 */
public class StreamList {

	private List<StreamRecord> detail;
	private int currentPage;
	private int pageCount;

	public List<StreamRecord> getDetail() {
		return detail;
	}

	public void setDetail(List<StreamRecord> detail) {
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
