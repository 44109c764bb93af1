/*
 * Describes one scheduled repayment period as strings, with a plain getter and setter for each
 * field and no base class, serialization or checks.
 */
package com.melmerio.anxintou.model;

public class ReturnRecord {
	
	/**
	 * The phase number and the phase count are separate strings, so nothing here keeps the number
	 * within 1 to the count.
	 */
	private String phaseNumber;
	private String title;
	private String periodTime;
	private String phaseCount;
	/**
	 * The class does not check that the planned amount equals principal plus interest; with 100.00
	 * principal and 5.00 interest, a caller could still store 90.00 as the amount.
	 */
	private String plannedTermAmount;
	private String plannedTermPrincipal;
	private String plannedTermInterest;
	private String dueDate;
	public String getPhaseNumber() {
		return phaseNumber;
	}
	public void setPhaseNumber(String phaseNumber) {
		this.phaseNumber = phaseNumber;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPlannedTermPrincipal() {
		return plannedTermPrincipal;
	}
	public void setPlannedTermPrincipal(String plannedTermPrincipal) {
		this.plannedTermPrincipal = plannedTermPrincipal;
	}
	public String getPlannedTermInterest() {
		return plannedTermInterest;
	}
	public void setPlannedTermInterest(String plannedTermInterest) {
		this.plannedTermInterest = plannedTermInterest;
	}
	public String getPhaseCount() {
		return phaseCount;
	}
	public void setPhaseCount(String phaseCount) {
		this.phaseCount = phaseCount;
	}
	public String getPeriodTime() {
		return periodTime;
	}
	public void setPeriodTime(String periodTime) {
		this.periodTime = periodTime;
	}
	public String getPlannedTermAmount() {
		return plannedTermAmount;
	}
	public void setPlannedTermAmount(String plannedTermAmount) {
		this.plannedTermAmount = plannedTermAmount;
	}
	public String getDueDate() {
		return dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	
	
	

}
