/*
 * Holds one fund-flow entry as it is received: times as text, the amount and the trade type.
 */
package com.melmerio.anxintou.model;

/**
 * 一条资金流水: tradetype 小于 1000 为收入, 否则为支出; tradetimefmt 为 yyyyMM
 */
public class StreamRecord {

	private String tradetimefmt;
	private String tradetime;
	private String mtype;
	private double vamount;
	/**
	 * Income or expense is decided by this number; for example 999 is income and 1000 is expense.
	 */
	private int tradetype;

	public String getTradetimefmt() {
		return tradetimefmt;
	}

	public void setTradetimefmt(String tradetimefmt) {
		this.tradetimefmt = tradetimefmt;
	}

	public String getTradetime() {
		return tradetime;
	}

	public void setTradetime(String tradetime) {
		this.tradetime = tradetime;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public double getVamount() {
		return vamount;
	}

	public void setVamount(double vamount) {
		this.vamount = vamount;
	}

	public int getTradetype() {
		return tradetype;
	}

	public void setTradetype(int tradetype) {
		this.tradetype = tradetype;
	}
}
