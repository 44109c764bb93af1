/*
 * Envelope for each server answer: a success flag with its code and message, and a payload that
 * the caller parses into its own type.
 */
package com.melmerio.anxintou.net.base;

/**
 * 服务器返回的结果: 是否成功、返回码、提示信息, 以及 json 文本形式的结果
 */
public class AxtResponseJSONObjcet {

	private boolean success;

	private String retCode;

	private String retMessage;

	/**
	 * A string here lets one envelope type serve every shape of result.
	 */
	private String result;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetMessage() {
		return retMessage;
	}

	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
