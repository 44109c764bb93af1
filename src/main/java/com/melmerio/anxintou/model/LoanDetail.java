/*
 * Holds the data of a single loan as plain strings. It is filled and read only through its getter
 * and setter pairs and has no logic of its own. Every field is a String, including amounts, rates,
 * counts and yes/no flags, so the class never parses, checks or converts a value. A null, empty or
 * non-numeric value is stored as given, and callers must parse numbers themselves. It implements
 * Serializable and every field is a String, so an instance can be written out whole; adding a
 * field of a non-serializable type would make that fail.
 */
package com.melmerio.anxintou.model;

import java.io.Serializable;

/**
 * It has no superclass besides Object, so nothing inherited takes part in reading or writing its
 * fields.
 */
public class LoanDetail implements Serializable {

	private String loanid;
	private String title;
	private String amount;
	private String productType;
	private String termcount;
	private String repayType;
	private String openDay;
	private String houseAdress;
	private String house;
	private String openTime;
	private String openEndTime;
	private String termUnit;
	private String status;
	private String loanTypeCHN;
	private String borrowtype;
	private String description;
	private String loanType;
	/**
	 * The annual rate is kept as text, so comparing or sorting two loans by it needs a numeric
	 * parse first; compared as strings, "9.5" sorts after "10.0".
	 */
	private String annualrate;
	private String totalPrice;
	private String areaOfStructure;
	private String investleft;
	/**
	 * The remaining time is held twice: once whole in countdown and once split into countH, countM
	 * and countS. The setters are independent, so whoever fills one form must also fill the other
	 * or the two will disagree.
	 */
	private String countdown;
	private String countH;
	private String countM;
	private String countS;
	
	/**
	 * These permission values are strings rather than booleans, and the class fixes no spelling
	 * for true or false, so callers must agree on the text they compare against.
	 */
	private String isAllowAddRate;
	private String canUseCoupon;
	private String canUseGoldCoins;
	private String canUseRedpaper;
	/**
	 * No setter checks that the minimum stays at or below the maximum, or that the invested amount
	 * stays within the total amount; any such rule lives in the caller.
	 */
	private String minInvestAmount;
	private String maxInvestAmount;
	private String hasInvestAmount;
	
	public String getBorrowtype() {
		return borrowtype;
	}
	public void setBorrowtype(String borrowtype) {
		this.borrowtype = borrowtype;
	}
	
	public String getLoanTypeCHN() {
		return loanTypeCHN;
	}
	public void setLoanTypeCHN(String loanTypeCHN) {
		this.loanTypeCHN = loanTypeCHN;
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
	public String getOpenEndTime() {
		return openEndTime;
	}
	public void setOpenEndTime(String openEndTime) {
		this.openEndTime = openEndTime;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getHouse() {
		return house;
	}
	public void setHouse(String house) {
		this.house = house;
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
	public String getHouseAdress() {
		return houseAdress;
	}
	public void setHouseAdress(String houseAdress) {
		this.houseAdress = houseAdress;
	}
	public String getTermcount() {
		return termcount;
	}
	public void setTermcount(String termcount) {
		this.termcount = termcount;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getAreaOfStructure() {
		return areaOfStructure;
	}

	public void setAreaOfStructure(String areaOfStructure) {
		this.areaOfStructure = areaOfStructure;
	}

	public String getInvestleft() {
		return investleft;
	}

	public void setInvestleft(String investleft) {
		this.investleft = investleft;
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

	public String getIsAllowAddRate() {
		return isAllowAddRate;
	}

	public void setIsAllowAddRate(String isAllowAddRate) {
		this.isAllowAddRate = isAllowAddRate;
	}

	public String getCanUseCoupon() {
		return canUseCoupon;
	}

	public void setCanUseCoupon(String canUseCoupon) {
		this.canUseCoupon = canUseCoupon;
	}

	public String getCanUseGoldCoins() {
		return canUseGoldCoins;
	}

	public void setCanUseGoldCoins(String canUseGoldCoins) {
		this.canUseGoldCoins = canUseGoldCoins;
	}

	public String getCanUseRedpaper() {
		return canUseRedpaper;
	}

	public void setCanUseRedpaper(String canUseRedpaper) {
		this.canUseRedpaper = canUseRedpaper;
	}

	public String getMinInvestAmount() {
		return minInvestAmount;
	}

	public void setMinInvestAmount(String minInvestAmount) {
		this.minInvestAmount = minInvestAmount;
	}

	public String getMaxInvestAmount() {
		return maxInvestAmount;
	}

	public void setMaxInvestAmount(String maxInvestAmount) {
		this.maxInvestAmount = maxInvestAmount;
	}

	public String getHasInvestAmount() {
		return hasInvestAmount;
	}

	public void setHasInvestAmount(String hasInvestAmount) {
		this.hasInvestAmount = hasInvestAmount;
	}	


}
