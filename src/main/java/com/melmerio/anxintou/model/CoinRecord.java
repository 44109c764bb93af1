/*
 * Holds one coin record's signed amount, its note and two times kept as text.
 */
package com.melmerio.anxintou.model;

/**
 * 一条安心币记录: amount 为正是获得, 为负是使用
 */
public class CoinRecord {

	/**
	 * The sign decides whether coins were gained or used; a zero amount fits neither case
	 * described above.
	 */
	private double amount;
	private String memo;
	/**
	 * Both times stay strings; nothing here parses them, so their format is whatever the server
	 * sends.
	 */
	private String invalidTime;
	private String consumeTime;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(String invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}
}
