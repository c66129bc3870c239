/*
 * Displays the static disclaimer layout under a privacy-and-disclaimer title with the default back
 * button; the data, event and click hooks are left empty.
 */
package com.soldevik.pinlife.activity;

import android.view.View;

import com.soldevik.pinlife.R;

public class SettingDisclaimerActivity extends BaseActivity {

    @Override
    protected void initTitleBar() {
        setTitle("隐私与免责申明");
        setLeftButtonDefaultClick();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.disclaimer);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }
}
