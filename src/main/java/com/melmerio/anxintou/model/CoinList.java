package com.melmerio.anxintou.model;

import java.util.List;

/**
 * 安心币余额和记录的一页
 */
public class CoinList {

	private double balance;
	private List<CoinRecord> detail;
	private int currentPage;
	private int pageCount;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public List<CoinRecord> getDetail() {
		return detail;
	}

	public void setDetail(List<CoinRecord> detail) {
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
