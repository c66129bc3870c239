/*
 * Sends every request failure this handler sees to the given activity's network-error display, so
 * all handlers built on it share one failure path.
 */
package com.soldevik.pinlife.handler;

import com.soldevik.pinlife.activity.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 扩展的AsyncHttpResponseHandler
 * 包含BaseActivity引用，可直接使用BaseActivity中的方法
 * 可统一处理网络异常
 *
 */
public class DpAsyncHttpResponseHandler  extends AsyncHttpResponseHandler {

	private BaseActivity activity;
	
	/**
	 * The activity must not be null, since onFailure calls it without a check.
	 */
	public DpAsyncHttpResponseHandler(BaseActivity activity) {
		this.activity = activity;
	}

    /**
     * 统一处理网络异常
     * @param error
     * @param content
     */
    @Override
    public void onFailure(Throwable error, String content) {
    	activity.showNetworkEerror(error);
    }

}
