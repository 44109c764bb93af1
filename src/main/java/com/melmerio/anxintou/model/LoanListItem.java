/*
 * Holds one row of a loan list as strings, set and read through plain getter and setter pairs with
 * no validation or conversion. It extends BaseModel, so any shared behaviour comes from that class
 * rather than from code here. Compared with the detail type, it adds progress, a bid amount, a
 * list flag and the borrower's names, and it leaves out the house and coupon-related fields among
 * others.
 */
package com.melmerio.anxintou.model;

public class LoanListItem extends BaseModel {
	
	private String loanid;
	private String title;
	private String amount;
	/**
	 * Progress is text, so a progress bar must parse it; the class neither bounds it to a range
	 * nor relates it to amount and biddingamount.
	 */
	private String progress;
	private String repayType;
	private String termcount;
	private String openDay;
	private String openTime;
	private String biddingamount;
	private String loanType;
	private String annualrate;
	private String status;
	private String loanTypeFlagForList;
	
	/**
	 * Two separate name fields are kept and neither setter falls back to the other, so a view that
	 * wants a name when the nickname is null must choose the fallback itself.
	 */
	private String borrowernickname;
	private String borrowerName;
	
	/**
	 * As in the detail type, the whole countdown and its hour, minute and second parts are set
	 * independently and can drift apart if only one form is updated.
	 */
	private String countdown;
	private String countH;
	private String countM;
	private String countS;
	private String termUnit;
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTermUnit() {
		return termUnit;
	}
	public void setTermUnit(String termUnit) {
		this.termUnit = termUnit;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getBiddingamount() {
		return biddingamount;
	}
	public void setBiddingamount(String biddingamount) {
		this.biddingamount = biddingamount;
	}
	public String getOpenDay() {
		return openDay;
	}
	public void setOpenDay(String openDay) {
		this.openDay = openDay;
	}
	public String getRepayType() {
		return repayType;
	}
	public void setRepayType(String repayType) {
		this.repayType = repayType;
	}
	public String getTermcount() {
		return termcount;
	}
	public void setTermcount(String termcount) {
		this.termcount = termcount;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLoanid() {
		return loanid;
	}
	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}
	public String getLoanType() {
		return loanType;
	}
	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}
	public String getAnnualrate() {
		return annualrate;
	}
	public void setAnnualrate(String annualrate) {
		this.annualrate = annualrate;
	}
	public String getLoanTypeFlagForList() {
		return loanTypeFlagForList;
	}
	public void setLoanTypeFlagForList(String loanTypeFlagForList) {
		this.loanTypeFlagForList = loanTypeFlagForList;
	}
	public String getBorrowernickname() {
		return borrowernickname;
	}
	public void setBorrowernickname(String borrowernickname) {
		this.borrowernickname = borrowernickname;
	}
	public String getBorrowerName() {
		return borrowerName;
	}
	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}
	public String getCountdown() {
		return countdown;
	}
	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}
	public String getCountH() {
		return countH;
	}
	public void setCountH(String countH) {
		this.countH = countH;
	}
	public String getCountM() {
		return countM;
	}
	public void setCountM(String countM) {
		this.countM = countM;
	}
	public String getCountS() {
		return countS;
	}
	public void setCountS(String countS) {
		this.countS = countS;
	}
	
	
}
