/*
 * Shows the area figures, layout, orientation and owner name of the house whose id is stored under
 * houseId, fetched from houserecord/info once the login check passes. The floor-plan image
 * reference in the response is kept in house_type_img. When the about_house button is tapped, that
 * reference is handed in a Bundle to HouseTypeImgActivity. The request starts from initView, after
 * all views are bound, so its callbacks can fill them.
 */
package com.soldevik.pinlife.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋档案
 */
public class HouseInfoActivity extends BaseActivity {
	private TextView constructionArea;// 建筑面积
	private TextView useArea;// 使用面积
	private TextView feerArea;// 收费面积
	private TextView addArea;// 增辟面积
	private TextView gardenArea;// 花园面积
	private TextView norm;// 户型规格
	private TextView houseDirection;// 房屋朝向
	private TextView ownerName;// 房屋持有人
	private ImageView houseIcon;// 房屋图标
	private Button checkRoom;// 房屋信息
	// 户型图
	private String house_type_img=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_house:// 查看户型
			Bundle bun=new Bundle();
			bun.putString("house_type_img", house_type_img);
			forward(HouseTypeImgActivity.class,bun);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("房屋档案");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.house_info_activity);
		constructionArea = (TextView) findViewById(R.id.house_area);
		useArea = (TextView) findViewById(R.id.use_area);
		feerArea=(TextView) findViewById(R.id.charge_area);
		addArea=(TextView) findViewById(R.id.add_area);
		gardenArea=(TextView) findViewById(R.id.garden_area);
		norm=(TextView) findViewById(R.id.house_spec);
		houseDirection=(TextView) findViewById(R.id.house_direction);
		ownerName = (TextView) findViewById(R.id.owner_info2);
		houseIcon = (ImageView) findViewById(R.id.icon_head);
		checkRoom = (Button) findViewById(R.id.about_house);
		// 初始化imageLoader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(HouseInfoActivity.this));

		getHouseInfo("houserecord/info");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		checkRoom.setOnClickListener(this);
	}
	
	/**
	 * 获取房屋档案
	 * 
	 * @param url
	 */
	public void getHouseInfo(final String url) {
		// 编辑要发送的内容
		final RequestParams params = new RequestParams();
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		// The house id is the one HouseOwnerAuthActivity stores under houseId after a successful
		// submission.
		params.add("house_id", PsPushUserData.getData(HouseInfoActivity.this, "houseId"));
		UserWizzardHelper.executeAfterLogin(HouseInfoActivity.this,
				new IUserLoginStatus() {

					@Override
					public void loginSuccess() {
						// The dialog is shown once logged in, just before the request; it is
						// dismissed inside the HTTP callbacks.
						mProgressDialog.show();
						HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								Log.d("调用成功！", response);
								try {
									JSONObject jObject = new JSONObject(response);

									// getInt throws when code is missing or not a number; the
									// catch then leaves every field unchanged.
									int code = jObject.getInt("code");
									if (1 == code) {
										JSONObject jo = jObject.getJSONObject("data");
										// Each field uses getString, so a missing key throws and
										// the remaining fields, including house_type_img, stay
										// unset while earlier ones keep their new text.
										constructionArea.setText(jo.getString("construction_area"));
										useArea.setText(jo.getString("use_area"));
										feerArea.setText(jo.getString("fee_area"));
										addArea.setText(jo.getString("addition_area"));
										gardenArea.setText(jo.getString("garden_area"));
										norm.setText(jo.getString("norm"));
										houseDirection.setText(jo.getString("house_direction"));
										ownerName.setText(jo.getString("name"));

										house_type_img=jo.getString("house_type_img");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Reached whether parsing succeeded or not, because the catch does
								// not return.
								mProgressDialog.dismiss();
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								mProgressDialog.dismiss();
								showNetworkEerror(error);

							}
						});

					}

					// Nothing to undo on login failure, since the progress dialog is shown only in
					// loginSuccess.
					@Override
					public void loginFail() {

					}
				});
	}
}
