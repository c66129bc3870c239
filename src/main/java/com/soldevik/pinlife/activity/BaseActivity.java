/*
 * Base class for the app's screens. onCreate fixes portrait mode, registers the activity with
 * ActivityStackControlUtil, then calls the subclass hooks in a fixed order: initView, initData,
 * initEvent, and finally initTitleBar once the title view has been looked up. It also provides
 * forward navigation with a slide animation, null-tolerant helpers for the title bar's text and
 * buttons, and a shared payment submission. The payment call reads the user's id and token from
 * DbLocation and, from the server reply, opens either the Alipay partner screen or the UPMP
 * screen.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.soldevik.pinlife.IBaseActivity;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.alipay.ExternalPartnerActivity;
import com.soldevik.pinlife.util.ActivityStackControlUtil;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.MyLogger;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.CustomProgressDialog;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each subclass also has to implement onClick, because this class registers itself as a
 * View.OnClickListener.
 */
public abstract class BaseActivity extends FragmentActivity implements
		IBaseActivity, View.OnClickListener {
	protected MyLogger logger = MyLogger.getLogger("BaseActivity");
	/**
	 * Created in init() before initView runs, so subclasses can use it from any of their hooks.
	 */
	protected CustomProgressDialog mProgressDialog;

	protected abstract void initTitleBar();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initEvent();

	protected TitleView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivityStackControlUtil.add(this);
		// initView must call setContentView, because the R.id.title lookup below only succeeds
		// after the layout is set.
		init();
		initView();
		initData();
		initEvent();
		View view = findViewById(R.id.title);
		// Layouts without an R.id.title view leave mTitleBar null, and the null-checked setters
		// below then do nothing.
		if (view != null) {
			mTitleBar = (TitleView) view;
		}
		// Runs last so subclasses can pass views created in initView, such as a ListView, to the
		// title bar.
		initTitleBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics session is opened here and closed in onPause, so the two calls must
		// stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public final void forward(Class<?> clz) {
		// A flag of -1 means no intent flags, because only positive values are added.
		forward(clz, null, -1);
	}

	@Override
	public final void forward(Class<?> clz, Bundle bundle) {
		forward(clz, bundle, -1);
	}

	@Override
	public final void forward(Class<?> clz, Bundle bundle, int flag) {
		// A null class is ignored: no intent is started and no animation is played.
		if (clz != null) {
			Intent intent = new Intent(this, clz);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			if (flag > 0) {
				intent.addFlags(flag);
			}
			startActivity(intent);
			// Must follow startActivity to apply the slide-left transition to this launch.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	protected void setTitle(String title) {
		if (title != null && mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	protected void setTitle(String title, ListView lv) {
		setTitle(title);
		// Unlike setTitle(String), this call does not check mTitleBar for null.
		mTitleBar.setListView(lv);
	}

	protected void setLeftButtonDefaultClick() {
		// Passes an empty title, resId -1 and a null listener, leaving the button's default click
		// behaviour to TitleView.
		setLeftButtonClick(null);
	}

	protected void setLeftButtonClick(TitleView.OnLeftButtonClickListener lc) {
		setLeftButtonClick("", lc);
	}

	protected void setLeftButtonClick(String title, TitleView.OnLeftButtonClickListener lc) {
		setLeftButtonClick(title, -1, lc);
	}

	protected void setLeftButtonClick(int resId, TitleView.OnLeftButtonClickListener lc) {
		setLeftButtonClick("", resId, lc);
	}

	/**
	 * The overloads converge here, using "" when no text is given and -1 when no image resource is
	 * given.
	 */
	protected void setLeftButtonClick(String title, int resId,
			TitleView.OnLeftButtonClickListener lc) {
		if (mTitleBar != null) {
			mTitleBar.setLeftButton(title, resId, lc);
		}
	}

	protected void setRightButtonClick(TitleView.OnRightButtonClickListener lc) {
		setRightButtonClick("", lc);
	}

	protected void setRightButtonClick(String title,
			TitleView.OnRightButtonClickListener lc) {
		setRightButtonClick(title, -1, lc);
	}

	protected void setRightButtonClick(int resId, TitleView.OnRightButtonClickListener lc) {
		setRightButtonClick("", resId, lc);
	}

	protected void setRightButtonClick(String title, int resId,
			TitleView.OnRightButtonClickListener lc) {
		if (mTitleBar != null) {
			mTitleBar.setRightButton(title, resId, lc);
		}
	}

	private void init() {
		mProgressDialog = new CustomProgressDialog(this);
	}

	/**
	 * 缴费提交，根据支付方式调取支付宝或银联支付。
	 * 
	 */
	public void paySubmit(String url,String bId) {
		// The user id and token come from local storage, so the request carries the current login
		// session.
		RequestParams params = new RequestParams();
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid")); /* 用户id */
		params.add("token", DbLocation.getInstance().getKeyValue("user_token")); /* 用户token */
		params.add("bill_id", bId); /* 账单id */
		// 调取网络
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				LogUtil.d("获取支付地址接口 调用成功！" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// optInt returns 0 when "code" is missing, so such a reply falls into the
					// generic error branch.
					int code = jsonObject.optInt("code");
					// -403 means the session has expired: the screen closes and the login screen
					// opens; forward still works because finish only schedules the close.
					if (code == -403) {
						finish();
						ToastUtil.showInfo(getApplicationContext(),
								"会话已经过期，请重新登录", false);
						forward(UserLoginActivity.class);
					} else if(code!=1){
						String error = jsonObject.optString("error");
						ToastUtil.showInfo(getApplicationContext(), error, false);
					} else {
						JSONObject data = jsonObject.optJSONObject("data");
						String payment_method = data
								.optString("payment_method");
						// "0" opens the Alipay partner flow with the order fields; "1" opens UPMP
						// with the transaction number tn; any other value does nothing.
						if (payment_method.equals("0")) {
							String total_fee = data
									.optString("total_fee");
							String product_name = data
									.optString("product_name");
							String order_number = data
									.optString("order_number");
							String notify_url = data
									.optString("notify_url");
							Intent it = new Intent(BaseActivity.this,
									ExternalPartnerActivity.class);
							it.putExtra("total_fee", total_fee);
							it.putExtra("product_name", product_name);
							it.putExtra("order_number", order_number);
							it.putExtra("notify_url", notify_url);
							startActivity(it);
						} else if (payment_method.equals("1")) {
							String tn = data.optString("tn");
							// An empty tn starts nothing and shows no message.
							if (tn != null && !tn.equals("")) {
								Intent it = new Intent(BaseActivity.this,
										UpmpActivity.class);
								it.putExtra("tn", tn);
								// tradeType 1 is passed unchanged to UpmpActivity.
								it.putExtra("tradeType", 1);
								startActivity(it);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Only unparsable JSON reaches here; a missing "data" object instead throws a
					// NullPointerException on the next line, which this catch does not handle.
					ToastUtil.showInfo(getApplicationContext(), "提交失败！请稍后再试！", false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showNetworkEerror(error);
			}
		});
	}

	/**
	 * 显示网络请求错误信息
	 * 
	 * @param error 请求失败的异常
	 */
	public void showNetworkEerror(Throwable error) {
		// Logs the exception and shows one generic connection message, whatever the cause of the
		// failure.
		LogUtil.e("获取数据 调用失败,error" + error.toString());
		ToastUtil.showInfo(getApplicationContext(),
				"服务器连接失败，请检查您的网络！", false);
	}
}
