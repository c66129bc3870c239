package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here: a platform's login handler. Nothing logs in here, so a login result that comes back
 * finishes nothing.
 */
public abstract class UMSsoHandler {

	/** The request code this platform's login result comes back with. */
	public abstract int getRequestCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
