/*
 * Contract for models that convert themselves to and from JSON objects.
 */
package com.daldelor.raf.model;

import org.json.JSONObject;

/**
 * 可与json互相转换的模型基类
 */
public abstract class BaseModel {

	public abstract void fromJsonObject(JSONObject jsonObj) throws Exception;

	public abstract JSONObject toJsonObject() throws Exception;
}
