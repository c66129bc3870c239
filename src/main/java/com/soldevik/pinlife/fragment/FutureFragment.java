/*
 * A paged list of activities with two tab buttons: one lists all activities, the other only those
 * of the user's saved estate. getFuture loads one page of party/lst into the shared parties list.
 * It clears the list first for page 1 and appends for later pages. The pull-to-refresh ListViewXML
 * calls onRefresh and onLoadMore, which set page and call getFuture, and switching tabs sets
 * estateId and then refreshes. Each reply or failure stops the list's refresh and load-more
 * indicators. A successful reply also decides whether more pages may be pulled.
 */
package com.soldevik.pinlife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.PostActivityDetails;
import com.soldevik.pinlife.adapter.ActivityDetailAdapter;
import com.soldevik.pinlife.bean.ActivityDetail;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.widget.ListViewXML;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureFragment extends BaseFragment implements TitleView.OnLeftButtonClickListener, AdapterView.OnItemClickListener, ListViewXML.IXListViewListener {
    //界面控件
    private ListViewXML listView;//活动列表
    private ImageView imgPlus;//添加活动
    private  Button btnActivity,btnGarden;//家园活动／楼上活动

    //数据源
    private List<ActivityDetail> parties;//活动信息对象集合
    /**
     * page is the last page requested. onLoadMore advances it before asking, and a failed
     * load-more steps it back. pageSize 6 is also the size a reply must reach to keep load-more
     * enabled.
     */
    private int page = 1,pageSize = 6;
    //适配器对象
    private ActivityDetailAdapter adapter;
    /**
     * null means no estate filter. The btn_id_garden tab sets it to the saved estate id, and
     * btn_id_activity clears it.
     */
    private String estateId =null;//小区id
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_id_activity:
                estateId = null;

                //改变按钮文字颜色
                btnGarden.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_yellow_right));
                btnActivity.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_whlte_letf));
                btnActivity.setTextColor(getResources().getColor(R.color.light_yellow));
                btnGarden.setTextColor(getResources().getColor(R.color.white));

                // Restarts at page 1, so the list is cleared and reloaded under the new filter.
                onRefresh();

                break;
            case R.id.btn_id_garden:
                // Reads the saved estate id at the moment of the tap.
                estateId = PsPushUserData.getData(getActivity(),"estate_id");

                //改变按钮文字颜色
                btnGarden.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_whlte_right));
                btnActivity.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_yellow_left));

                btnGarden.setTextColor(getResources().getColor(R.color.light_yellow));
                btnActivity.setTextColor(getResources().getColor(R.color.white));

                onRefresh();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so parties and adapter are still null here. getFuture's page-1
        // clearing step allows for this by testing parties for null.
        getFuture(1);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        //给图标添加事件
        imgPlus.setOnClickListener(this);
        btnActivity.setOnClickListener(this);
        btnGarden.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }
    @Override
    protected View initView() {
        View view = getInflater().inflate(R.layout.fragment_activity_details_list, null);
        //实例化图片加载
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(5)
                .build();
        // ImageLoader is a process-wide singleton. This configures it with a weak-reference memory
        // cache and a pool of five threads.
        ImageLoader.getInstance().init(config);
        //获取控件对象
        listView = (ListViewXML) view.findViewById(R.id.list_activity);
        imgPlus = (ImageView) view.findViewById(R.id.img_id_plus);
        btnActivity = (Button) view.findViewById(R.id.btn_id_activity);
        btnGarden = (Button) view.findViewById(R.id.btn_id_garden);
        //数据源
        parties = new ArrayList<>();
        //适配器
        adapter = new ActivityDetailAdapter(parties ,getActivity(),this);
        //listView添加适配器
        listView.setAdapter(adapter);
        return view;
    }



    @Override
    protected void initTitleBar() {
        setTitle("亲子活动");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Subtracts one from the list position before asking the adapter, so the row at position 1
        // maps to item 0.
        ActivityDetail activityDetail = (ActivityDetail)adapter.getItem(position - 1);
        if(activityDetail != null) {
            int id = activityDetail.getActivityId();
            String title = activityDetail.getActivityTitle();
            Intent intent = new Intent(getActivity(), PostActivityDetails.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            // The chosen activity id is also saved under activity_id in PsPushUserData, besides
            // being passed as an intent extra.
            PsPushUserData.setData(getActivity(), "activity_id", String.valueOf(id));
            startActivity(intent);
        }
    }

    public void getFuture(int page){
        String url="party/lst";
        RequestParams params=new RequestParams();
        params.add("page",String .valueOf(page));
        params.add("page_size",String.valueOf(pageSize));
        // The estate filter is sent only on the estate tab. Without it the request carries just
        // page and page_size.
        if(estateId != null){
            params.add("estate_id",String.valueOf(estateId));
        }
        //请求第一页时，清空集合
        if(page == 1 && parties != null && parties.size() > 0){
            parties.clear();
            adapter.notifyDataSetChanged();
        }


        HttpUtil.get(url,params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject=new JSONObject(response);
                    int code=jObject.optInt("code");
                    if(code!=1){
                        // An error code turns load-more off. A later refresh turns it back on only
                        // if that reply brings a full page.
                        listView.setPullLoadEnable(false);
                        refreshStop();
                        String error=jObject.optString("error");
                        Toast.makeText(getActivity(),error, Toast.LENGTH_SHORT).show();

                    }else {
                        JSONArray jArray=jObject.getJSONArray("data");
                        if(jArray.length()!=0){
                            for(int i=0;i<jArray.length();i++){
                                JSONObject obj=jArray.getJSONObject(i);
                                int activityId=obj.optInt("id");
                                String gardenType=obj.optString("store_name");
                                String userName=obj.optString("creator_name");
                                String postTime=obj.optString("created_at");
                                String activityTitle=obj.optString("title");
                                String activityContent=obj.optString("content");
                                String postPeopleNumber=obj.optString("join_count");
                                String activityMoney=obj.optString("cost");
                                String postUserHead=obj.optString("creator_img");
                                String activityImg=obj.optString("logo");
                                ActivityDetail detail = new ActivityDetail(activityId,gardenType, userName,postUserHead,postTime,activityTitle,activityContent,postPeopleNumber,activityMoney,activityImg);
                                detail.setActivityId(activityId);
                                parties.add(detail);
                            }
                        }


                        // parties is the list the adapter was built with, so this hands the
                        // adapter back the same list with the new items added.
                        adapter.setActivtyDetails(parties);
                        adapter.notifyDataSetChanged();
                        refreshStop();
                        // For example, with pageSize 6, a reply of 4 items disables load-more. A
                        // reply of exactly 6 keeps it on, so an empty next page is what turns it
                        // off.
                        if(jArray.length() < pageSize){//不足一页，关闭加载更多
                            listView.setPullLoadEnable(false);
                        }else {
                            listView.setPullLoadEnable(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshStop();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed load-more asks for the same page next time.
                if (page > 1) {
                    // The test reads this call's page argument, but the decrement changes the
                    // field that onLoadMore already advanced. For example, a failed request for
                    // page 3 sets the field back to 2, so the next load-more asks for 3 again.
                    FutureFragment.this.page--;
                }
                refreshStop();
            }
        });
    }

    /**********************************************               ListViewXML接口实现                  ***************************************/
    @Override
    public void onRefresh() {
        // Resetting to 1 is what makes getFuture clear parties before loading.
        page = 1;
        getFuture(page);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: the field advances before the request, which is why the failure path
        // undoes it.
        getFuture(++page);
    }

    /**
     * ListViewXML刷新结束
     */
    private void refreshStop(){
        listView.stopRefresh();
        listView.stopLoadMore();
        // The last-refresh label shows the local time of this stop as month-day
        // hour:minute:second.
        listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss"
                , Locale.getDefault()).format(new Date()));
    }
}
