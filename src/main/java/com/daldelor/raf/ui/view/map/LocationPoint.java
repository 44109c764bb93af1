/*
 * Serializable place holding a latitude, a longitude and a subtitle, all fixed at construction;
 * listeners get the tapped point through OnClickListener.
 */
package com.daldelor.raf.ui.view.map;

import java.io.Serializable;

/**
 * 地点: 经纬度(0 为未定位)和说明
 */
public class LocationPoint implements Serializable {

	/**
	 * 点击地点的回调
	 */
	public interface OnClickListener {
		public void onClick(LocationPoint point);
	}

	private double latitude;

	private double longitude;

	private String subtitle;

	/**
	 * Values are stored as given, and their range is not checked.
	 */
	public LocationPoint(double latitude, double longitude, String subtitle) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.subtitle = subtitle;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
