/*
 * Wraps android.util.Log so that each call is dropped unless AppController.bIsDebug is true, and
 * the flag is read again on every call. The one-argument forms log under a shared tag, while the
 * two-argument forms take the caller's own tag.
 */
package com.soldevik.pinlife.util;

import android.util.Log;

import com.soldevik.pinlife.controller.AppController;

public class LogUtil {
	/**
	 * Tag used by all five one-argument methods.
	 */
	static final String TAG = "tastelife";
    public static void d(String message){
    	if(AppController.bIsDebug){
    		Log.d(TAG, message);
    	}
    }
    
    public static void e(String message){
    	if(AppController.bIsDebug){
    		Log.e(TAG, message);
    	}
    }
    
    public static void v(String message){
    	if(AppController.bIsDebug){
    		Log.v(TAG, message);
    	}
    }
    
    public static void i(String message){
    	if(AppController.bIsDebug){
    		Log.i(TAG, message);
    	}
    }
    
    public static void w(String message){
    	if(AppController.bIsDebug){
    		Log.w(TAG, message);
    	}
    }
    
    /**
     * Same debug check as above, with a tag supplied by the caller.
     */
    public static void d(String tag,String message){
    	if(AppController.bIsDebug){
    		Log.d(tag, message);
    	}
    }
    
    public static void e(String tag, String message){
    	if(AppController.bIsDebug){
    		Log.e(tag, message);
    	}
    }
    
    public static void v(String tag,String message){
    	if(AppController.bIsDebug){
    		Log.v(tag, message);
    	}
    }
    
    public static void i(String tag,String message){
    	if(AppController.bIsDebug){
    		Log.i(tag, message);
    	}
    }
    
    public static void w(String tag,String message){
    	if(AppController.bIsDebug){
    		Log.w(tag, message);
    	}
    }
}
