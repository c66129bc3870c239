package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for umeng's social share SDK, which can't be had here. One share service per descriptor, so a test can fetch the service the screen used.
 */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
