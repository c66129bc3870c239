/*
 * Form for adding or editing a consignee (delivery address). An EditAddress passed as the
 * "address" extra switches to edit mode and fills in the fields; without it, saving creates a new
 * address. ChooseProvinceActivity leaves its pick in static PROVINCE, CITIES and DISTRICTS fields,
 * which onStart reads and clears. The title's save button validates the inputs and builds an
 * EditAddress, and saveAddress sends it as a GET query to consignee/add or consignee/update,
 * closing the screen on success.
 */
package com.soldevik.pinlife.activity;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.CitiesInfo;
import com.soldevik.pinlife.bean.DistrictsInfo;
import com.soldevik.pinlife.bean.EditAddress;
import com.soldevik.pinlife.bean.ProvincesInfo;
import com.soldevik.pinlife.bean.UserInfo;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ItemCitiesSpinners;
import com.soldevik.pinlife.util.RegexUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConsigneeActivity extends BaseActivity {
	public int provinceId = 0;
	public int citiesId = 0;
	public int districtsId = 0;
	private RelativeLayout cargo;
	private EditText nameEditText;
	private EditText phoneEditText;
	private EditText zipEditText;
	private EditText xiangxiEditText;
	private ProvincesInfo pro;
	private CitiesInfo citi;
	private DistrictsInfo dis;
	private TextView address;
	private String name;
	private String phone;
	private String zip;
	private String xiangxi;
	private String mprovince;
	private String mcity;
	private String mdistrict;
	private EditAddress currAddress = null;
	private UserInfo userInfo;
	private ItemCitiesSpinners mItemCitiesSpinners;
	/**
	 * Id of the chosen district; 0 means none and blocks saving. It is set from the edited address
	 * in initView and from the picker's selection in onStart.
	 */
	private int districtId = 0;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cargo_ll:
			forward(ChooseProvinceActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("我的收货地址");
		setLeftButtonDefaultClick();
		// Checks run in the order name, phone, district, street; the first failure shows a toast
		// and stops, so only one message appears at a time. The zip code is not checked and may be
		// empty.
		setRightButtonClick("保存", R.drawable.frame_tow, new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				name = nameEditText.getText().toString().trim();
				if ("".equals(name)) {
					ToastUtil.showInfo(MyConsigneeActivity.this, "收货人姓名不能为空！", false);
					return;
				}
				phone = phoneEditText.getText().toString().trim();
				if ("".equals(phone)) {
					ToastUtil.showInfo(MyConsigneeActivity.this, "手机号码不能为空！", false);
					return;
				} else if (!RegexUtil.isValidMobiNumber(phone)) {
					ToastUtil.showInfo(MyConsigneeActivity.this, "请输入正确的11位手机号码！", false);
					return;
				}
				zip = zipEditText.getText().toString().trim();
				if(districtId == 0){
					ToastUtil.showInfo(MyConsigneeActivity.this, "请选择城市！", false);
					return;
				}
				xiangxi = xiangxiEditText.getText().toString().trim();
				if ("".equals(xiangxi)) {
					ToastUtil.showInfo(MyConsigneeActivity.this, "详细地址不能为空！", false);
					return;
				}
				EditAddress maddress = new EditAddress();
				maddress.setName(name);
				maddress.setPhone(phone);
				maddress.setZip(zip);
				maddress.setAddress(xiangxi);
				maddress.setDistrictId(districtId);
				// onStart creates pro and citi just before dis in the same block, so they are set
				// whenever dis is; without a fresh pick only the district id is saved.
				if (dis != null) {
					mprovince = pro.getmProvinces();
					mcity = citi.getmCities();
					mdistrict = dis.getmDistricts();
					maddress.setProvince(mprovince);
					maddress.setCity(mcity);
					maddress.setDistrict(mdistrict);
				}
				saveAddress(maddress);
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.cargo_address_activity);
		userInfo = UserWizzardHelper.getUserInfo();
		nameEditText = (EditText) findViewById(R.id.consignee);
		phoneEditText = (EditText) findViewById(R.id.cargo_phone);
		zipEditText = (EditText) findViewById(R.id.cargo_code);
		xiangxiEditText = (EditText) findViewById(R.id.cargo_address);
		mItemCitiesSpinners = (ItemCitiesSpinners) findViewById(R.id.city_spinners);
		mItemCitiesSpinners.setActivity(this);
		address = (TextView) findViewById(R.id.city_choose);
		cargo = (RelativeLayout) findViewById(R.id.cargo_ll);
		
		// A non-null currAddress is what later makes saveAddress choose update over add.
		currAddress = (EditAddress) getIntent().getSerializableExtra("address");
		if(currAddress != null){
			nameEditText.setText(currAddress.getName());
			phoneEditText.setText(currAddress.getPhone());
			zipEditText.setText(currAddress.getZip());
			// Province, city and district names are joined with no separator to form the region
			// label.
			address.setText(currAddress.getProvince()+currAddress.getCity()+currAddress.getDistrict());
			districtId  = currAddress.getDistrictId();
			xiangxiEditText.setText(currAddress.getAddress());
		}
	}
	
	public void saveAddress(EditAddress editAddress) {
		String url = "";
		// Name and street go through Uri.encode because they may hold spaces or non-ASCII text;
		// phone, zip and ids are appended as they are.
		if(currAddress == null){
			url = "consignee/add?user_id="+userInfo.getUserId()+"&token="+userInfo.getToken()+"&name="+ Uri.encode(editAddress.getName())+ "&phone="
					+ editAddress.getPhone() + "&zip="+ editAddress.getZip() + "&district_id="+ editAddress.getDistrictId() + "&street="
					+ Uri.encode(editAddress.getAddress());
		}else{
			int consigneeId = currAddress.getConsigneeId();
			// An update needs a non-zero consigneeId; zero stops here with a toast before any
			// request is sent.
			if(consigneeId==0){
				Toast.makeText(MyConsigneeActivity.this, "consigneeId参数为0", Toast.LENGTH_SHORT).show();
				return;
			}
			url = "consignee/update?user_id="+userInfo.getUserId()+"&token="+userInfo.getToken()+"&consignee_id="+consigneeId+"&name=" + Uri.encode(editAddress.getName())+ "&phone="
					+ editAddress.getPhone() + "&zip="+ editAddress.getZip() + "&district_id="+ editAddress.getDistrictId() + "&street="
					+ Uri.encode(editAddress.getAddress());
		}
		// Log only the endpoint so the session token stays out of the log
		Log.d("EditAddress", url.substring(0, url.indexOf('?')));
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.d("EditAddress", response);
				try {
					JSONObject jObject = new JSONObject(response);
					// getInt throws when "code" is missing, so the catch below shows a failure
					// toast and closes the form.
					int result = jObject.getInt("code");
					if ( result == 1) {
						Toast.makeText(MyConsigneeActivity.this, "地址保存成功...", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// An expired session closes the form and opens login.
						if (result == -403) {
							finish();
							Toast.makeText(MyConsigneeActivity.this, "会话已经过期，请重新登录",
									Toast.LENGTH_SHORT).show();
							forward(UserLoginActivity.class);
						} else {
							String error = jObject.getString("error");
							Toast.makeText(MyConsigneeActivity.this, error,
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyConsigneeActivity.this, "地址保存失败",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// On a network failure the form stays open with its input, so the user can save
				// again.
				showNetworkEerror(error);
			}
		});
	}
	
	@Override
	protected void initData() {
		// Runs after initView, which has already bound the widget and given it this activity.
		mItemCitiesSpinners.populate();
	}

	@Override
	protected void initEvent() {
		cargo.setOnClickListener(this);

	}

	// Picks up the region chosen in ChooseProvinceActivity and clears the shared selection
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Each getter is called on the static selection; if one is null the call throws, and
			// the catch leaves the fields and the label as they were.
			pro = new ProvincesInfo(ProvincesInfo.PROVINCE.getmProvinces(),ProvincesInfo.PROVINCE.getmId());
			citi = new CitiesInfo(CitiesInfo.CITIES.getmCities(),CitiesInfo.CITIES.getmId());
			dis = new DistrictsInfo( DistrictsInfo.DISTRICTS.getmDistricts(),DistrictsInfo.DISTRICTS.getmId());
			districtId = DistrictsInfo.DISTRICTS.getmId();
			if (ProvincesInfo.PROVINCE == null && CitiesInfo.CITIES == null && DistrictsInfo.DISTRICTS == null) {
				address.setText("");
			} else {
				address.setText(pro.getmProvinces() + citi.getmCities() + dis.getmDistricts());
				// Clearing the statics stops a later onStart, for example after returning from
				// another screen, from reapplying an old pick.
				ProvincesInfo.PROVINCE = null;
				CitiesInfo.CITIES = null;
				DistrictsInfo.DISTRICTS = null;
				mprovince = pro.getmProvinces();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
