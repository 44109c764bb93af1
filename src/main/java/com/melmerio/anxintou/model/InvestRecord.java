package com.melmerio.anxintou.model;

/**
 * Plain holder for one investment record. All fields are Strings, including amount and rate, and
 * stay null until set.
 */
public class InvestRecord {

	private String investTime;
	
	private String loanid;
	
	private String termUnit;

	/**
	 * Lower-case "loantitle", with getLoantitle. This differs from the title field in the credit
	 * models.
	 */
	private String loantitle;

	private String investAmount;

	/**
	 * Named "annualrate" here, unlike annualInterestRate in the credit models. Mapping code must
	 * use this name.
	 */
	private String annualrate;

	/**
	 * Counted in the unit held by termUnit.
	 */
	private String termCount;
	
	private String progress;

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	/**
	 * @return the termCount
	 */
	public String getTermCount() {
		return termCount;
	}

	/**
	 * @param termCount
	 *            the termCount to set
	 */
	public void setTermCount(String termCount) {
		this.termCount = termCount;
	}

	/**
	 * @return the investTime
	 */
	public String getInvestTime() {
		return investTime;
	}

	/**
	 * @param investTime
	 *            the investTime to set
	 */
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}

	/**
	 * @return the loanid
	 */
	public String getLoanid() {
		return loanid;
	}

	/**
	 * @param loanid
	 *            the loanid to set
	 */
	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

	/**
	 * @return the termUnit
	 */
	public String getTermUnit() {
		return termUnit;
	}

	/**
	 * @param termUnit
	 *            the termUnit to set
	 */
	public void setTermUnit(String termUnit) {
		this.termUnit = termUnit;
	}

	/**
	 * @return the annualrate
	 */
	public String getAnnualrate() {
		return annualrate;
	}

	/**
	 * @param annualrate
	 *            the annualrate to set
	 */
	public void setAnnualrate(String annualrate) {
		this.annualrate = annualrate;
	}

	/**
	 * @return the loantitle
	 */
	public String getLoantitle() {
		return loantitle;
	}

	/**
	 * @param loantitle
	 *            the loantitle to set
	 */
	public void setLoantitle(String loantitle) {
		this.loantitle = loantitle;
	}

	/**
	 * @return the investAmount
	 */
	public String getInvestAmount() {
		return investAmount;
	}

	/**
	 * @param investAmount
	 *            the investAmount to set
	 */
	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}
}
