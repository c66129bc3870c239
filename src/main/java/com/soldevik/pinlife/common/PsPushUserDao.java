/*
 * Keeps typed key-value settings in the app's private "preferences" SharedPreferences file,
 * reached through one shared instance with an in-memory map in front of the file. getData consults
 * the map first and falls back to the file, caching what it reads; setData writes to both and
 * commits at once. The supported types are Integer, String, Long, Float and Boolean, chosen by the
 * runtime type of the value or default passed in.
 */
package com.soldevik.pinlife.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldevik.pinlife.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class PsPushUserDao {

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEdit;
	private Map<String, Object> cache = new HashMap<String, Object>();

	private static PsPushUserDao mAppStoreSetting;

	private Context mContext;

	/**
	 * The context argument is not read; the BaseApplication instance is used instead, so the file
	 * is opened through a context that lives as long as the process.
	 */
	private PsPushUserDao(Context context) {
		mContext = BaseApplication.getInstance();
		initSetting();
	}

	private void initSetting() {
		mSharedPreferences = mContext.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		mEdit = mSharedPreferences.edit();
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards, whatever
	 * context is passed later.
	 */
	protected static PsPushUserDao getInstance(Context context) {
		if (mAppStoreSetting == null) {
			mAppStoreSetting = new PsPushUserDao(context);
			return mAppStoreSetting;
		} else {
			return mAppStoreSetting;
		}
	}

	/**
	 * Returns defData unchanged when the key or default is null. Otherwise a cached value wins,
	 * and on a miss the default's type picks the getter. A Double default matches no branch, so
	 * data stays null and defData is returned without being cached.
	 */
	protected Object getData(String key, Object defData) {
		if (defData == null || key == null) {
			return defData;
		}
		Object data = cache.get(key);
		if (data == null) {
			if (defData instanceof Integer) {
				data = mSharedPreferences.getInt(key, (Integer) defData);
			} else if (defData instanceof String) {
				data = mSharedPreferences.getString(key, (String) defData);
			} else if (defData instanceof Long) {
				data = mSharedPreferences.getLong(key, ((Long) defData)
						.longValue());
			} else if (defData instanceof Float) {
				data = mSharedPreferences.getFloat(key, ((Float) defData)
						.floatValue());
			} else if (defData instanceof Boolean) {
				data = mSharedPreferences.getBoolean(key,
						((Boolean) defData).booleanValue());
			}
			// Whatever a getter returned is cached, including the default for a missing key.
			// Example: getData("n", 5) on a missing key caches 5, so a later getData("n", 7) still
			// returns 5.
			if (data != null) {
				cache.put(key, data);
			} else {
				data = defData;
			}
		}
		return data;
	}

	/**
	 * A null key or value is ignored. A value of any other type skips every put but still enters
	 * the cache, so getData returns it for the rest of the process while the file keeps its old
	 * content.
	 */
	protected void setData(String key, Object data) {
		if (data == null || key == null) {
			return;
		}
		if (data instanceof Integer) {
			mEdit.putInt(key, (Integer) data);
		} else if (data instanceof String) {
			mEdit.putString(key, (String) data);
		} else if (data instanceof Long) {
			mEdit.putLong(key, (Long) data);
		} else if (data instanceof Float) {
			mEdit.putFloat(key, (Float) data);
		} else if (data instanceof Boolean) {
			mEdit.putBoolean(key, (Boolean) data);
		}
		cache.put(key, data);
		// commit writes to disk synchronously on the calling thread before returning.
		mEdit.commit();
	}
}
