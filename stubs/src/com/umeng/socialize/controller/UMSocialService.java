package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here. It keeps the content set for each platform; openShare shows no board and sends nothing,
 * it only notes the platforms the board would list, so a test can read what would be shared.
 */
public class UMSocialService {

	private Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();

	private List<SHARE_MEDIA> openedPlatforms;

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Sets the content shared to the content's own platform, replacing the earlier one. */
	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void openShare(Activity activity, boolean forceShowBoard) {
		openedPlatforms = new ArrayList<SHARE_MEDIA>(getConfig().getPlatforms());
	}

	/** For tests: the content set for the platform, or null. */
	public BaseShareContent getShareContent(SHARE_MEDIA platform) {
		return contents.get(platform);
	}

	/** For tests: the platforms listed when the share board was last opened, or null. */
	public List<SHARE_MEDIA> getOpenedPlatforms() {
		return openedPlatforms;
	}
}
