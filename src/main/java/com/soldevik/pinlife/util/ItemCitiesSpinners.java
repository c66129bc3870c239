/*
 * Builds a three-level province, city and district picker from three spinners, loading each level
 * over HTTP only after a choice is made in the level above. populate starts the chain by fetching
 * provinces; choosing a province fetches its cities, and choosing a city fetches its districts.
 * Each response rebuilds both a list of info objects and the matching spinner adapter in the same
 * order, so a spinner position indexes the list directly. Chosen ids are copied into the activity
 * given to setActivity, and each selection is then passed on to an optional outside listener.
 */
package com.soldevik.pinlife.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.MyConsigneeActivity;
import com.soldevik.pinlife.bean.CitiesInfo;
import com.soldevik.pinlife.bean.DistrictsInfo;
import com.soldevik.pinlife.bean.Estate;
import com.soldevik.pinlife.bean.ProvincesInfo;
import com.soldevik.pinlife.widget.Populatable;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemCitiesSpinners extends RelativeLayout implements Populatable<Estate>,
OnItemSelectedListener{
	private Context context;
	private Spinner mSpDistricts;
	private Spinner mSpCities;
	private Spinner mSpProvinces;
	private ArrayAdapter<String> mSaDistricts;
	private ArrayAdapter<String> mSaCities;
	private ArrayAdapter<String> mSaProvinces;
	/**
	 * Optional listener that receives each selection after this view has updated its own state and
	 * the activity's ids.
	 */
	private OnItemSelectedListener mOnItemSelectedListener;
	
	private DistrictsInfo mSelectDistricts;
	private ProvincesInfo mSelectProvinces;
	private CitiesInfo mSelectCities;
		
	/**
	 * Parsed lists behind each spinner; each is null until the first response for its level
	 * arrives, then is reused, cleared and refilled so that index i matches adapter position i.
	 */
	private List<ProvincesInfo> mProvincesInfo;
	private List<CitiesInfo> mCitiesInfo;
	private List<DistrictsInfo> mDistrictsInfo;
	/**
	 * Receives the chosen province, city and district ids and shows network errors; the HTTP
	 * failure handlers call it without a null check, so it has to be set before populate.
	 */
	private MyConsigneeActivity activity;

	public ItemCitiesSpinners(Context context) {
		this(context, null);
		Log.d("ItemAddSpinners", "ItemAddSpinners(Context context)");
	}

	public ItemCitiesSpinners(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("ItemAddSpinners", "ItemAddSpinners(Context context, AttributeSet attrs)");
		this.context = context;
		initView();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
	
		this.mOnItemSelectedListener = mOnItemSelectedListener;
	}
	
	public void setActivity(MyConsigneeActivity activity) {
		this.activity = activity;
	}

	private void initView() {
		Log.d("ItemCitiesSpinners", "initView");
		// Inflated without a parent and attached with addView at the end, which makes the layout's
		// spinners children of this RelativeLayout.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_city_spinners, null);
		mSpDistricts = (Spinner) contentView.findViewById(R.id.sp_districts);
		mSpCities = (Spinner) contentView.findViewById(R.id.sp_cities);
		mSpProvinces = (Spinner) contentView.findViewById(R.id.sp_provinces);
		
		
		mSaDistricts = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
		mSaProvinces = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
		mSaCities = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
		
		mSaDistricts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSaProvinces.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSaCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mSpDistricts.setAdapter(mSaDistricts);
		mSpProvinces.setAdapter(mSaProvinces);
		mSpCities.setAdapter(mSaCities);
		
		// All three spinners report to this one method, which tells them apart by comparing the
		// parent view.
		mSpProvinces.setOnItemSelectedListener(this);
		mSpCities.setOnItemSelectedListener(this);
		mSpDistricts.setOnItemSelectedListener(this);
		
		addView(contentView);
	}

	public DistrictsInfo getSelectDistricts() {
		return mSelectDistricts;
	}

	/**
	 * On success replaces mProvincesInfo and also empties the city and district adapters, since
	 * any choices below the province no longer apply.
	 */
	private void getProvices(final String relativeUrl) {
		Log.d("ItemCitiesSpinners", "getProvices");
		HttpUtil.get(relativeUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.d("获取省列表调用成功！", response);
				if (mProvincesInfo == null) {
					mProvincesInfo = new ArrayList<ProvincesInfo>();
				} else {
					mProvincesInfo.clear();
				}
				// Position 0 is a placeholder with id 0; getCities and getDistricts send no
				// request for id 0, so picking it loads nothing below.
				ProvincesInfo info0 = new ProvincesInfo();
				info0.setmProvinces("请选择");
				info0.setmId(0);
				mProvincesInfo.add(info0);
				try {
					// Expects an object whose data field is an array of objects with name and id;
					// optInt yields 0 for a missing id, so that entry acts like the placeholder.
					// If parsing fails partway, the entries read so far are still shown.
					JSONArray jArray = new JSONObject(response).getJSONArray("data");
					
					if (jArray.length() != 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							ProvincesInfo info = new ProvincesInfo();
							info.setmProvinces(jo.optString("name"));
							info.setmId(jo.optInt("id"));
							mProvincesInfo.add(info);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mSaProvinces.clear();
				mSaCities.clear();
				mSaDistricts.clear();
				for (ProvincesInfo info : mProvincesInfo) {
					mSaProvinces.add(info.getmProvinces());
				}
				mSaProvinces.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				activity.showNetworkEerror(error);
			}

		});
	}

	/**
	 * Requests the cities of one province through a province_id parameter; for the placeholder id
	 * 0 nothing is sent and the city adapter keeps what it last held.
	 */
	private void getCities(String relativeUrl, ProvincesInfo info) {
		Log.d("ItemCitiesSpinners", "getCities");
		if (info.getmId() != 0) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("province_id", String.valueOf(info.getmId()));
			HttpUtil.get(relativeUrl, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.d("获取城市列表调用成功！", response);
					if (mCitiesInfo == null) {
						mCitiesInfo = new ArrayList<CitiesInfo>();
					} else {
						mCitiesInfo.clear();
					}
					CitiesInfo info0 = new CitiesInfo();
					info0.setmCities("请选择");
					info0.setmId(0);
					mCitiesInfo.add(info0);
					
					try {
						JSONArray jArray = new JSONObject(response).getJSONArray("data");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo = jArray.getJSONObject(i);
								CitiesInfo info = new CitiesInfo();
								info.setmCities(jo.optString("name"));
								info.setmId(jo.optInt("id"));
								
								mCitiesInfo.add(info);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Clearing districts here keeps a district list from the previous city out of
					// view under the new city list.
					mSaCities.clear();
					mSaDistricts.clear();
					for (CitiesInfo info : mCitiesInfo) {
						mSaCities.add(info.getmCities());
					}
					mSaCities.notifyDataSetChanged();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					activity.showNetworkEerror(error);
				}

			});

		}
	}
	
	/**
	 * Same pattern as getCities but keyed by city_id, and only the district adapter is refilled.
	 */
	private void getDistricts(String relativeUrl,CitiesInfo info) {
		Log.d("ItemCitiesSpinners", "getDistricts");
		if (info.getmId() != 0) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("city_id", String.valueOf(info.getmId()));
			HttpUtil.get(relativeUrl, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.d("获取县级列表调用成功！", response);
					if (mDistrictsInfo == null) {
						mDistrictsInfo = new ArrayList<DistrictsInfo>();
					} else {
						mDistrictsInfo.clear();
					}
					DistrictsInfo info0 = new DistrictsInfo();
					info0.setmDistricts("请选择");
					info0.setmId(0);
					mDistrictsInfo.add(info0);
				 
					try {
						JSONArray jArray = new JSONObject(response).getJSONArray("data");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo = jArray.getJSONObject(i);
								DistrictsInfo info = new DistrictsInfo();
								info.setmDistricts(jo.optString("name"));
								info.setmId(jo.optInt("id"));
								
								mDistrictsInfo.add(info);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mSaDistricts.clear();
					for (DistrictsInfo info : mDistrictsInfo) {
						mSaDistricts.add(info.getmDistricts());
					}
					mSaDistricts.notifyDataSetChanged();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					activity.showNetworkEerror(error);
				}

			});
		
		}
	}

	private void setData() {
		getProvices("tool/provinces");//获取省级列表
	}

	/**
	 * Public entry point that starts the chain by loading provinces; failures go through the
	 * activity, so setActivity comes first.
	 */
	public void populate() {
		setData();
	}

	/**
	 * Example: picking the province at position 3 requests its cities, stores
	 * mProvincesInfo.get(3), writes its id to activity.provinceId, zeroes the city and district
	 * ids and moves the city spinner back to position 0.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.d("ItemCitiesSpinners", "onItemSelected");
		if (parent.equals(mSpProvinces)) {	
		
			// The list is null until the first province response arrives; a selection before that
			// is only forwarded to the outside listener.
			if(mProvincesInfo != null){
				getCities("tool/cities", mProvincesInfo.get(position));			
				// The cast holds because android.R.layout.simple_spinner_item inflates a TextView.
				TextView tv = (TextView) view;
				tv.setTextColor(this.getResources().getColor(R.color.dark_gray));
				tv.setTextSize(12.0f);

				mSelectProvinces = mProvincesInfo.get(position);
				if(activity!= null){
					activity.provinceId = mSelectProvinces.getmId();
					activity.citiesId = 0;
					activity.districtsId = 0;
				}
				// Moving back to the placeholder keeps the city spinner from pointing at an index
				// that belonged to the old list.
				mSpCities.setSelection(0);
			}

		} else if (parent.equals(mSpCities)) {
			
			if(mCitiesInfo != null){
				
				getDistricts("tool/districts", mCitiesInfo.get(position));
				
				TextView tv = (TextView) view;
				tv.setTextColor(this.getResources().getColor(R.color.dark_gray));
				tv.setTextSize(12.0f);
				mSelectCities = mCitiesInfo.get(position);
				if(activity!= null){
					activity.citiesId = mSelectCities.getmId();
					activity.districtsId = 0;
				
				}
				mSpDistricts.setSelection(0);	
			}

		} 
		else if (parent.equals(mSpDistricts)) {
			// Unlike the other two branches, a missing district list shows a toast and returns
			// early, so the outside listener is not called.
			if (mDistrictsInfo == null) {
				ToastUtil.showInfo(context.getApplicationContext(), "请重新选择上一级", false);
				return;
			}
			mSelectDistricts = mDistrictsInfo.get(position);
			TextView tv = (TextView) view;
			tv.setTextColor(this.getResources().getColor(R.color.dark_gray));
			tv.setTextSize(12.0f);
			int disId = mSelectDistricts.getmId();
			if(activity!= null){
				activity.districtsId = disId;
				
			}
		}
		
		// Forwarded for every spinner once local state and activity ids are updated, except after
		// the early return above.
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(parent, view, position, id);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Empties the three adapters only; the parsed lists and stored selections keep their values.
	 */
	public void clear() {
		mSaProvinces.clear();
		mSaCities.clear();
		mSaDistricts.clear();
	}

	public void setTextColor() {
	}

	/**
	 * Required by Populatable but has no effect; loading is started by the no-argument populate.
	 */
	@Override
	public void populate(Estate data) {
	}

	
}
