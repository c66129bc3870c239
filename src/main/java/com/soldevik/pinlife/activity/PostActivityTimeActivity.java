/*
 * Shows a form for joining an activity, with start and end time labels, headline and content
 * inputs and previous and next buttons. The init hooks set the title and back button, inflate
 * post_activity_time and look up the views, then register this activity as the listener for both
 * buttons. onClick switches on the pressed view's id, and its only branch is a default that
 * returns.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevik.pinlife.R;

public class PostActivityTimeActivity extends BaseActivity {

    private TextView tvStartTime;
    private TextView tvOverTime;
    private EditText edtxtActivityHeadline;
    private EditText edtxtActivityContent;
    private Button btnLast;
    private Button btnNext;

    @Override
    protected void initTitleBar() {
        setTitle("参加活动");
        setLeftButtonDefaultClick();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.post_activity_time);
        tvStartTime=(TextView)findViewById(R.id.tv_id_start_time);
        tvOverTime=(TextView)findViewById(R.id.tv_id_over_time);
        edtxtActivityHeadline=(EditText)findViewById(R.id.edtxt_activity_headline);
        edtxtActivityContent=(EditText)findViewById(R.id.edtxt_activity_content);
        btnLast=(Button)findViewById(R.id.btn_id_last);
        btnNext=(Button)findViewById(R.id.btn_id_next);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Both buttons share one listener, so onClick can only tell them apart by getId().
        btnLast.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                return;
        }
    }
}
