/*
 * Holds one participant of an activity as three strings: a name, an id and a head-image path, each
 * with a getter and a setter.
 */
package com.soldevik.pinlife.bean;

/**
 * 活动详情界面参与人的bean类
 */

public class ActivityAllUser {

	/*
	 * 用户id
	 * 用户昵称
	 * 用户头像
	 */
	private  String userName;
	private  String userId;
	private  String userHead;

	/**
	 * userId stays null until setUserId is called.
	 */
	public ActivityAllUser( String userName,String userHead) {
		this.userName = userName;
		this.userHead = userHead;
	}

	public  String getUserName(){
		return userName;
	}
	public  String getUserId(){
		return userId;
	}

	public  String getUserHead(){
		return  userHead;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

}
