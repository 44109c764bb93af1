/*
 * Plain data holder for one chat message, with no logic linking its fields.
 */
package com.daldelor.raf.ui.view.chatlist;

import java.util.List;

/**
 * 一条聊天消息: 内容、是否自己发出、发送人、时间、头像和附图; type "0" 为系统消息
 */
public class ChatContent {

	private String content;

	private boolean self;

	private String name;

	private long time;

	/**
	 * Kept as a string, so the system-message check must compare it by text with "0", not as a
	 * number.
	 */
	private String type;

	private String userPicUrl;

	private int userPicId;

	/**
	 * Null unless set, so readers must handle a missing list.
	 */
	private List<String> resourcesList;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelf() {
		return self;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}

	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}

	public int getUserPicId() {
		return userPicId;
	}

	public void setUserPicId(int userPicId) {
		this.userPicId = userPicId;
	}

	public List<String> getResourcesList() {
		return resourcesList;
	}

	public void setResourcesList(List<String> resourcesList) {
		this.resourcesList = resourcesList;
	}
}
