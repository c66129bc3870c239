/*
 * Lazily created singleton that keeps string settings as key-value rows in one SQLite table in
 * pinlife.db, opened through the application context. getKeyValue reads the value for a key and
 * returns an empty string when the key is absent or the read fails. setKeyValue inserts the row
 * for a key, or replaces it if the key already exists. A background HandlerThread is started at
 * construction; closeDB stops it and releases the helper, and the instance is not rebuilt
 * afterwards.
 */
package com.soldevik.pinlife.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.BaseColumns;

import com.soldevik.pinlife.BaseApplication;

public class DbLocation {

	private static DbLocation instance;
	private DBHelper mDbHelper;
	private Handler mSubHandler;
	private HandlerThread handlerThread;
	public static Context mContext = null;

	public static final String DB_VERSION = "version";
	public static final String USER_SETTINGS_KEY = "option_key";
	public static final String USER_SETTINGS_VALUE = "option_value";
	public static final String USER_IS_LOGIN = "islogin";
	public static final String USER_ID = "uid";
	public static final String USER_UNAME = "uname";
	public static final String USER_PASSWD = "passwd";
	public static final String USER_AVATAR = "avatar";
	public static final String NICK_NAME = "nick_name";
	public static final String USER_TOKEN = "user_token";
	public static final String HOUSE_ID = "house_id";

	public static final String TABLE_USER_SETTINGS = "tb_setting";

	/**
	 * Synchronized, so concurrent first calls create only one instance and one background thread.
	 */
	public static synchronized DbLocation getInstance() {
		if (instance == null) {
			instance = new DbLocation();
		}
		return instance;
	}

	private DbLocation() {
		// If the application instance is not yet available, the helper stays null: reads then
		// return an empty string, and writes throw.
		mContext = BaseApplication.getInstance();
		if (mContext != null) {
			mDbHelper = new DBHelper(mContext);
		}
		handlerThread = new HandlerThread("dbHanlderThread");
		handlerThread.start();
		mSubHandler = new Handler(handlerThread.getLooper());
	}

	public class DBHelper extends SQLiteOpenHelper {

		/**
		 * Version 1; onUpgrade simply reruns onCreate.
		 */
		private static final int CURRENT_VERSION = 1;
		private String create_msg_flag = "CREATE TABLE msgflag (option_key varchar(20), option_value integer)";
		private String create_message = "";
		public DBHelper(Context context) {
			super(context, "pinlife.db", null, CURRENT_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtil.d("DBHelper", db.getPath().toString());
			// The UNIQUE key lets replaceOrThrow in setKeyValue replace the existing row for a key
			// instead of adding a second one.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_SETTINGS + " (" + USER_SETTINGS_KEY + " TEXT UNIQUE, " + USER_SETTINGS_VALUE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// IF NOT EXISTS in onCreate means an upgrade keeps the existing table and its rows.
			onCreate(db);
		}

	}

	public void closeDB() {
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
			// Runs only while a helper exists, so a second call does nothing.
			mSubHandler.getLooper().quit();
			mSubHandler = null;
		}
	}

	public String getKeyValue(String key) {
		String value = "";
		Cursor cur = null;
		try {
			SQLiteDatabase mDb = mDbHelper.getReadableDatabase();
			cur = mDb.query(TABLE_USER_SETTINGS,
					new String[] { USER_SETTINGS_VALUE }, USER_SETTINGS_KEY
							+ "=?", new String[] { key }, null, null, null);
			// Only the first matching row is read; the UNIQUE key allows at most one.
			if (cur != null && cur.getCount() > 0 && cur.moveToNext()) {
				value = cur.getString(0);
			}
		} catch (Exception e) {
			LogUtil.d(getClass().getCanonicalName(), e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return value;
	}

	public void setKeyValue(String key, String value) {
		SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(USER_SETTINGS_VALUE, value);
		contentValues.put(USER_SETTINGS_KEY, key);
		try {
			// _ID is only the null-column argument, used when the values are empty; here both
			// columns are always set.
			mDb.replaceOrThrow(TABLE_USER_SETTINGS, BaseColumns._ID,
					contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
