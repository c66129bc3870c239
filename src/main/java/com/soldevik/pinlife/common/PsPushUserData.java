/*
 * Static helpers over PsPushUserDao for string settings tied to the signed-in user. Login state is
 * derived, not stored: a user counts as online only when both the stored user id and the token are
 * non-empty. Each helper fetches the shared PsPushUserDao instance, so all reads and writes go
 * through its cache.
 */
package com.soldevik.pinlife.common;

import android.content.Context;
import android.text.TextUtils;

public class PsPushUserData {
										/* 用户名密码 */
	protected static final String KEY_ACCOUNT = "account";
	protected static final String KEY_PSW = "password";
	protected static final String KEY_USER_ID = "user_id";

	protected static final String KEY_ISLOGOUT = "islogout";

	protected static final String KEY_TOKEN = "YR_TOKEN";
										/* 展现状态 */
	 public static final int TASTE_LIFE_OFFLINE = 1;	/* 未登陆 */
	 public static final int TASTE_LIFE__ONLINE = 2;	/* 登陆 */

	/**
	 * 是否登陆
	 * @param mContext
	 * @return
	 */
	public static Boolean isLogin(Context mContext){
		int mStatus = getStatus(mContext);
		// Any status other than TASTE_LIFE__ONLINE gives false.
		return  (mStatus == TASTE_LIFE__ONLINE ? true : false);
	}


	/**
	 * 获取用户登录状态
	 * @param mContext
	 * @return
	 */
	public static int getStatus(Context mContext) {

		String mUserId = getUserId(mContext);
		String mYRToken = getToken(mContext);

		// Example: user id "42" with no stored token gives TASTE_LIFE_OFFLINE; both values must be
		// present.
		if( !TextUtils.isEmpty(mUserId) &&!TextUtils.isEmpty(mYRToken) ) {

			return TASTE_LIFE__ONLINE;
		}

		return TASTE_LIFE_OFFLINE;

	}

	public static void setData(Context mContext, String KEY, String value){
		PsPushUserDao mPsPushUserDao = PsPushUserDao.getInstance(mContext);
		mPsPushUserDao.setData(KEY, value);
	}

	/**
	 * Reads through the cache with a String default. A key stored in the file as another type
	 * makes getString throw ClassCastException.
	 */
	public static String getData(Context mContext, String KEY){
		PsPushUserDao mPsPushUserDao = PsPushUserDao.getInstance(mContext);
		return (String) mPsPushUserDao.getData(KEY,
				"");
	}

	public static void init(Context mContext) {
	}

	/**
	 * Reads a fixed key through the same cache that setData fills, so a value stored with
	 * setData(context, KEY_USER_ID, id) is seen at once by getStatus.
	 */
	public static String getUserId(Context mContext){
		PsPushUserDao mPsPushUserDao = PsPushUserDao.getInstance(mContext);
		return (String) mPsPushUserDao.getData(KEY_USER_ID,
				"");
	}

	public static String getToken(Context mContext){
		PsPushUserDao mPsPushUserDao = PsPushUserDao.getInstance(mContext);
		return (String) mPsPushUserDao.getData(KEY_TOKEN,
				"");
	}
}
