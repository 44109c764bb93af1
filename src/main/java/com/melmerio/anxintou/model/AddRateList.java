package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 优惠券的一页
 */
public class AddRateList {

	private List<AddRate> voList;
	private int currentPage;
	private int pageCount;

	public List<AddRate> getVoList() {
		return voList;
	}

	public void setVoList(List<AddRate> voList) {
		this.voList = voList;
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
