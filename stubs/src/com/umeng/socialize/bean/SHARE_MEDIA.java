package com.umeng.socialize.bean;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here: the platforms a share can go to.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, TENCENT
}
