/*
 * Home screen of the estate section. It shows a list of estate notices, a rolling banner of estate
 * photos, and buttons that open other screens. initView inflates the layout, binds the list to an
 * adapter over comms and starts the photo request. initData then requests the first page of
 * notices, two items per page. The photo, notice and facility requests all read the estate id
 * saved in PsPushUserData and send it to the server. Async HTTP handlers parse the JSON replies,
 * then update the list or banner or open the next activity with a Bundle.
 */
package com.soldevik.pinlife.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.BaseActivity;
import com.soldevik.pinlife.activity.EstateAnnouncementListActivity;
import com.soldevik.pinlife.activity.EstateAroundServiceActivity;
import com.soldevik.pinlife.activity.EstateFamilyActivity;
import com.soldevik.pinlife.activity.EstateLifeServiceActivity;
import com.soldevik.pinlife.activity.EstateNoticeDetailActivity;
import com.soldevik.pinlife.adapter.NotifyAdapter;
import com.soldevik.pinlife.bean.CommunityNotify;
import com.soldevik.pinlife.bean.PopWindow;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.handler.DpAsyncHttpResponseHandler;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.widget.ImageRollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstateFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * This is the list given to NotifyAdapter in initView, and onItemClick indexes into it by list
     * position.
     */
    private List<CommunityNotify> comms;
    private CommunityNotify comm;
    private List<PopWindow> pops;
    private NotifyAdapter adapter;//适配器对象
    private Button btnNotify;
    private ImageButton cam,shop,service;
    private ImageRollView imageRollView;
    private ArrayList<String> imageList = null;
    /**
     * Read again on each tap of the shop button, as the estate can be chosen while this fragment
     * lives.
     */
    String  name=PsPushUserData.getData(getActivity(),"estate_name");


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notify:
                forward(EstateAnnouncementListActivity.class);
                break;
            case R.id.cam:
                forward(EstateFamilyActivity.class);
                break;
            case R.id.shop:
                name=PsPushUserData.getData(getActivity(),"estate_name");
                // An empty name shows a toast asking the user to choose an estate instead of
                // opening the around-service screen.
                if(name.length()==0){
                    Toast.makeText(getActivity(),"请选择小区!",Toast.LENGTH_LONG).show();
                }else {
                    forward(EstateAroundServiceActivity.class);
                }

                break;
            case R.id.service:
                // Does not open a screen directly. getPhone fetches the facility data first and
                // opens EstateLifeServiceActivity only when the reply has code 1.
                getPhone("facility/lst");
                break;
        }

    }

    @Override
    protected void initData() {
        //页面打开后获取社区公告
        requestGetEstateNotice("home/notice_list");
    }

    @Override
    protected void initEvent() {
        //给按钮注册点击事件
        btnNotify.setOnClickListener(this);
        //给按钮注册点击事件
        cam.setOnClickListener(this);
        //给按钮注册点击事件
        shop.setOnClickListener(this);
        //给按钮些点击事件
        service.setOnClickListener(this);
        //给listview添加事件
        listView.setOnItemClickListener(this);
    }

    @Override
    protected View initView() {
        View view = getInflater().inflate(R.layout.fragment2, null);
        //得到控件
        btnNotify = (Button) view.findViewById(R.id.btn_notify);
        listView = (ListView) view.findViewById(R.id.list_notify);
        cam=(ImageButton)view.findViewById(R.id.cam);
        shop=(ImageButton)view.findViewById(R.id.shop);
        service=(ImageButton)view.findViewById(R.id.service);
        // comms exists before any request, so the adapter starts with an empty list and the notice
        // handler refills this same instance.
        comms = new ArrayList<>();
        adapter = new NotifyAdapter(comms, getActivity());
        listView.setAdapter(adapter);

        // 公告通过imageRollView控件进行图片轮播展示。
        imageRollView = (ImageRollView) view.findViewById(R.id.imageRollView);
        // The photo request starts as soon as the view is built, before initData asks for notices.
        // Its handler needs the host to be a BaseActivity.
        loadImgs(view,imageRollView);
        return view;
    }


    private void loadImgs(View view,final ImageRollView imageRollView) {

        imageList = new ArrayList<>();

        String estate_id= PsPushUserData.getData(getActivity(),"estate_id");
        // Here estate_id goes into the query string by hand, while the notice and facility
        // requests pass it through RequestParams.
        String url = "home/estate?estate_id="+estate_id;
        HttpUtil.get(url, new DpAsyncHttpResponseHandler((BaseActivity)getActivity()) {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("获取小区信息接口", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    // Any code other than 1 counts as an error. Its error text is shown as a
                    // toast, and the banner is not initialised.
                    if (code != 1) {
                        String error = json.optString("error");
                        LogUtil.e("获取小区信息接口", error);
                        Toast.makeText(EstateFragment.this.getActivity(),error, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray photoArr = json.optJSONObject("data").optJSONArray("photos");
                        // An empty photos array skips initImageRollView entirely.
                        if(photoArr.length() > 0) {
                            for(int i=0 ; i<photoArr.length() ; ++i) {
                                String base_url = photoArr.optJSONObject(i).optString("base_url");
                                // Entries with an empty base_url are dropped, so the banner can
                                // hold fewer images than the array. For example, three photos with
                                // one blank give a list of two.
                                if(!base_url.equals("")) {
                                    imageList.add(base_url);
                                }
                            }
                            // imageList was created anew when loadImgs started, so the banner gets
                            // only the images from this reply.
                            imageRollView.initImageRollView(imageList, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // initView has created imageRollView before onResume runs, so playback runs while the
        // fragment is resumed and stops in onPause.
        imageRollView.canPlay(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        imageRollView.canPlay(false);
    }



    @Override
    protected void initTitleBar() {
        setTitle("品家园");
    }
    //初始化社区公告
    public void requestGetEstateNotice(String url){

        // Requests page 1 with page_size 2, so two notices are asked for.
        RequestParams params=new RequestParams();
        String id=PsPushUserData.getData(getActivity(),"estate_id");
        params. add("estate_id",id);
        params. add("page","1");
        params. add("page_size","2");

        HttpUtil.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                //将返回的Json数据解析

                if(comms==null){
                    comms=new ArrayList<>();
                }else {
                    // Clearing instead of replacing keeps the list the adapter was built with.
                    // setList below then hands it that same list.
                    comms.clear();
                }
                try {
                    JSONObject jb=new JSONObject(response);
                    // If data is missing or not an array, getJSONArray throws JSONException and
                    // the catch only prints it. comms is then left cleared and the adapter is not
                    // notified.
                    JSONArray jArray=jb.getJSONArray("data");
                    if(jArray.length()!=0){
                        for(int i=0;i<jArray.length();i++){
                            JSONObject jo=jArray.getJSONObject(i);
                            int id=jo.optInt("id");
                            String name=jo.optString("title");
                            String date=jo.optString("created_at");
                            comm=new CommunityNotify(id,name,date);
                            comms.add(comm);
                        }
                    }
                    adapter.setList(comms);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // A failed notice request is ignored, and the list keeps its current items.
            @Override
            public void onFailure(Throwable error, String content) {
            }


        });
    }
    //点击事件*************************************
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The click position is used as an index into comms, the list backing the adapter.
       CommunityNotify comm=comms.get(position);
        Log.d("sofier",comm.toString());
        Bundle bundle=new Bundle();
        // The notice travels to EstateNoticeDetailActivity as a Serializable under the key comm.
        bundle.putSerializable("comm",comm);
        forward(EstateNoticeDetailActivity.class,bundle);
    }



    /**
     * Fetches facility data for the saved estate. When the reply has code 1, it opens
     * EstateLifeServiceActivity with that data.
     */
    public void getPhone(String url){
        RequestParams params=new RequestParams();
        String id=PsPushUserData.getData(getActivity(),"estate_id");
        params. put("estate_id",id);
        HttpUtil.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.d("调用成功！",response);
                if(pops==null){
                    pops=new ArrayList<>();
                }else {
                    pops.clear();
                }
                try {
                    JSONObject jObject=new JSONObject(response);
                    int code=jObject.optInt("code");
                    // A code other than 1 shows the server's error text and opens nothing.
                    if (code != 1) {
                        String error = jObject.optString("error");
                        Toast.makeText(getActivity(),error, Toast.LENGTH_SHORT).show();
                    } else {
                        // optString turns the data value into its JSON text, whether it is an
                        // object or an array, so the next screen receives it unparsed as a string
                        // under data.
                        String data=jObject.optString("data");
                        Bundle bundle=new Bundle();
                        bundle.putString("data",data);
                        forward(EstateLifeServiceActivity.class,bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            //请求失败，返回信息
            @Override
            public void onFailure(Throwable error, String content) {
                ((BaseActivity)getActivity()).showNetworkEerror(error);
            }
        });

    }
}
