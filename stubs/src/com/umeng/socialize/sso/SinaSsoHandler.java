package com.umeng.socialize.sso;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here: the login handler of Sina Weibo.
 */
public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 5650;
	}
}
