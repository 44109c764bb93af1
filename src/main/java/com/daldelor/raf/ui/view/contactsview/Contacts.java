/*
 * Data model for one entry in the contacts view; besides plain fields, it derives the upper-case
 * sort key and its first letter, which the adapter uses for section headers.
 */
package com.daldelor.raf.ui.view.contactsview;

import java.util.Locale;

/**
 * 联系人: 标题(姓名)、副标题、电话和用于排序/搜索的拼音. 排序键取拼音大写, 不以字母开头时为 "#"
 */
public class Contacts {

	/**
	 * Text id; the adapter's selection lists store and compare these values.
	 */
	private String id;

	private String title;

	private String subTitle;

	private String sutTitle2;

	private String pinyin;

	private String shortPinyin;

	private String subTitlePinyin;

	private String subTitleShortPinyin;

	private String phoneNumber;

	private String picUrl;

	/**
	 * Pinyin "zhangsan" gives "ZHANGSAN"; null, empty or "3abc" gives "#". Locale.US keeps the
	 * upper-casing the same whatever the device language.
	 */
	public String getSortKey() {
		if (pinyin == null || pinyin.isEmpty() || !Character.isLetter(pinyin.charAt(0))) {
			return "#";
		}
		return pinyin.toUpperCase(Locale.US);
	}

	/**
	 * substring cannot fail because getSortKey always returns at least one character; "ZHANGSAN"
	 * gives "Z".
	 */
	public String getSortKeyFirst() {
		return getSortKey().substring(0, 1);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSutTitle2() {
		return sutTitle2;
	}

	public void setSutTitle2(String sutTitle2) {
		this.sutTitle2 = sutTitle2;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getShortPinyin() {
		return shortPinyin;
	}

	public void setShortPinyin(String shortPinyin) {
		this.shortPinyin = shortPinyin;
	}

	public String getSubTitlePinyin() {
		return subTitlePinyin;
	}

	public void setSubTitlePinyin(String subTitlePinyin) {
		this.subTitlePinyin = subTitlePinyin;
	}

	public String getSubTitleShortPinyin() {
		return subTitleShortPinyin;
	}

	public void setSubTitleShortPinyin(String subTitleShortPinyin) {
		this.subTitleShortPinyin = subTitleShortPinyin;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
