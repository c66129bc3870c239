package com.soldevik.pinlife;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Holds the application context and reads what the manifest declares about the app.
 */
public class KernelManager {

	private static KernelManager instance;

	private Context mContext;

	public static synchronized KernelManager _GetObject() {
		if (instance == null) {
			instance = new KernelManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The manifest's meta-data value for name, or def when it is missing or init has not run.
	 */
	public static String getAppMetaDataValue(String name, String def) {
		Context context = _GetObject().mContext;
		if (context == null) {
			return def;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.getString(name) != null) {
				return metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return def;
	}

	public String getMyVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getMyPackName() {
		return mContext.getPackageName();
	}
}
