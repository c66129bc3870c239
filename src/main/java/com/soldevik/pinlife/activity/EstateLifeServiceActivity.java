/*
 * Shows six service categories as buttons, and tapping one opens a bottom popup that lists that
 * category's entries. initData parses a JSON string from the intent extras under "data" into pwss,
 * keyed 0 to 5 from the arrays "type0" to "type5". onClick maps each button to its key and title.
 * showPopWindow inflates the popup only once, then reuses it and the PopListAdapter on later taps
 * with the chosen category's list.
 */
package com.soldevik.pinlife.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.PopListAdapter;
import com.soldevik.pinlife.bean.PopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务
 */
public class EstateLifeServiceActivity extends BaseActivity {

	private View view;

	// 供水
	private ImageButton water;
	// 供电
	private ImageButton light;
	// 供气
	private ImageButton gas;
	// 有线电视
	private ImageButton tv;
	// 网络
	private ImageButton net;
	// 社区民警
	private ImageButton police;

	private LinearLayout layPop;
	// 取消，列表，名称
	private Button cacel;
	private ListView listView;
	private TextView name;
	// 服务列表
	private List<PopWindow> pops;
	/**
	 * Maps a category index from 0 to 5 to its entries; an index is absent when the intent JSON
	 * had no array for it, and pwss.get then hands a null list to the adapter.
	 */
	private Map<Integer, List<PopWindow>> pwss = new HashMap<Integer, List<PopWindow>>();

	private PopupWindow window;
	private PopListAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.water:
			// These indices must match the suffixes of the "type0" to "type5" keys that parse
			// reads.
			showPopWindow(0, "供水");
			break;
		case R.id.light:
			showPopWindow(1, "供电");
			break;
		case R.id.gas:
			showPopWindow(2, "供气");
			break;
		case R.id.tv:
			showPopWindow(3, "有线电视");
			break;
		case R.id.net:
			showPopWindow(4, "宽带");
			break;
		case R.id.police:
			showPopWindow(5, "社区民警");
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("生活服务", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.service_activity);
		net = (ImageButton) findViewById(R.id.net);
		water = (ImageButton) findViewById(R.id.water);
		light = (ImageButton) findViewById(R.id.light);
		gas = (ImageButton) findViewById(R.id.gas);
		tv = (ImageButton) findViewById(R.id.tv);
		police = (ImageButton) findViewById(R.id.police);
	}

	@Override
	protected void initData() {
		// Without extras, pwss stays empty, so every popup gets a null list.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			parse(bundle.getString("data"));
		}
	}

	private void parse(String data) {
		try {
			if (data != null) {
				JSONObject jObject = new JSONObject(data);
				// pwss is initialized where it is declared, so here it is normally cleared;
				// parsing again replaces the entries rather than merging them.
				if (pwss == null) {
					pwss = new HashMap<Integer, List<PopWindow>>();
				} else {
					pwss.clear();
				}
				// Only type0 to type5 are read. optJSONArray returns null for a missing key or one
				// that is not an array, and that category is then skipped.
				for (int i = 0; i < 6; i++) {
					JSONArray jArray = jObject.optJSONArray("type" + i);
					if (jArray != null) {
						List<PopWindow> pws = new ArrayList<PopWindow>();
						for (int j = 0; j < jArray.length(); j++) {
							JSONObject o = jArray.getJSONObject(j);
							if (o != null) {
								// Each entry keeps its name and its rel value, and optString gives
								// "" for either one when it is absent.
								pws.add(new PopWindow(o.optString("name"), o
										.optString("rel")));
							}
						}
						pwss.put(i, pws);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initEvent() {
		net.setOnClickListener(this);
		water.setOnClickListener(this);
		light.setOnClickListener(this);
		gas.setOnClickListener(this);
		tv.setOnClickListener(this);
		police.setOnClickListener(this);
	}

	/**
	 * 弹出对话框
	 * 
	 * @param type
	 * @param title
	 */
	public void showPopWindow(int type, String title) {
		// The view, its children and the window are built on the first call only; every later call
		// reuses them.
		if (window == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.pop_list, null);
			layPop = (LinearLayout) view.findViewById(R.id.pop_content);
			cacel = (Button) view.findViewById(R.id.pop_cacel);
			listView = (ListView) view.findViewById(R.id.pop_list);
			name = (TextView) view.findViewById(R.id.pop_name);
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		window.setFocusable(true);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The backdrop is black with alpha 0xb0, which is 176 of 255, so the screen behind the
		// popup is dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		name.setText(title);
		pops = pwss.get(type);
		// The first call creates the adapter and later calls swap its list, so one adapter serves
		// all six categories.
		if (adapter == null) {
			adapter = new PopListAdapter(pops, this);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(pops);
			adapter.notifyDataSetChanged();
		}
		// The listeners are set again on every show, and each call replaces the previous listener.
		init();
	}

	private void init() {
		cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		layPop.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Releasing a touch above the top of rl_pop_content, on the dimmed area, closes
				// the popup: with the content top at 800 px, a release at y 300 closes it and one
				// at y 900 does not.
				int top = layPop.findViewById(R.id.rl_pop_content).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						window.dismiss();
					}
				}
				// Returning true consumes every touch on layPop, so no touch passes through to the
				// screen behind.
				return true;
			}
		});
	}

}
