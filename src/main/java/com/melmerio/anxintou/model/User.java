package com.melmerio.anxintou.model;

import android.content.Context;
import android.content.SharedPreferences;

public class User extends BaseModel {

	private int user_id;
	private int user_role;
	private String user_realname;
	private String mobileid;
	private String password;
	private String disableDate;
	private String user_nickname;
	private int status;
	private boolean isBindCard;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getUser_role() {
		return user_role;
	}

	public void setUser_role(int user_role) {
		this.user_role = user_role;
	}

	public String getDisableDate() {
		return disableDate;
	}

	public void setDisableDate(String disableDate) {
		this.disableDate = disableDate;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getMobileid() {
		return mobileid;
	}

	public void setMobileid(String mobileid) {
		this.mobileid = mobileid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isBindCard() {
		return isBindCard;
	}

	public void setIsBindCard(boolean isBindCard) {
		this.isBindCard = isBindCard;
	}

	public static void saveUserToCache(Context mContext, User user) {
		if (mContext != null) {
			SharedPreferences.Editor editor = mContext.getSharedPreferences("user_config",
					Context.MODE_PRIVATE).edit();
			editor.putInt("user_id", user.getUser_id());
			editor.putInt("user_role", user.getUser_role());
			editor.putString("mobileid", user.getMobileid());
			editor.putString("disableDate", user.getDisableDate());
			editor.putString("password", user.getPassword());
			editor.putString("user_realname", user.getUser_realname());
			editor.putString("nickname", user.getUser_nickname());
			editor.putInt("status", user.getStatus());
			editor.putBoolean("isBindCard", user.isBindCard());
			editor.commit();
		}
	}

	public static User getUserFromCache(Context mContext) {

		User userAccount = null;
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("user_config",
					Context.MODE_PRIVATE);
			userAccount = new User();
			userAccount.setUser_id(sp.getInt("user_id", 0));
			userAccount.setUser_role(sp.getInt("user_role",
					1));
			userAccount.setMobileid(sp.getString("mobileid",
					null));
			userAccount.setDisableDate(sp.getString("disableDate",
					null));
			userAccount.setPassword(sp.getString("password",
					null));
			userAccount.setUser_realname(sp.getString("user_realname",
					null));
			userAccount.setUser_nickname(sp.getString("nickname",
					null));
			userAccount.setStatus(sp.getInt("status", 0));
			userAccount.setIsBindCard(sp.getBoolean("isBindCard", false));
		}
		return userAccount;
	}

}
