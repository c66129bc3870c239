/*
 * Lets a user claim a house as its owner. The estate comes from stored user data, the
 * ItemAddSpinners widget picks the block, floor and house within it, and the user types a real
 * name. Submitting checks both inputs, then sends the house id and name with the stored
 * credentials to auth/new_house. On success the chosen house id is stored under houseId and the
 * screen closes. The submit button is disabled while the request runs and re-enabled in either
 * callback.
 */
package com.soldevik.pinlife.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.Estate;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.ItemAddSpinners;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房主确认
 */
public class HouseOwnerAuthActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{
    private TextView mTvCommunity;
    private ItemAddSpinners mItemAddSpinners;
    private EditText mEtName;
    private Button mBtnSubmit;
    /**
     * Back button from this layout; tapping it finishes the screen.
     */
    private Button left;
    /**
     * Filled from Tool/estates; each successful response clears and refills it.
     */
    private List<Estate> mEstates;

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.owner_make_sure_activity);
        mTvCommunity = (TextView) findViewById(R.id.tv_community);
        mEtName = (EditText) findViewById(R.id.et_name);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mItemAddSpinners = (ItemAddSpinners) findViewById(R.id.as_spinners);
        // The block, floor and house spinners are reached through static fields of ItemAddSpinners
        // and given the short background.
        ItemAddSpinners.mSpBlocks.setBackgroundResource(R.drawable.owner_bg_short_a);
        ItemAddSpinners.mSpFloor.setBackgroundResource(R.drawable.owner_bg_short_a);
        ItemAddSpinners.mSpHouse.setBackgroundResource(R.drawable.owner_bg_short_a);
        left=(Button) findViewById(R.id.owner_left);
    }

    @Override
    protected void initData() {
        String estateName=PsPushUserData.getData(HouseOwnerAuthActivity.this, "estate_name");
        String id=PsPushUserData.getData(HouseOwnerAuthActivity.this, "estate_id");
        // Integer.parseInt throws NumberFormatException if the stored estate_id is null or not
        // numeric, so it must be set before this screen opens.
        mItemAddSpinners.populate(new Estate(estateName, Integer.parseInt(id)));

        mTvCommunity.setText(estateName);
    }

    @Override
    protected void initEvent() {
        mBtnSubmit.setOnClickListener(this);
        left.setOnClickListener(this);
        // The estate list request is sent here, alongside the click wiring.
        getEstate("Tool/estates");
    }

    public void getEstate(String url){
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.d("获取小区列表调用成功！", response);
                // Created on the first response and cleared on later ones, so repeated calls do
                // not duplicate estates.
                if (mEstates == null) {
                    mEstates = new ArrayList<Estate>();
                }else{
                    mEstates.clear();
                }
                try {
                    JSONObject jObject = new JSONObject(response);
                    // A missing data key throws, and the catch leaves mEstates empty or partly
                    // filled.
                    JSONArray jArray = jObject.getJSONArray("data");
                    if (jArray.length() != 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jo = jArray.getJSONObject(i);
                            int id = jo.optInt("id");
                            String name = jo.optString("name");
                            mEstates.add(new Estate(name, id));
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
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.owner_left:
                finish();
                break;
            case R.id.btn_submit:
                submit("auth/new_house");
                break;
            default:
                break;
        }
    }

    private void submit(String url) {
        // Checks run in order, house selection first and then the name; only the first failing
        // check shows a toast.
        if (mItemAddSpinners.getSelectHose() == null) {
            ToastUtil.showInfo(getApplicationContext(), "请输入您的具体地址", false);

        } else if (TextUtils.isEmpty(mEtName.getText().toString())) {

            ToastUtil.showInfo(getApplicationContext(), "请输入您的姓名", false);

        } else {
            // Disabled so a second tap cannot send another submission while this one is pending.
            mBtnSubmit.setEnabled(false);
            RequestParams params = new RequestParams();
            params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
            params.add("token", DbLocation.getInstance().getKeyValue("user_token"));

            params.add("house_id", String.valueOf(mItemAddSpinners.getSelectHose().getId()));
            params.add("real_name", mEtName.getText().toString());

            HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    mBtnSubmit.setEnabled(true);
                    Log.d("调用成功！", response);
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // -403 means the session expired: close this screen and open login.
                        if (jObject.optInt("code") == -403) {
                            finish();
                            ToastUtil.showInfo(getApplicationContext(),
                                    "会话已经过期，请重新登录", false);
                            forward(UserLoginActivity.class);
                        } else {
                            // Example: code 0, including a missing code, or -1 counts as failure;
                            // 1 or higher counts as success.
                            if(jObject.optInt("code") < 1){
                                ToastUtil.showInfo(getApplicationContext(), "提交失败！请稍后再试！", false);
                            }else{
                                // The spinner selection is read again at response time, and the
                                // stored id is what HouseInfoActivity later sends as house_id.
                                PsPushUserData.setData(HouseOwnerAuthActivity.this, "houseId",
                                        String.valueOf(mItemAddSpinners.getSelectHose().getId()));
                                ToastUtil.showInfo(getApplicationContext(), "提交成功，等待后台审核！", false);
                                HouseOwnerAuthActivity.this.finish();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showInfo(getApplicationContext(), "提交失败！请稍后再试！", false);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Re-enabled so the user can retry after a network failure.
                    mBtnSubmit.setEnabled(true);
                    showNetworkEerror(error);
                }
            });
        }
    }

    /**
     * Colors the selected item's text white; the item view is cast to TextView.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int postion, long arg3) {
        ((TextView) view).setTextColor(Color.WHITE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
