package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here: the login handler of QQ.
 */
public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 5657;
	}
}
