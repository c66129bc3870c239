/*
 * Lets the user pay property fees for one house, with banner ads shown at the top. The owner name,
 * the house (chosen through ItemAddSpinners, which receives this activity), the month count (3, 6
 * or 12) and the payment method are collected on screen. getPrice fetches the monthly price and
 * the last paid month, and refreshPriceAndMonth multiplies price by months for display. The pay
 * button checks the inputs in order, then addBill creates the bill and hands its id to paySubmit.
 * It also sets hasCheckout, so that onResume opens the payment history when the user comes back.
 */
package com.soldevik.pinlife.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.EntryAdapter;
import com.soldevik.pinlife.bean.Entry;
import com.soldevik.pinlife.bean.Estate;
import com.soldevik.pinlife.bean.ProcosMonthData;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.ImageRollView;
import com.soldevik.pinlife.widget.ItemAddSpinners;
import com.soldevik.pinlife.widget.SelectionListener;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseBillAddActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener,
		SelectionListener<Entry>, EntryAdapter.EntryAdapterChangeListener {
	
	
	public static final int THIS_YEAR = 2014;
	public static final int NEXT_YEAR = 2015;
	
	/**
	 * Static, so the last fetched monthly price is kept across instances of this screen; until
	 * getPrice succeeds it holds 0 or an earlier house's price.
	 */
	private  static float mMonthprice ;
	
	private EditText ownerName;
	private ItemAddSpinners mItemAddSpinners;
	/**
	 * Only one of these is checked at a time, and that one decides quantity.
	 */
	private RadioButton monThree, monSix, monTwelve;
	private Button mBtnPay;
	private TextView mTvTotalPrice,mTvMonthNum;
	private float mTotalPrice;
	private RadioButton zfb,yl;
	private TextView mTvLastMonth;
	private RadioGroup gr;
	private ImageRollView imageRollView;
	
	/**保存楼号，单元和房间*/
	public int billBlockId=0;
	/**
	 * A value of 0 means that level has not been chosen yet; both the pay check and
	 * refreshPriceAndMonth rely on that.
	 */
	public int billFloorId=0;
	public int billHouseId=0;
	public String billId;
	/**
	 * quantity is the number of months to pay (0 blocks payment); paymentMethod is 0 for the first
	 * pay option and 1 for the second.
	 */
	private int quantity=0,paymentMethod;	
	/**
	 * Set once a bill is created; onResume consumes it to jump to the history page.
	 */
	private boolean hasCheckout=false;
	/**
	 * Click links kept in the same order as imageList, so a banner position indexes its link
	 * directly.
	 */
	public  static ArrayList<String> urls;
	private ArrayList<String> imageList = null;
	public  String lastMonth;
	
	/**
	 * Estate name and id come from stored user data; initData parses the id as an integer.
	 */
	String estate = PsPushUserData.getData(this, "estate_name");
	String id = PsPushUserData.getData(this, "estate_id");
	

	@Override
	protected void initTitleBar() {
		setTitle("缴纳物业费");
		setLeftButtonDefaultClick();
		setRightButtonClick("缴纳历史", R.drawable.frame_four,
				new TitleView.OnRightButtonClickListener() {
					@Override
					public void onClick(View button) {
						forward(HouseBillHisActivity.class);
					}
				});
	}

	@Override
	protected void initView() {
		Log.d("物业费","initView");
		setContentView(R.layout.property_costs_activity);
		ownerName = (EditText)findViewById(R.id.ownername);
		mItemAddSpinners = (ItemAddSpinners) findViewById(R.id.as_spinners);
		mItemAddSpinners.setTextColor();
		monThree = (RadioButton) findViewById(R.id.month_three);
		monSix = (RadioButton) findViewById(R.id.month_six);
		monTwelve = (RadioButton) findViewById(R.id.month_twelve);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mTvTotalPrice = (TextView) findViewById(R.id.total_price);
		mTvMonthNum=(TextView) findViewById(R.id.month_num);
		zfb=(RadioButton)findViewById(R.id.costs_zhifubao);
		yl=(RadioButton)findViewById(R.id.costs_yinlian);
		mTvLastMonth=(TextView)findViewById(R.id.last_month);
		gr=(RadioGroup)findViewById(R.id.radioGroup);
		imageRollView = (ImageRollView)findViewById(R.id.bra_imageRollView);
		
		//界面初始化数据
		monThree.setChecked(true);
		// Listeners are attached later in initEvent, so quantity is set here directly to match the
		// checked three-month default.
		quantity=3;

		mItemAddSpinners.setActivity(HouseBillAddActivity.this);

		loadBraImgs("tool/adverts",imageRollView);
		imageRollView.setOnImageRollViewClickListener(new ImageRollView.OnImageRollViewClickListener() {
			@Override
			public void onClick(View view, int position) {
				Bundle b = new Bundle();
				// urls and imageList both skip items with an empty img_url, so a position lines up
				// with its link.
				String url = urls.get(position);
				b.putString("url", url);
				b.putString("title","缴纳物业费");
				// An ad with an empty click link opens nothing.
				if(url.length()>0)
					forward(BraWebViewActivity.class, b);
			}
		});
	}


    //广告位轮播
	public void loadBraImgs(String url, final ImageRollView imageRollView) {
		// Both lists are replaced on each load, so their positions stay aligned.
		imageList = new ArrayList<String>();
		urls = new ArrayList<String>();
		String estate_id = PsPushUserData.getData(this,"estate_id");

	    RequestParams params = new RequestParams();
	    params.add("estate_id",estate_id);
	    params.add("source_id","3");

	    HttpUtil.get(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String response) {
				
				LogUtil.d("获取小区信息接口",response);
				
				try {
					JSONObject jObject = new JSONObject(response);
					int resultCode= jObject.optInt("code");
					// -404 means the estate has no ads and the banner is hidden; every other code
					// goes to the data branch, which shows nothing when there is no data.
					if(resultCode==-404){
						String error = jObject.optString("error");
						LogUtil.e(
								"广告信息接口没有数据",error);
						imageRollView.setVisibility(View.GONE);
					}else{
					
					//roll images info
					JSONArray photoArr = jObject.optJSONArray("data");
					
					// A missing or empty data array leaves the banner untouched.
					if (photoArr != null && photoArr.length() > 0) {
						for (int i = 0; i < photoArr.length(); i++) {
							JSONObject  jo = photoArr.getJSONObject(i);
							String base_url = jo.optString("img_url");
							// Entries with no image are dropped from both lists together.
							if(!base_url.equals("")){
								imageList.add(base_url);
								urls.add(jo.optString("click_url"));
							}
						}

						imageRollView.initImageRollView(imageList,true);
					}
				 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			}
			@Override
			public void onFailure(Throwable error, String content) {
				showNetworkEerror(error);
			}
	    });

	}
	
	
	
	
	@Override
	protected void initData() {
		Log.d("物业费","initData");
		// Integer.parseInt throws NumberFormatException if the stored estate id is missing or not
		// numeric.
		mItemAddSpinners.populate(new Estate(estate,Integer.parseInt(id)));
	}

	@Override
	protected void initEvent() {
		Log.d("物业费","initEvent");
		mBtnPay.setOnClickListener(this);
		monThree.setOnCheckedChangeListener(this);
		monSix.setOnCheckedChangeListener(this);
		monTwelve.setOnCheckedChangeListener(this);
		imageRollView.setOnClickListener(this);
		
		mItemAddSpinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				((TextView) view).setTextColor(Color.GRAY);// 设置颜色
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


	}

	@Override
	public void onClick(View v) {
		Log.d("物业费","onClick");

		switch (v.getId()) {
			case R.id.btn_pay:
				// The checks run in order and only the first failing one is reported, so the user
				// fixes one field at a time.
				if(ownerName.getText().toString().equals("")){
					ToastUtil.showInfo(getApplicationContext(), "请填写业主姓名", false);
				}else if (billBlockId == 0) {
					ToastUtil.showInfo(getApplicationContext(), "请先选择单元", false);
				} else if (billFloorId == 0) {
					ToastUtil.showInfo(getApplicationContext(), "请先选择楼层", false);
				} else if (billHouseId == 0) {
					ToastUtil.showInfo(getApplicationContext(), "请先选择房屋", false);
				}else if (quantity == 0) {
					ToastUtil.showInfo(getApplicationContext(), "请先选择缴纳的月份", false);
				} else {
					addBill("bills/add");
				}
				break;
		}


	}
	
	
    public void addBill(String url) {
        // If neither option is checked, paymentMethod keeps its earlier value (0 at first).
        if (zfb.isChecked()) { //支付宝
            paymentMethod = 0;
        } else if(yl.isChecked()){//银联卡
            paymentMethod = 1;
        }

        RequestParams params = new RequestParams();
        params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
        params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
        params.add("house_id",String.valueOf(billHouseId));
        params.add("payer_name",ownerName.getText().toString());
        params.add("pay_quantity",String.valueOf(quantity));
        params.add("payment_method",String.valueOf(paymentMethod));
        Log.d("物业费","url="+url);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
				Log.d("物业费",response);
                JSONObject jObject;
                try  {
	                 jObject = new JSONObject(response);
		             int code = jObject.getInt("code");
		             // On success the new bill id is stored and paySubmit is called with it.
		             // hasCheckout is set so the history page opens once the user returns here.
		             if (code == 1) {
		                 JSONObject jo = jObject.getJSONObject("data");
		                 String id = jo.getString("bill_id");
		                 billId = id;

						paySubmit("payment/get_pay_url", id);
						hasCheckout = true;
						ToastUtil.showInfo(getApplicationContext(), "进入缴费页面", false);
		             }else if(code == -403){ //登录出错
	                     finish();
	                     ToastUtil.showInfo(getApplicationContext(), "会话已经过期，请重新登录", false);
	                     forward(UserLoginActivity.class);
		             }else if(code<1){
			             String error = jObject.getString("error");
			             LogUtil.e("物业费, erro" + error);
			             ToastUtil.showInfo(getApplicationContext(), error, false);
		             }

	            } catch (JSONException e) {
	                e.printStackTrace();
	            }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                showNetworkEerror(error);
            }
        });
    }
	

	
	//获取物业费月份和基数
	public void getPrice(int houseId){
		Log.d("物业费","getPrice, houseId="+houseId);
		// Zero means no house is selected, so no request is made.
		if(houseId == 0){
			return;
		}
		
		String url = "bills/get_last_month";
		RequestParams params = new RequestParams();
   		params.add("user_id",DbLocation.getInstance().getKeyValue("uid"));
   		params.add("token",DbLocation.getInstance().getKeyValue("user_token"));
    	params.add("house_id", String.valueOf(houseId));
		Log.d("物业费","get_last_month，url="+url);

    	HttpUtil.get(url, params, new AsyncHttpResponseHandler(){
    		@Override
    		public void onSuccess(String response){
				Log.d("物业费",response);

				JSONObject jObject;
		        try {
		        	jObject = new JSONObject(response);
		        	int code = jObject.getInt("code");
		        	if (code==1) {
		        		JSONObject jo = jObject.getJSONObject("data");
		        		// The price goes into the static field, so every later total uses it until
		        		// the next successful fetch.
		        		mMonthprice = (float) jo.getDouble("price");
		        		lastMonth = jo.getString("last_month");
		        		refreshPriceAndMonth();

					}else if(code == -403){ //登录出错
	                     finish();
	                     ToastUtil.showInfo(getApplicationContext(), "会话已经过期，请重新登录", false);
	                     forward(UserLoginActivity.class);
		        	}else if(code<1){
		        		ToastUtil.showInfo(getApplicationContext(), "获取物业费缴费基数等信息失败", false);
		        	}
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
        	}

			@Override
			public void onFailure(Throwable error, String content) {
				showNetworkEerror(error);
			}
			});
	}

	/**
	 * The total is recomputed only once a house is picked; before that, only quantity changes.
	 */
	private void changeProcosMonthSelect(int months) {
		Log.d("物业费","changeProcosMonthSelect");

		quantity = months;
		if(billHouseId > 0){
			refreshPriceAndMonth();
		}
	}

	public void refreshPriceAndMonth() {
		Log.d("物业费","refreshPriceAndMonth"+",mMonthprice="+mMonthprice+",quantity="+quantity+",lastMonth="+lastMonth);

		// For example, price 120.5 and 6 months give 723.0. This is formatted with the default
		// locale's currency format and "元" is appended.
		mTotalPrice = mMonthprice * quantity;
		NumberFormat  numberFormat = NumberFormat.getCurrencyInstance();
	    String strTotal = numberFormat.format(mTotalPrice);
		mTvTotalPrice.setText(strTotal + "元");
		mTvMonthNum.setText(quantity + "个月");
		mTvLastMonth.setText(lastMonth);
		
		// When any location level is missing, the total and month texts are cleared again after
		// being set; the last-month text stays.
		if((billBlockId == 0) || (billFloorId == 0) || (billHouseId == 0)) {
			mTvTotalPrice.setText("");
			mTvMonthNum.setText("");
		}	
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("物业费","onCheckedChanged");
		if (monThree.isChecked()) {
			changeProcosMonthSelect(3);
		} else if (monSix.isChecked()) {
			changeProcosMonthSelect(6);
		} else if (monTwelve.isChecked()) {
			changeProcosMonthSelect(12);
		}
	}

	@Override
	public void onSelectionChanged(Entry item, boolean selected) {
		Log.d("物业费","onSelectionChanged");
		if ((item != null) && (item instanceof ProcosMonthData)) {
			ProcosMonthData data = (ProcosMonthData)item;
			Log.d("", "year:" + data.getYear());
			Log.d("", "month:" + data.getMonth());
			Log.d("", "status:" + data.getStatus());
		}
	}

	@Override
	public void onChange(EntryAdapter entryAdapter) {
		Log.d("物业费","onChange");

		// Any change reported by the entry adapter triggers a recompute of the displayed total.
		refreshPriceAndMonth();
	}

	//提交账单后返回时自动跳到缴纳历史页面
	@Override
	public void onResume(){
		super.onResume();
		
		// The flag is cleared before forwarding so that a later resume does not redirect again.
		if (hasCheckout){
			hasCheckout  = false;
			forward(HouseBillHisActivity.class);
		}
		
	}
}
