package com.soldevik.pinlife.bean;

import com.soldevik.pinlife.controller.UserWizzardHelper;

/**
 * 登录用户信息
 */
public class UserInfo {

	private int userId;
	private String token;
	private String nickName;
	private String avatar;

	public UserInfo() {
	}

	/**
	 * Takes the user of a successful login or registration and stores the session through
	 * UserWizzardHelper.saveUserInfo, where every screen reads it.
	 */
	public void setLogined(int userId, String token, String nickName, String avatar) {
		this.userId = userId;
		this.token = token;
		this.nickName = nickName;
		this.avatar = avatar;
		UserWizzardHelper.saveUserInfo(this);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
