/*
 * Persists one JSON text per string key through ORMLite in the common_cache table; because key is
 * the table id, each key holds at most one row.
 */
package com.daldelor.raf.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 本机缓存: 键(如接口的oper)对应最后一次返回的json文本
 */
@DatabaseTable(tableName = "common_cache")
public class CommonCache extends BaseDaoModel {

	/**
	 * 键
	 */
	@DatabaseField(id = true, columnName = "key")
	private String key;

	/**
	 * 值
	 */
	@DatabaseField(columnName = "value")
	private String value;

	/**
	 * Stores the whole object as its JSON text and leaves the key untouched, so the key must be
	 * set separately.
	 */
	@Override
	public void fromJsonObject(JSONObject jsonObj) throws Exception {
		this.value = jsonObj.toString();
	}

	/**
	 * Parses the stored text again on each call; malformed text makes the JSONObject constructor
	 * throw.
	 */
	@Override
	public JSONObject toJsonObject() throws Exception {
		return new JSONObject(this.value);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
