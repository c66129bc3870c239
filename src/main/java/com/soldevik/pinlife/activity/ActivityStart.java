/*
 * Shows a swipeable guide of four full-screen images, with one enter button that appears only on
 * the last page. onCreate reads the ismy flag once, builds one ImageView page per drawable and
 * hands the pages to ViewPagerAdapter. The page listener toggles the button, and onClick uses the
 * flag to decide whether to open the main tabs before closing.
 */
package com.soldevik.pinlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次启动时由 ActivityWelcome 打开，最后一页的按钮进入主界面。
 * PersonalFragment opens it with the extra "ismy"=true; then the button only closes it, back to
 * where it came from.
 */
public class ActivityStart extends Activity implements View.OnClickListener {

	private int mImages[] = { R.drawable.start_0, R.drawable.start_1,
			R.drawable.start_2, R.drawable.start_3 };

	private ViewPager viewPager;

	private Button enterButton;

	private boolean isMy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_start);
		isMy = getIntent().getBooleanExtra("ismy", false);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		enterButton = (Button) findViewById(R.id.enterButton);

		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < mImages.length; i++) {
			// Each page is inflated with the pager as parent but not attached, so its layout
			// params fit the pager; ViewPagerAdapter adds it when the page is shown.
			ImageView page = (ImageView) inflater.inflate(R.layout.item_start_0,
					viewPager, false);
			page.setImageResource(mImages[i]);
			pages.add(page);
		}
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		// 只有最后一页显示进入按钮
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four images the button shows only at position 3. The listener fires only on
				// page changes, so the button's starting visibility comes from the layout.
				enterButton.setVisibility(position == mImages.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
		enterButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!isMy) {
			startActivity(new Intent(this, TabHostActivity.class));
		}
		// The guide finishes in both cases, so pressing back from the main screen does not return
		// to it.
		finish();
	}
}
