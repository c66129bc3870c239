/*
 * Drives the house tab: it builds a screen of service buttons and a weather panel, fetches the
 * weather once when the fragment is created, and routes each button tap to another screen. Taps
 * that need an account check login first; when logged out they open the login screen and register
 * a callback so the intended action runs after a successful login. House info and repair reporting
 * go through requestGetAuth, which asks the server for the owner's authentication state for the
 * selected estate and opens the target screen only once it is approved. The field name holds the
 * selected estate name and guards the actions that depend on an estate.
 */
package com.soldevik.pinlife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.BaseActivity;
import com.soldevik.pinlife.activity.BraWebViewActivity;
import com.soldevik.pinlife.activity.EstateListActivity;
import com.soldevik.pinlife.activity.HouseBillAddActivity;
import com.soldevik.pinlife.activity.HouseClickFixActivity;
import com.soldevik.pinlife.activity.HouseInfoActivity;
import com.soldevik.pinlife.activity.HouseOwnerAuthActivity;
import com.soldevik.pinlife.activity.HouseReportFixActivity;
import com.soldevik.pinlife.activity.UserLoginActivity;
import com.soldevik.pinlife.bean.WeatherInfo;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseFragment extends BaseFragment {
	private Button btnClickFix, btnSwitchEstate;
	private ImageButton imgBtnPropertyCost, imgBtnHouseInfo, imgBtnReportFix,
			 imgBtnFix,imgBtnManntena,imgBtnRent;

	/**
	 * Estate name from user data; onResume overwrites it whenever an estate id is stored, and an
	 * empty value makes the estate-dependent taps show the choose-an-estate toast instead of
	 * navigating.
	 */
	String name = PsPushUserData.getData(getActivity(), "estate_name");
	private TextView tvEstateName, mTvWeatherInfo, mTvWeatherComfort,
			mTvWeatherWashCar;
	private WeatherInfo mWeatherInfo;
	private ImageView mIvWeatherBg, mIvWeatherIcon;
	private ImageButton imgBtnDailyMessage;

	@Override
	public void onClick(View v) {
		// Dispatches by view id; initEvent registers this fragment as the listener for each button
		// in the layout, so every case here matches one of those ids.
		switch (v.getId()) {
		case R.id.select_estate:
			this.forward(EstateListActivity.class);
			break;
		case R.id.wuyefei:
			// Logged-out path: the login screen opens first, then executeAfterLogin gets a
			// callback that opens the bill screen on success; a failed login does nothing.
			if (!UserWizzardHelper.isLogin()) {
				this.forward(UserLoginActivity.class);
				UserWizzardHelper.executeAfterLogin(mIBaseActivity,
						new IUserLoginStatus() {

							@Override
							public void loginSuccess() {
								HouseFragment.this
										.forward(HouseBillAddActivity.class);
							}

							@Override
							public void loginFail() {
							}

						});
				break;
			} else {
				this.forward(HouseBillAddActivity.class);
				break;
			}
		// Flag 1 tells requestGetAuth to open the house info screen once ownership is approved,
		// whether the user was already logged in or logs in now.
		case R.id.houseinfo:
			if (!UserWizzardHelper.isLogin()) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				this.forward(UserLoginActivity.class);
				UserWizzardHelper.executeAfterLogin(mIBaseActivity,
						new IUserLoginStatus() {

							@Override
							public void loginSuccess() {
								requestGetAuth(1);
							}

							@Override
							public void loginFail() {
							}

						});
				break;
			} else {
				requestGetAuth(1);
				break;
			}
		// Flag 2 routes to the repair report screen after approval; any flag other than 1 leads
		// there too.
		case R.id.reportfix:
			if (!UserWizzardHelper.isLogin()) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				this.forward(UserLoginActivity.class);
				UserWizzardHelper.executeAfterLogin(mIBaseActivity,
						new IUserLoginStatus() {

							@Override
							public void loginSuccess() {
								requestGetAuth(2);
							}

							@Override
							public void loginFail() {
							}

						});
				break;
			} else {
				requestGetAuth(2);
				break;
			}
		// The fix and click_fix cases behave the same way: both need a selected estate and then
		// open the click-to-fix screen.
		case R.id.fix:
			if(name.length()==0){
				Toast.makeText(getActivity(), "请选择小区!", Toast.LENGTH_LONG).show();
			}else{
				this.forward(HouseClickFixActivity.class);
			}
			break;
		case R.id.imgbtn_daily_message:
			// Opens the daily message page in a web view, passing the URL built from the H5 host
			// plus the page title as extras.
			Intent intent= new Intent(getActivity(), BraWebViewActivity.class);
			String url = GlobalValue.PSH_SERVER_HOST_H5 + "wishes/";
			intent.putExtra("url", url);
			intent.putExtra("title", "每日寄语");
			startActivity(intent);
			break;
			
		// The maintenance and rent entries only show a coming-soon toast and navigate nowhere.
		case R.id.manntena:
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rent:
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.click_fix:
			if(name.length()==0){
				Toast.makeText(getActivity(), "请选择小区!", Toast.LENGTH_LONG).show();
			}else{
				this.forward(HouseClickFixActivity.class);
			}
			
			
			break;
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Weather is fetched once per fragment creation; onResume does not call it, so returning
		 // to this tab does not refresh the panel.
		 requestGetWeather();
	}

	/**
	 * 判断是否已认证业主
	 */
	public void requestGetAuth(final int flag) {
		
		// No request is sent without a selected estate; otherwise the server is queried with the
		// stored user id, token and selected estate id.
		if(name.length()==0){
			Toast.makeText(getActivity(), "请选择小区!", Toast.LENGTH_LONG).show();
		}else{
			
			String url = "auth/lst";
			RequestParams params = new RequestParams();
			params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
			params.add("token",
					DbLocation.getInstance().getKeyValue("user_token"));
			String id=PsPushUserData.getData(getActivity(), "estate_id");
			params.add("estate_id", id);

			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

				private String state;
				private String hId;

				@Override
				public void onSuccess(String response) {
					Log.d("HouseFragment", response);
					try {
						JSONObject jObject = new JSONObject(response);
						// Response codes: -404 means no owner authentication, so the auth screen
						// opens; 1 carries the auth record; -403 means the session expired;
						// anything else shows the server's error text.
						int code = jObject.optInt("code");
						if (code == -404) {// 没有认证业主
							forward(HouseOwnerAuthActivity.class);
						} else if (code == 1) { // 已认证业主
							// 跳转时候判断state字段
							JSONObject jo = jObject.getJSONObject("data");
							// The state decides the next step: submitted only shows a waiting
							// toast, approved stores house_id under houseId before opening the
							// target screen, and rejected shows a toast and reopens the auth
							// screen; any other state does nothing.
							state = jo.getString("state");
							hId = jo.getString("house_id");

							if (state.equals("submitted")) {

								ToastUtil.showInfo(getActivity()
										.getApplicationContext(), "请等待，正在认证中...",
										false);

							} else if (state.equals("approved")) {

								PsPushUserData.setData(getActivity(),
										"houseId",
										hId);
								// Example: tapping houseinfo passes 1 and lands on
								// HouseInfoActivity, while tapping reportfix passes 2 and lands on
								// HouseReportFixActivity.
								if (flag == 1) {
									forward(HouseInfoActivity.class);
								} else {
									forward(HouseReportFixActivity.class);
								}

							} else if (state.equals("rejected")) {
								ToastUtil.showInfo(
										getActivity().getApplicationContext(),
										"认证未通过，请重新认证", false);

								forward(HouseOwnerAuthActivity.class);
							}

						} else if (code == -403) {// 会话过期
							getActivity().finish();
							ToastUtil.showInfo(getActivity()
									.getApplicationContext(), "会话已经过期，请重新登录",
									false);
							forward(UserLoginActivity.class);

						} else {
							// getString throws when a key is missing, here or for data, state or
							// house_id above, and that lands in the catch below, which shows the
							// generic server-connection toast.
							String error = jObject.getString("error");
							Toast.makeText(getActivity(), error,
									Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						ToastUtil.showInfo(getActivity(), "服务器连接错误！", false);
					}

				}

				// Network failures are handed to the hosting BaseActivity, so this fragment must
				// sit inside one for the cast to succeed.
				@Override
				public void onFailure(Throwable error, String content) {
					((BaseActivity) getActivity()).showNetworkEerror(error);

				}
			});
		}

		

	}

	@Override
	protected void initEvent() {
		// Listeners are attached to fields set only in initView, so initView must have run before
		// this.
		btnClickFix.setOnClickListener(this);// 点击维修
		imgBtnPropertyCost.setOnClickListener(this);// 物业费用
		imgBtnHouseInfo.setOnClickListener(this);// 房产信息
		imgBtnReportFix.setOnClickListener(this);// 申报维修
		imgBtnFix.setOnClickListener(this);// 维修
		imgBtnManntena.setOnClickListener(this);// 公共维护
		imgBtnRent.setOnClickListener(this);//租房
		btnSwitchEstate.setOnClickListener(this);// 选择小区
		imgBtnDailyMessage.setOnClickListener(this);//每日寄语
	}

	/*
	 * 刷新小区名称；尚未选择小区时跳转到小区列表。
	 */
	@Override
	public void onResume() {
		super.onResume();

		// An estate counts as selected when a non-empty estate_id is stored; then the name field
		// and the title are refreshed, otherwise the estate list opens again on every resume until
		// one is picked.
		String estate_id = PsPushUserData.getData(getActivity(), "estate_id");
		if (estate_id != null && !"".equals(estate_id)) {
			name = PsPushUserData.getData(getActivity(), "estate_name");
			tvEstateName.setText(name);

		} else {// 切换小区
			this.forward(EstateListActivity.class);

		}
	}

	/***
	 * 
	 * 初始化VIEW
	 */
	@Override
	protected View initView() {
		View view = this.getInflater().inflate(R.layout.fragment1, null);
		tvEstateName = (TextView) view.findViewById(R.id.estate_name);
		// Configures the shared image loader with a weak-reference memory cache and a pool of five
		// threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).memoryCache(new WeakMemoryCache())
				.threadPoolSize(5).build();
		ImageLoader.getInstance().init(config);

		btnClickFix = (Button) view.findViewById(R.id.click_fix);
		imgBtnPropertyCost = (ImageButton) view.findViewById(R.id.wuyefei);
		imgBtnHouseInfo = (ImageButton) view.findViewById(R.id.houseinfo);
		imgBtnReportFix = (ImageButton) view.findViewById(R.id.reportfix);
		imgBtnFix = (ImageButton) view.findViewById(R.id.fix);
		imgBtnManntena=(ImageButton) view.findViewById(R.id.manntena);
		imgBtnRent=(ImageButton) view.findViewById(R.id.rent);
		btnSwitchEstate = (Button) view.findViewById(R.id.select_estate); // 选择小区和切换小区
																			// 同一个ID
		mTvWeatherInfo = (TextView) view.findViewById(R.id.tv_weather_info);
		mTvWeatherComfort = (TextView) view
				.findViewById(R.id.tv_weather_comfort);
		mTvWeatherWashCar = (TextView) view
				.findViewById(R.id.tv_weather_wash_car);
		mIvWeatherBg = (ImageView) view.findViewById(R.id.iv_weather_bg);
		mIvWeatherIcon = (ImageView) view.findViewById(R.id.iv_weather_icon);
		imgBtnDailyMessage = (ImageButton) view
				.findViewById(R.id.imgbtn_daily_message);
		return view;
	}

	@Override
	protected void initTitleBar() {
	}

	public void requestGetWeather() {
		String url = "other/weather";

		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				LogUtil.d("HouseFragment", "天气接口调用成功！");
				// The WeatherInfo object is created on the first response and reused afterwards,
				// with each reply overwriting its fields.
				if (mWeatherInfo == null) {
					mWeatherInfo = new WeatherInfo();
				}
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					// optJSONObject returns null when data is absent; the exception from the next
					// call is caught by the outer handler and the panel keeps its previous text.
					JSONObject jData = jObject.optJSONObject("data");
					mWeatherInfo.setBgImg(jData.optString("bgimg"));
					mWeatherInfo.setComfort(jData.optString("comfort"));
					mWeatherInfo.setIcon(jData.optString("icon"));
					mWeatherInfo.setTemperature(jData
							.optString("temperature"));
					mWeatherInfo.setType(jData.optString("type"));
					mWeatherInfo.setWashingCar(jData
							.optString("washing_car"));
					// The panel shows the temperature and the comfort and car-wash indexes with
					// their labels; optString yields an empty string for a missing key, so only
					// the label appears in that case.
					try {
						mTvWeatherInfo.setText(mWeatherInfo
								.getTemperature());
						mTvWeatherComfort.setText("舒适指数："
								+ mWeatherInfo.getComfort());
						mTvWeatherWashCar.setText("洗车指数："
								+ mWeatherInfo.getWashingCar());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				((BaseActivity) getActivity()).showNetworkEerror(error);
			}
		});
	}
}
