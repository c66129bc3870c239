/*
 * Builds the fine-decoration maintenance screen: a list view bound to a FixAdapter over a new
 * FixInfo list, plus a title with the default back button.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.ListView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.FixAdapter;
import com.soldevik.pinlife.bean.FixInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 精装保养
 */
public class HouseManntenaActivity extends BaseActivity {
	private ListView listView;
	private FixAdapter adapter;
	private List<FixInfo> infos;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initTitleBar() {
		setTitle("精装保养");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.mannte_activity);
		listView = (ListView) findViewById(R.id.list_mannte);
		setAdapter();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		
	}

	/**
	 * Called from initView after the list view is found; each call replaces both the list and the
	 * adapter.
	 */
	public void setAdapter() {
		infos = new ArrayList<FixInfo>();
		adapter = new FixAdapter(infos, HouseManntenaActivity.this);
		listView.setAdapter(adapter);
	}
}
