/*
 * Holds one user's account figures as floats, and each has a plain getter and setter. No checks
 * are made and no value is derived from another, so for example totalAssets is not computed from
 * cash. The field comments give each figure's meaning, and the class adds nothing beyond the empty
 * BaseModel it extends.
 */
package com.melmerio.anxintou.model;

public class InvestorAccountSearch extends BaseModel{

	/**
	 * Each amount is a float, which keeps about seven significant digits, so 123456.78 is stored
	 * as 123456.78125.
	 */
	private float  moneyEarned;//'截至上月底的收益',
	private float  closedLoanEarned   ;//'已回款的收益'
	private float  totalEarnMoney     ;//'总收益',
	private float  repayingLoanEarning ;//'待收益'
	private float  repayingLoanEarned   ;//已收益',
	private float  totalAssets ;//'账户总资产'
	private float  cash        ;//'账户余额'
	private float repayingLoaninvested ;//待收本金',
	private float frozenBiddingCash;//冻结投标金额',
	/**
	 * Stored as an int, unlike the float amounts above.
	 */
	private int user_id;
    
	public float getMoneyEarned() {
		return moneyEarned;
	}
	/**
	 * Setters store the value exactly as given, with no range or sign check.
	 */
	public void setMoneyEarned(float moneyEarned) {
		this.moneyEarned = moneyEarned;
	}
	public float getClosedLoanEarned() {
		return closedLoanEarned;
	}
	public void setClosedLoanEarned(float closedLoanEarned) {
		this.closedLoanEarned = closedLoanEarned;
	}
	public float getTotalEarnMoney() {
		return totalEarnMoney;
	}
	public void setTotalEarnMoney(float totalEarnMoney) {
		this.totalEarnMoney = totalEarnMoney;
	}
	public float getRepayingLoanEarning() {
		return repayingLoanEarning;
	}
	public void setRepayingLoanEarning(float repayingLoanEarning) {
		this.repayingLoanEarning = repayingLoanEarning;
	}
	public float getRepayingLoanEarned() {
		return repayingLoanEarned;
	}
	public void setRepayingLoanEarned(float repayingLoanEarned) {
		this.repayingLoanEarned = repayingLoanEarned;
	}
	public float getTotalAssets() {
		return totalAssets;
	}
	public void setTotalAssets(float totalAssets) {
		this.totalAssets = totalAssets;
	}
	public float getCash() {
		return cash;
	}
	public void setCash(float cash) {
		this.cash = cash;
	}
	public float getRepayingLoaninvested() {
		return repayingLoaninvested;
	}
	public void setRepayingLoaninvested(float repayingLoaninvested) {
		this.repayingLoaninvested = repayingLoaninvested;
	}
	public float getFrozenBiddingCash() {
		return frozenBiddingCash;
	}
	public void setFrozenBiddingCash(float frozenBiddingCash) {
		this.frozenBiddingCash = frozenBiddingCash;
	}
	public int getUser_id() {
		return user_id;
	}
	/**
	 * The id is stored as given, so zero or a negative value is accepted.
	 */
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
