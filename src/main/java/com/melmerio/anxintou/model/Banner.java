/*
 * Carries one banner as it is received; it does no sorting or checking itself.
 */
package com.melmerio.anxintou.model;

/**
 * 首页广告: 图片地址 path, 点击链接 href, 按 sort 排序
 */
public class Banner {

	private int id;
	/**
	 * Nothing here orders banners by sort; callers must do that.
	 */
	private int sort;
	private String path;
	private String href;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
