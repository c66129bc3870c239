/*
 * Shows the signed-in user's delivery addresses in a list and sends the server requests that load,
 * delete or set the default address. Each time the screen resumes, getMyAddress fetches
 * "consignee/lst" and rebuilds the shared adds list, which the EditAddressAdapter built in
 * initView also holds, so clearing, refilling and notifying it redraws the rows. The title bar's
 * right button opens MyConsigneeActivity, and coming back triggers onResume and a reload.
 * getRemoveAddress and setDefaultConsignee send single GET requests built from userInfo and leave
 * the list unchanged.
 */
package com.soldevik.pinlife.activity;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.EditAddressAdapter;
import com.soldevik.pinlife.bean.EditAddress;
import com.soldevik.pinlife.bean.UserInfo;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsigneeListActivity extends BaseActivity {

    private ListView listView;
    private EditAddressAdapter adapter;
    private List<EditAddress> adds;
    /**
     * Holds default_consignee_id from the last successful list reply; an entry is flagged default
     * when its consignee_id string equals it.
     */
    public String defaultId;

    /**
     * Read once in initView; supplies user id and token for the delete and set-default URLs, while
     * getMyAddress reads them from DbLocation instead.
     */
    private UserInfo userInfo;

    @Override
    protected void initTitleBar() {
        setTitle("我的收货地址",listView);
        setLeftButtonDefaultClick();
        setRightButtonClick("添加", R.drawable.frame_tow, new TitleView.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                forward(MyConsigneeActivity.class);
            }
        });
    }

    @Override
    protected void initView() {
        userInfo=UserWizzardHelper.getUserInfo();
        setContentView(R.layout.edit_address_activity);
        listView = (ListView) findViewById(R.id.list_edit);
        adds = new ArrayList<>();
        // The adapter wraps the same list instance the reply handler clears and refills, so
        // notifyDataSetChanged alone refreshes the rows.
        adapter = new EditAddressAdapter(adds, MyConsigneeListActivity.this);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in initData refetches every time the activity returns to the
        // foreground, for example after adding an address.
        getMyAddress("consignee/lst");


    }
    @Override
    public void onClick(View v) {

    }


    /**
     * Sends user_id and token as query params; code 1 rebuilds adds from data.consignees, -403
     * sends the user to login, and any other code toasts the server's error text.
     */
    public void getMyAddress(String api) {
        RequestParams params = new RequestParams();
        params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
        params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
        HttpUtil.get(api, params, new AsyncHttpResponseHandler() {
            public void onSuccess(String response) {
                LogUtil.d("+++我的地址+++调用成功！", response);
                if(adds==null){
                    adds=new ArrayList<EditAddress>();
                }
                else {
                    // Clearing before parsing keeps a reload from duplicating entries. It happens
                    // before the code is checked, so an error reply also empties the list.
                    adds.clear();
                    adapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jObject = new JSONObject(response);
                    // getInt throws when "code" is missing; the catch below swallows it, leaving
                    // the list already cleared.
                    int code = jObject.getInt("code");
                    if (code != 1) {
                        // On -403 the screen finishes before opening login, so pressing back from
                        // login does not return to this list.
                        if (code==-403){
                            finish();
                            Toast.makeText(MyConsigneeListActivity.this,"会话已经过期，请重新登录",Toast.LENGTH_SHORT).show();
                            forward(UserLoginActivity.class);
                        }
                        else {
                            String error = jObject.getString("error");
                            Toast.makeText(MyConsigneeListActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        JSONObject jo = jObject.optJSONObject("data");
                        // A success reply without data or without a consignees array leaves the
                        // list empty.
                        if(jo == null || jo.optJSONArray("consignees") == null)
                            return;
                        defaultId = jo.optString("default_consignee_id");
                        JSONArray jArray = jo.getJSONArray("consignees");
                        if (jArray.length() != 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject obj = jArray.getJSONObject(i);
                                String consignee_id = obj.optString("consignee_id");
                                String sname = obj.optString("name");
                                String sphone = obj.optString("phone");
                                String szip = obj.optString("zip");
                                String sProvince = obj.optString("province_name");
                                String sCity = obj.optString("city_name");
                                String sDistrict = obj.optString("district_name");
                                String str_district_id=obj.optString("district_id");
                                int district_id =0;
                                // An empty district_id or the text "null" keeps 0; "310101" parses
                                // to 310101, and a non-numeric value throws and ends the loop.
                                if(!(str_district_id.equals("")||str_district_id.equals("null"))){
                                    district_id = Integer.parseInt(str_district_id);
                                }
                                String saddress = obj.optString("street");
                                boolean isDefault = false;
                                if (consignee_id.equals(defaultId))
                                    isDefault = true;
                                // A missing or non-numeric consignee_id makes parseInt throw, so
                                // entries after it are skipped and setList below is not reached.
                                adds.add(new EditAddress(Integer.parseInt(consignee_id), sname, sphone, szip, saddress, sProvince, sCity, sDistrict,
                                        district_id, isDefault));
                            }
                        }
                        // Passes back the list the adapter already holds, then notifies so the
                        // rebuilt rows are drawn.
                        adapter.setList(adds);
                        adapter.notifyDataSetChanged();
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure does not clear adds, so rows from the previous load stay visible.
            public void onFailure(Throwable error, String content) {
                showNetworkEerror(error);
                }
        });
    }
    /**
     * An id of 0 is ignored. On code 1 the reply is only logged, and adds and the adapter are left
     * unchanged.
     */
    public void getRemoveAddress(int consignee_id) {
        if (consignee_id==0)
            return;
        String url = "consignee/del?user_id="
                + userInfo.getUserId()
                + "&token="
                + userInfo.getToken()
                + "&consignee_id="
                + consignee_id;
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    // optInt yields 0 when "code" is absent, so such a reply takes the error-toast
                    // branch.
                    int code = jObject.optInt("code");
                    if (code != 1) {
                        String error = jObject.optString("error");
                        Toast.makeText(MyConsigneeListActivity.this, error, Toast.LENGTH_SHORT).show();
                    } else {
                        LogUtil.d("++删除收貨地址++调用成功！", response);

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
     * No id check here, and the reply is only logged, not parsed, so defaultId and the rows stay
     * as they were.
     */
    public void setDefaultConsignee(int consignee_id) {
        String url = "consignee/set_default?user_id="
                + userInfo.getUserId()
                + "&token="
                + userInfo.getToken()
                + "&consignee_id="
                + consignee_id;

        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.d("CONSIGNEE", response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.e("CONSIGNEE", "error" + error.toString());
                // Connection failures here show a ToastUtil message instead of going through
                // showNetworkEerror.
                ToastUtil.showInfo(getApplicationContext(), "服务器连接失败，请检查您的网络！",false);
            }
        });
    }
}
