package com.soldevik.pinlife;

import android.app.Application;

/**
 * The app's Application: the context that the stores (DbLocation, PsPushUserDao) use.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		KernelManager._GetObject().init(this);
	}
}
