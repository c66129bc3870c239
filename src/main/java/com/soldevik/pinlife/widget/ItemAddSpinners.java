/*
 * A three-level cascading picker of block, floor and house for an Estate. populate fetches the
 * blocks. Choosing a block fetches its floors, and choosing a floor fetches its houses, each
 * through HttpUtil.get. Each response rebuilds a list that has a placeholder of id 0 at index 0
 * and refills the matching adapter. Spinner positions index straight into these lists, so each
 * list and its adapter must keep the same order. Selections are written into public fields of the
 * attached HouseBillAddActivity, which is also asked to refresh price and month and to show
 * network errors.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.HouseBillAddActivity;
import com.soldevik.pinlife.bean.BlockInfo;
import com.soldevik.pinlife.bean.Estate;
import com.soldevik.pinlife.bean.FloorInfo;
import com.soldevik.pinlife.bean.HouseInfo;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemAddSpinners extends RelativeLayout implements Populatable<Estate>, AdapterView.OnItemSelectedListener {
	/**
	 * Row i of each spinner is backed by entry i of its list (blocks here, floors and houses
	 * below), with the placeholder at 0.
	 */
	private List<BlockInfo> mBlocks;
	private BlockInfo mSelectBlock;
	private FloorInfo mSelectFloor;
	private HouseInfo mSelectHose;
	private List<FloorInfo> mFloors;
	private List<HouseInfo> mHouses;
	
	/**
	 * Static, so every instance shares them, and they hold the spinners inflated by whichever
	 * instance was built last.
	 */
	public static Spinner mSpBlocks;
	public static Spinner mSpFloor;
	public static Spinner mSpHouse;
	
	private ArrayAdapter<String> mSaBlocks;
	private ArrayAdapter<String> mSaFloor;
	private ArrayAdapter<String> mSaHouse;
	
	private Context context;
	
	/**
	 * Extra listener that receives every selection after this class has handled it.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
	
	/**
	 * Receives ids and refresh calls; while null, onItemSelected skips all activity updates.
	 */
	private HouseBillAddActivity activity;
	
	public ItemAddSpinners(Context context) {
		this(context, null);
		Log.d("ItemAddSpinners", "ItemAddSpinners(Context context)");
	}

	public ItemAddSpinners(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("ItemAddSpinners", "ItemAddSpinners(Context context, AttributeSet attrs)");
		this.context = context;
		initView();
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public void setActivity(HouseBillAddActivity activity) {
		this.activity = activity;
	}

	/**
	 * The content is inflated with no parent and added as the only child. Each spinner gets an
	 * empty adapter and this object as its selection listener, so all three report to
	 * onItemSelected.
	 */
	private void initView() {
		Log.d("ItemAddSpinners", "initView");
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_spinners, null);
		mSpHouse = (Spinner) contentView.findViewById(R.id.sp_room);
		mSpFloor = (Spinner) contentView.findViewById(R.id.sp_floor);
		mSpBlocks = (Spinner) contentView.findViewById(R.id.sp_unit);
		
		mSaHouse = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
		mSaBlocks = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
		mSaFloor = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);

		mSaHouse.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSaBlocks.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSaFloor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpHouse.setAdapter(mSaHouse);
		mSpBlocks.setAdapter(mSaBlocks);
		mSpFloor.setAdapter(mSaFloor);

		mSpBlocks.setOnItemSelectedListener(this);
		mSpFloor.setOnItemSelectedListener(this);
		mSpHouse.setOnItemSelectedListener(this);
		addView(contentView);
	}
	
	public HouseInfo getSelectHose() {
		return mSelectHose;
	}

	/**
	 * Fetches the estate's blocks by id. On success the list becomes the placeholder plus one
	 * entry per element of data; for example, two blocks give three rows. The floor and house
	 * adapters are emptied because any earlier choice no longer applies. A JSONException empties
	 * all three adapters.
	 */
	private void getBlocks(String url, Estate info) {
		Log.d("ItemAddSpinners", "getBlocks");
		if (info == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("estate_id", String.valueOf(info.getId()));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				
				Log.d("获取楼宇列表调用成功！",
						response);
				if (mBlocks == null) {
					mBlocks = new ArrayList<BlockInfo>();
				} else {
					mBlocks.clear();
				}
				// Placeholder row; getFloors treats id 0 as nothing chosen.
				BlockInfo info0 = new BlockInfo();
				info0.setBlock("请选择");
				info0.setId(0);
				mBlocks.add(info0);

				try {
					JSONArray jArray = new JSONObject(response)
							.getJSONArray("data");
					
					if (jArray.length() == 0) {
					} else {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							BlockInfo info = new BlockInfo();
							// optString and optInt return an empty string and 0 for a missing key,
							// so an item without an id is treated like the placeholder.
							info.setBlock(jo.optString("name"));
							info.setId(jo.optInt("id"));
							mBlocks.add(info);
						}
					}
					mSaBlocks.clear();
					mSaFloor.clear();
					mSaHouse.clear();
					for (BlockInfo info : mBlocks) {
						mSaBlocks.add(info.getBlock());
					}
					mSaBlocks.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					mSaBlocks.clear();
					mSaFloor.clear();
					mSaHouse.clear();
				}

			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				activity.showNetworkEerror(error);
			}
		});
	}

	/**
	 * Same shape as getBlocks one level down, keyed by block_id; a successful load also empties
	 * the house adapter, since the floor changes.
	 */
	private void getFloors(String url, BlockInfo info) {
		Log.d("ItemAddSpinners", "getFloors");
		// Id 0 is the placeholder entry, so no request is sent and the previous block's floors and
		// houses are emptied; info itself must not be null.
		if (info.getId() == 0) {
			mSaFloor.clear();
			mSaHouse.clear();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("block_id", String.valueOf(info.getId()));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.d("获取楼层列表调用成功！",
						response);
				if (mFloors == null) {
					mFloors = new ArrayList<FloorInfo>();
				} else {
					mFloors.clear();
				}
				FloorInfo info0 = new FloorInfo();
				info0.setFloor("请选择");
				info0.setId(0);
				mFloors.add(info0);

				try {
					JSONArray jArray = new JSONObject(response)
							.getJSONArray("data");
					if (jArray.length() == 0) {
					} else {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							FloorInfo info = new FloorInfo();
							info.setFloor(jo.optString("name"));
							info.setId(jo.optInt("id"));
							mFloors.add(info);
						}
					}
					mSaFloor.clear();
					mSaHouse.clear();
					for(FloorInfo info : mFloors) {
						mSaFloor.add(info.getFloor());
					}
					mSaFloor.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					mSaFloor.clear();
					mSaHouse.clear();
				}

			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				activity.showNetworkEerror(error);
			}
		});
	}

	/**
	 * Last level, keyed by floor_id. A floor id of 0 only empties the house adapter, and a
	 * successful load also asks the activity to refresh price and month.
	 */
	private void getHouses(String url, FloorInfo info) {
		Log.d("ItemAddSpinners", "getHouses");
		if (info.getId() == 0) {
			mSaHouse.clear();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("floor_id", String.valueOf(info.getId()));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {

				Log.d("获取房间列表调用成功！",
						response);
				if (mHouses == null) {
					mHouses = new ArrayList<HouseInfo>();
				} else {
					mHouses.clear();
				}
				HouseInfo info0 = new HouseInfo();
				info0.setHouse("请选择");
				info0.setId(0);
				mHouses.add(info0);

				try {
					JSONArray jArray = new JSONObject(response)
							.getJSONArray("data");
					if (jArray.length() == 0) {
					} else {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							HouseInfo info = new HouseInfo();
							info.setHouse(jo.optString("name"));
							info.setId(jo.optInt("id"));
							mHouses.add(info);
						}
					}
					mSaHouse.clear();
					for(HouseInfo info : mHouses) {
						mSaHouse.add(info.getHouse());
					}
					mSaHouse.notifyDataSetChanged();
					if (activity != null) {
						activity.refreshPriceAndMonth();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mSaHouse.clear();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				activity.showNetworkEerror(error);
			}
		});
	}
	
	/**
	 * The relative path is passed to HttpUtil, which resolves it.
	 */
	private void setData(Estate data) {
		getBlocks("house/blocks", data);
	}

	/**
	 * A null estate is ignored, so the current rows stay.
	 */
	@Override
	public void populate(Estate data) {
		if (data != null) {
			setData(data);
		}
	}

	@Override
	public void populate() {
	}
	
	public void setTextColor() {
	}

	/**
	 * Every selection, the placeholder included, first resets the activity's house id and last
	 * month. The position indexes the list of the spinner that fired; for example, position 2 on
	 * the block spinner picks mBlocks.get(2), the second real block.
	 */
	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int postion, long id) {
		Log.d("ItemAddSpinners", "onItemSelected");
		if (activity != null) {
			activity.billHouseId = 0;
			activity.lastMonth = "";
			activity.refreshPriceAndMonth();
		}
		// Picking a block requests its floors, records its id, zeroes the floor and house ids and
		// moves the floor spinner back to its first row.
		if (spinner.equals(mSpBlocks)) {
			if (mBlocks != null) {
				getFloors("house/floors", mBlocks.get(postion));
				((TextView) view).setTextColor(getResources().getColor(R.color.white));
				mSelectBlock= mBlocks.get(postion);
				if (activity != null) {
					activity.billBlockId = mSelectBlock.getId();
					activity.billFloorId = 0;
					activity.billHouseId = 0;
				}
				mSpFloor.setSelection(0);
			}
		} else if (spinner.equals(mSpFloor)) {
			// Mirrors the block branch one level down: it requests houses, records the floor id
			// and resets the house spinner.
			if (mFloors != null) {
				getHouses("house/houses", mFloors.get(postion));
				((TextView) view).setTextColor(getResources().getColor(R.color.white));
				mSelectFloor = mFloors.get(postion);
				if (activity != null) {
					activity.billFloorId = mSelectFloor.getId();
					activity.billHouseId = 0;
				}
				mSpHouse.setSelection(0);
			}
		} else if (spinner.equals(mSpHouse)) {
			// If no houses were ever loaded, the user is told to choose the level above, and the
			// external listener is not called.
			if (mHouses != null) {
				mSelectHose = mHouses.get(postion);
			} else {
				ToastUtil.showInfo(context.getApplicationContext(),
                        "请重新选择上一级", false);
				return;
			}
			((TextView) view).setTextColor(getResources().getColor(R.color.white));
			// The placeholder gives id 0, and that value is still passed to getPrice and stored.
			int houseId = mSelectHose.getId();
			
			if (activity != null) {
				activity.getPrice(houseId);
				activity.billHouseId = houseId;
			}
		}
		
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(spinner, view, postion, id);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Empties only the adapters; the backing lists keep their entries until the next load.
	 */
	public void clear() {
		mSaBlocks.clear();
		mSaFloor.clear();
		mSaHouse.clear();
	}

}
