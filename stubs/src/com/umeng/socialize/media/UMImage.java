package com.umeng.socialize.media;

import android.content.Context;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here: a picture given by its address.
 */
public class UMImage {

	private String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
