package com.umeng.socialize.sso;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here: the login handler of Tencent Weibo.
 */
public class TencentWBSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 5651;
	}
}
