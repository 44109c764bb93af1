/*
 * Holds one feedback message, with a flag that tells whether the customer wrote it or it is a
 * reply.
 */
package com.melmerio.anxintou.model;

import java.util.Date;

/**
 * 一条意见反馈: 用户发出的(customerSuggestion)或回复
 */
public class Suggestion {

	private String user_id;
	private String phone;
	private String content;
	/**
	 * datetime is a Date, unlike the text times in the other models, so whatever fills it must
	 * parse it.
	 */
	private Date datetime;
	/**
	 * false marks a reply.
	 */
	private boolean customerSuggestion;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getDatetime() {
		return datetime;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public boolean isCustomerSuggestion() {
		return customerSuggestion;
	}

	public void setCustomerSuggestion(boolean customerSuggestion) {
		this.customerSuggestion = customerSuggestion;
	}
}
