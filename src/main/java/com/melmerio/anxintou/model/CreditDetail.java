package com.melmerio.anxintou.model;

/**
 * Plain holder for one credit detail. Every field is a String, including amounts, rates, times and
 * progress. Nothing is parsed or checked here, so callers must convert values themselves and
 * handle null for any field that was never set.
 */
public class CreditDetail {
	
	private String id;
	
	/**
	 * loanid, loanInvestId and id are three separate identifiers. Do not use one in place of
	 * another.
	 */
	private String loanid;

	private String title;

	/**
	 * Only this class has borrowtype, investleft and productType. CreditRightsItem has none of
	 * them.
	 */
	private String borrowtype;

	private String annualInterestRate;//原年化收益率

	/**
	 * termUnit gives the unit in which termcount is counted, so read the two together.
	 */
	private String termUnit;
	private String investleft;
	/**
	 * Lower-case "termcount" here, with getTermcount. CreditRightsItem spells it termCount, so
	 * copying between the two classes needs explicit mapping.
	 */
	private String termcount;

	private String tradePrice;//转出价格
	private String tradeDiscountRate;//年化收益率
	private String distanceTime;
	private String productType;
	private String loanType;
	private String tradePhase;
	private String loanInvestId;
	private String applyTime;
	private String applyEndTime;
	/**
	 * tradeAmount, biddingAmount, tradeCommissionFee and tradePrincipal are separate amounts. Any
	 * arithmetic on them has to parse each one first.
	 */
	private String tradeAmount;
	private String biddingAmount;
	private String tradeCommissionFee;
	private String sellerUserId;
	private String tradePrincipal;
	private String status;
	private String progress;
	
	  
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	/**
	 * @return the borrowtype
	 */
	public String getBorrowtype() {
		return borrowtype;
	}
	/**
	 * @param borrowtype the borrowtype to set
	 */
	public void setBorrowtype(String borrowtype) {
		this.borrowtype = borrowtype;
	}
	/**
	 * @return the tradePrincipal
	 */
	public String getTradePrincipal() {
		return tradePrincipal;
	}
	/**
	 * @param tradePrincipal the tradePrincipal to set
	 */
	public void setTradePrincipal(String tradePrincipal) {
		this.tradePrincipal = tradePrincipal;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the termUnit
	 */
	public String getTermUnit() {
		return termUnit;
	}
	/**
	 * @param termUnit the termUnit to set
	 */
	public void setTermUnit(String termUnit) {
		this.termUnit = termUnit;
	}
	/**
	 * @return the applyEndTime
	 */
	public String getApplyEndTime() {
		return applyEndTime;
	}
	/**
	 * @param applyEndTime the applyEndTime to set
	 */
	public void setApplyEndTime(String applyEndTime) {
		this.applyEndTime = applyEndTime;
	}
	/**
	 * @return the applyTime
	 */
	public String getApplyTime() {
		return applyTime;
	}
	/**
	 * @param applyTime the applyTime to set
	 */
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	/**
	 * @return the biddingAmount
	 */
	public String getBiddingAmount() {
		return biddingAmount;
	}
	/**
	 * @param biddingAmount the biddingAmount to set
	 */
	public void setBiddingAmount(String biddingAmount) {
		this.biddingAmount = biddingAmount;
	}
	/**
	 * @return the loanInvestId
	 */
	public String getLoanInvestId() {
		return loanInvestId;
	}
	/**
	 * @param loanInvestId the loanInvestId to set
	 */
	public void setLoanInvestId(String loanInvestId) {
		this.loanInvestId = loanInvestId;
	}
	/**
	 * @return the tradePhase
	 */
	public String getTradePhase() {
		return tradePhase;
	}
	/**
	 * @param tradePhase the tradePhase to set
	 */
	public void setTradePhase(String tradePhase) {
		this.tradePhase = tradePhase;
	}
	  
	  
	  
	/**
	 * @return the termcount
	 */
	public String getTermcount() {
		return termcount;
	}
	/**
	 * @param termcount the termcount to set
	 */
	public void setTermcount(String termcount) {
		this.termcount = termcount;
	}
	/**
	 * @return the productType
	 */
	public String getProductType() {
		return productType;
	}
	/**
	 * @param productType the productType to set
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the loanid
	 */
	public String getLoanid() {
		return loanid;
	}
	/**
	 * @param loanid the loanid to set
	 */
	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}
	
	/**
	 * @return the distanceTime
	 */
	public String getDistanceTime() {
		return distanceTime;
	}
	/**
	 * @param distanceTime the distanceTime to set
	 */
	public void setDistanceTime(String distanceTime) {
		this.distanceTime = distanceTime;
	}
	/**
	 * @return the tradePrice
	 */
	public String getTradePrice() {
		return tradePrice;
	}
	/**
	 * @param tradePrice the tradePrice to set
	 */
	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}
	/**
	 * @return the loanType
	 */
	public String getLoanType() {
		return loanType;
	}
	/**
	 * @param loanType the loanType to set
	 */
	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}
	/**
	 * @return the tradeAmount
	 */
	public String getTradeAmount() {
		return tradeAmount;
	}
	/**
	 * @param tradeAmount the tradeAmount to set
	 */
	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}
	/**
	 * @return the tradeCommissionFee
	 */
	public String getTradeCommissionFee() {
		return tradeCommissionFee;
	}
	/**
	 * @param tradeCommissionFee the tradeCommissionFee to set
	 */
	public void setTradeCommissionFee(String tradeCommissionFee) {
		this.tradeCommissionFee = tradeCommissionFee;
	}
	/**
	 * @return the annualInterestRate
	 */
	public String getAnnualInterestRate() {
		return annualInterestRate;
	}
	/**
	 * @param annualInterestRate the annualInterestRate to set
	 */
	public void setAnnualInterestRate(String annualInterestRate) {
		this.annualInterestRate = annualInterestRate;
	}
	/**
	 * @return the sellerUserId
	 */
	public String getSellerUserId() {
		return sellerUserId;
	}
	/**
	 * @param sellerUserId the sellerUserId to set
	 */
	public void setSellerUserId(String sellerUserId) {
		this.sellerUserId = sellerUserId;
	}
	/**
	 * @return the tradeDiscountRate
	 */
	public String getTradeDiscountRate() {
		return tradeDiscountRate;
	}
	/**
	 * @param tradeDiscountRate the tradeDiscountRate to set
	 */
	public void setTradeDiscountRate(String tradeDiscountRate) {
		this.tradeDiscountRate = tradeDiscountRate;
	}
	/**
	 * @return the investleft
	 */
	public String getInvestleft() {
		return investleft;
	}
	/**
	 * @param investleft the investleft to set
	 */
	public void setInvestleft(String investleft) {
		this.investleft = investleft;
	}
	  
}
