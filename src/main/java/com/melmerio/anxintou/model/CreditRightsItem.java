package com.melmerio.anxintou.model;

/**
 * Plain holder for one credit-rights list item. Every field is a String, including rates, amounts,
 * times and progress. Nothing is parsed or checked here, and fields stay null until set.
 */
public class CreditRightsItem {
	
	private String id;
	
	private String loanid;

	private String title;
	
	private String annualInterestRate;//原年化收益率
    
    private String tradeDiscountRate;//年化收益率

	/**
	 * A third rate, separate from annualInterestRate and tradeDiscountRate. CreditDetail has no
	 * such field.
	 */
	private String loanAnnualInterestRate;
	/**
	 * Camel-case "termCount", with getTermCount. CreditDetail uses termcount and getTermcount.
	 */
	private String termCount;

	/**
	 * Kept as text. Any ordering by weight has to parse it first.
	 */
	private String recommendWeight;
	
	private String tradePrice;//转出价格

	private String distanceTime;
	
	private String loanType;
	private String tradePhase;
	private String loanInvestId;
	private String applyTime;
	private String applyEndTime;
	private String tradeAmount;
	private String biddingAmount;
	private String tradeCommissionFee;
	/**
	 * Present only in this class, not in CreditDetail.
	 */
	private String loanTypeFlagForList;
	private String sellerUserId;
	private String tradePrincipal;
	private String status;
	private String progress;
	/**
	 * Gives the unit for termCount, so read the two together.
	 */
	private String termUnit;
	  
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
	 * @param termCount the termCount to set
	 */
	public void setTermCount(String termCount) {
		this.termCount = termCount;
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
	 * @return the recommendWeight
	 */
	public String getRecommendWeight() {
		return recommendWeight;
	}
	/**
	 * @param recommendWeight the recommendWeight to set
	 */
	public void setRecommendWeight(String recommendWeight) {
		this.recommendWeight = recommendWeight;
	}
	/**
	 * @return the loanAnnualInterestRate
	 */
	public String getLoanAnnualInterestRate() {
		return loanAnnualInterestRate;
	}
	/**
	 * @param loanAnnualInterestRate the loanAnnualInterestRate to set
	 */
	public void setLoanAnnualInterestRate(String loanAnnualInterestRate) {
		this.loanAnnualInterestRate = loanAnnualInterestRate;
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
	 * @return the loanTypeFlagForList
	 */
	public String getLoanTypeFlagForList() {
		return loanTypeFlagForList;
	}
	/**
	 * @param loanTypeFlagForList the loanTypeFlagForList to set
	 */
	public void setLoanTypeFlagForList(String loanTypeFlagForList) {
		this.loanTypeFlagForList = loanTypeFlagForList;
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
	  
}
