/*
 * Holds update information read from JSON and finds the download address for a given channel.
 * fromJsonObject copies each of five keys only when it is present, leaving earlier values
 * otherwise, and getUrlByChannel later parses the stored urls text as a JSON array of objects with
 * channel and url.
 */
package com.melmerio.anxintou.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo extends com.daldelor.raf.model.BaseModel {
	private int versionCode;
	private String version;
	private String message;
	private int update;
	private String urls;

	/**
	 * Returns the url of the first element whose channel equals the argument exactly; given
	 * [{"channel":"a","url":"x"}] and "a", it returns "x". Empty urls, no match, a null channel or
	 * any JSON error give null.
	 */
	public String getUrlByChannel(String channel){
		String url = null;
		if (!TextUtils.isEmpty(urls)) {
			try {
				JSONArray array = new JSONArray(urls);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						if (jsonObject != null && jsonObject.has("channel")) {
							String ch = jsonObject.getString("channel");
							if (!TextUtils.isEmpty(ch) && ch.equals(channel)) {
								if (jsonObject.has("url")) {
									url = jsonObject.getString("url");
									break;
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	@Override
	public void fromJsonObject(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			if (jsonObj.has("versionCode")) {
				versionCode = jsonObj.getInt("versionCode");
			}
			if (jsonObj.has("version")) {
				version = jsonObj.getString("version");
			}
			if (jsonObj.has("message")) {
				message = jsonObj.getString("message");
			}
			if (jsonObj.has("update")) {
				update = jsonObj.getInt("update");
			}
			if (jsonObj.has("urls")) {
				// getString coerces any value to text, so an embedded array is kept in its JSON
				// form and reparsed on each lookup.
				urls = jsonObj.getString("urls");
			}
		}

	}

	@Override
	public JSONObject toJsonObject() throws Exception {
		return null;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}
	
	

}
