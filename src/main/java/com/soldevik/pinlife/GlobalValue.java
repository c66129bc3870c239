package com.soldevik.pinlife;

import com.soldevik.pinlife.bean.UserInfo;

/**
 * Values shared by the whole app: the server hosts (set from the manifest at start), the chosen
 * estate and the logged-in user.
 */
public class GlobalValue {

	public static String PSH_SERVER_HOST = "";

	public static String PSH_SERVER_HOST_H5 = "";

	public static int CURRENT_ESTATE_ID = 0;

	public static UserInfo USERINFO = new UserInfo();
}
