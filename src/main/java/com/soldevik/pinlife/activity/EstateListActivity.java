/*
 * Lets the user choose the current estate from a list fetched from "tool/estates". Choosing a row
 * stores the estate's name and id in PsPushUserData, sets GlobalValue.CURRENT_ESTATE_ID, opens
 * TabHostActivity and closes this screen. onResume checks the stored id each time the screen
 * returns, and shows the back button only when an estate is already stored.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.RentAdapter;
import com.soldevik.pinlife.bean.Estate;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换小区页面
 *
 */
public class EstateListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Finishes the screen when tapped; onResume sets whether it is visible.
     */
    private Button btnLeft;

    private ListView listView;

    /**
     * Shared by the adapter and onItemClick; rows are appended in the order of the response.
     */
    private List<Estate> infos;

    private RentAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_left:
                finish();
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        // The title bar's own back button stays hidden: select_left, placed in the title bar, is the
        // back button, and onResume hides it until an estate is chosen.
        setTitle("切换小区");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.rent_activity);
        btnLeft = (Button) findViewById(R.id.select_left);
        listView = (ListView) findViewById(R.id.list_rent);

        infos = new ArrayList<Estate>();
        adapter = new RentAdapter(infos, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        requestGetEstate();
    }

    @Override
    protected void initEvent() {
        btnLeft.setOnClickListener(this);
    }

    /**
     * 获取小区接口数据
     */
    public void requestGetEstate() {
        String url = "tool/estates";
        mProgressDialog.show();
        // The request takes no parameters, so it returns the full list of estates.
        HttpUtil.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                LogUtil.d("EstateListActivity", "获取小区列表接口调用成功！");
                mProgressDialog.dismiss();
                JSONArray jArray = null;
                try {
                    JSONObject jObject = new JSONObject(response);
                    // optJSONArray gives null when "data" is missing or not an array; the list
                    // then stays empty, but the adapter is still refreshed.
                    jArray = jObject.optJSONArray("data");
                    if (jArray != null && jArray.length() != 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jo = jArray.getJSONObject(i);
                            // An estate with a missing key gets id 0 or name "".
                            int id = jo.optInt("id");
                            String name = jo.optString("name");
                            Estate info = new Estate(name, id);
                            // Rows are appended without clearing the list first; initData is the
                            // only caller.
                            infos.add(info);
                        }
                    }
                    adapter.setList(infos);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mProgressDialog.dismiss();
                showNetworkEerror(error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A row's position is read only once at least one estate has loaded.
        if (infos.size() != 0) {
            Estate info = infos.get(position);
            Toast.makeText(this, "已切换到" + info.getName(), Toast.LENGTH_LONG).show();
            // Other screens read "estate_id" from this store for their requests, and the id is
            // also kept as an int in GlobalValue.
            PsPushUserData.setData(this, "estate_name",
                    String.valueOf(info.getName()));
            PsPushUserData.setData(this, "estate_id",
                    String.valueOf(info.getId()));
            GlobalValue.CURRENT_ESTATE_ID = info.getId();
            forward(TabHostActivity.class);
            // Finishing here means Back from the tab host does not return to this picker.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String id = PsPushUserData.getData(this, "estate_id");
        // The check expects "" when no estate is stored yet; in that case the back button is
        // hidden, so the user has to choose one.
        if (id.equals("")) {
            btnLeft.setVisibility(View.INVISIBLE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
        }
    }
}
