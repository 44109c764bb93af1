/*
 * Serializable holder for one coupon as the server sends it, read and written only through plain
 * getters and setters, so it can be passed whole in a Bundle.
 */
package com.melmerio.anxintou.model;

import java.io.Serializable;

/**
 * 优惠券: type 1 现金券(amount 元), 2 加息券(increaseRate %); state 0 未使用, 1 已过期, 2 已使用
 */
public class AddRate implements Serializable {

	private int id;
	private int type;
	/**
	 * Only the values 0, 1 and 2 are described; nothing here checks the range.
	 */
	private int state;
	/**
	 * amount applies to type 1 and increaseRate to type 2; whichever one does not apply stays 0
	 * unless it is set.
	 */
	private float amount;
	private float increaseRate;
	private String desc;
	/**
	 * endTime and desc stay as the server's text and are not parsed here.
	 */
	private String endTime;
	private String title;
	private float minInvest;
	private int minLoanMonthCountUse;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getIncreaseRate() {
		return increaseRate;
	}

	public void setIncreaseRate(float increaseRate) {
		this.increaseRate = increaseRate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getMinInvest() {
		return minInvest;
	}

	public void setMinInvest(float minInvest) {
		this.minInvest = minInvest;
	}

	public int getMinLoanMonthCountUse() {
		return minLoanMonthCountUse;
	}

	public void setMinLoanMonthCountUse(int minLoanMonthCountUse) {
		this.minLoanMonthCountUse = minLoanMonthCountUse;
	}
}
