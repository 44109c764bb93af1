/*
 * Adds the account balance to a page of coin records, so one answer carries both.
 */
package com.melmerio.anxintou.model;

/**
 * 安心币余额和记录的一页
 */
public class CoinList extends PageList<CoinRecord> {

	private double balance;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
