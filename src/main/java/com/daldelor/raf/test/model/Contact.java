/*
 * ORMLite row for the contact table, keyed by an integer id with name and telephone text columns.
 */
package com.daldelor.raf.test.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 测试用联系人
 */
@DatabaseTable(tableName = "contact")
public class Contact {

	/**
	 * Primary key; saving another contact with the same id overwrites this row.
	 */
	@DatabaseField(id = true, columnName = "id")
	private int id;

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "telephone")
	private String telephone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
