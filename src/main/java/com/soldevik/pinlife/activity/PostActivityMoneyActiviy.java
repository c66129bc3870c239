/*
 * Shows a form for publishing an activity, with inputs for amount, number of people, phone and
 * address and a post button. The init hooks set the title and back button, inflate the layout and
 * look up the views, then register this activity as the button's listener so presses reach
 * onClick, which dispatches on view id.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevik.pinlife.R;

public class PostActivityMoneyActiviy extends BaseActivity {
    private EditText edtxtActivityMoney;
    private EditText edtxtActivityPeople;
    private EditText edtxtActivityPhone;
    private EditText edtxtActivityAddress;
    private Button btnPost;
    private TextView tvStartTime;




    @Override
    protected void initTitleBar() {
        setTitle("发布活动");
        setLeftButtonDefaultClick();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.post_activity_money_nub);

        edtxtActivityMoney=(EditText)this.findViewById(R.id.edtxt_activity_money);
        edtxtActivityPeople=(EditText)findViewById(R.id.edtxt_activity_people);
        edtxtActivityPhone=(EditText)findViewById(R.id.edtxt_activity_phone);
        edtxtActivityAddress=(EditText)findViewById(R.id.edtxt_activity_address);
        btnPost=(Button)findViewById(R.id.btn_post);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Passing this compiles only because the activity is a View.OnClickListener; the press
        // arrives in onClick and is matched against R.id.btn_post.
        btnPost.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_post:{
                break;
            }
        }
    }
}
