/*
 * Hosts the app's five main screens as fragments in a bottom tab bar. It also gives other code
 * helpers to switch tabs, pass a Bundle and change the count badge on each tab. initData restores
 * the default estate from saved preferences. initView builds the tabs and selects the one named by
 * the "tab_index" extra. A second back press within five seconds ends the process.
 */
package com.soldevik.pinlife.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.Estate;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.fragment.EstateFragment;
import com.soldevik.pinlife.fragment.FutureFragment;
import com.soldevik.pinlife.fragment.HouseFragment;
import com.soldevik.pinlife.fragment.PersonalFragment;
import com.soldevik.pinlife.fragment.ShopFragment;
import com.soldevik.pinlife.util.ActivityStackControlUtil;
import com.soldevik.pinlife.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: TabHostActivity
 * @Description: 主导航按钮类
 */
@SuppressWarnings("deprecation")
public class TabHostActivity extends BaseActivity {

	// 定义FragmentTabHost对象
	private FragmentTabHost tabHost;

	// 布局加载器
	private LayoutInflater inflater;
	// 定义数组来存放Fragment界面
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { HouseFragment.class,
			FutureFragment.class, EstateFragment.class, ShopFragment.class,
			PersonalFragment.class };

	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.real_estate_btn,
			R.drawable.real_future_btn, R.drawable.property_btn,
			R.drawable.life_btn, R.drawable.personal_btn };

	// Tab选项卡的文字tag标签
	private String mTextviewArray[] = { "1", "2", "3", "4", "5" };

	// 用于向Fragment传递值
	private Bundle bundle;

	/**
	 * Tab selected first, read from the "tab_index" intent extra and defaulting to 0.
	 */
	private int currentTab;

	/**
	 * One badge per tab, filled in getTabItemView; its indexes line up with fragmentArray, so tab
	 * arguments to increment and decrement must be 0 to 4.
	 */
	private BadgeView badegView[] = new BadgeView[5];

	/**
	 * Time of the last back press that showed the exit prompt; because it starts at 0, the first
	 * press always shows the prompt.
	 */
	private long exitTime = 0;

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initData() {
		loadDefaultEstates();
	}

	/**
	 * 加载默认的园区信息
	 */
	private void loadDefaultEstates() {
		String estate_name = PsPushUserData.getData(this, "estate_name");
		String estate_id = PsPushUserData.getData(this, "estate_id");
		// Estate.DEFAULT is set only when both values are stored and the id is non-empty; a
		// non-numeric id makes parseInt throw NumberFormatException.
		if (estate_name != null && estate_id != null && !"".equals(estate_id)) {
			Estate.DEFAULT = new Estate(estate_name, Integer.parseInt(estate_id));
		}
	}

	@Override
	protected void initEvent() {

	}

	@Override
	@SuppressLint("NewApi")
	protected void initView() {

		// Paired with ActivityStackControlUtil.remove in onDestroy.
		ActivityStackControlUtil.add(this);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.currentTab = getIntent().getIntExtra("tab_index", 0);
		inflater = LayoutInflater.from(this);

		// 实例化TabHost对象，得到TabHost
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);

		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {

			// The tag strings, drawables and fragment classes are matched by the same index i.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));

			tabHost.addTab(tabSpec, fragmentArray[i], null);
		}

		tabHost.setCurrentTab(currentTab);
		tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		MobclickAgent.openActivityDurationTrack(false);
	}

	private View getTabItemView(int index) {

		View view = inflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setBackgroundResource(mImageViewArray[index]);
		// Each tab gets a badge starting at "0" but it is not shown here. Only increment/decrement
		// shows or hides it.
		badegView[index] = new BadgeView(this, imageView);

		badegView[index].setText("0");
		badegView[index].setBadgeMargin(0, 0);
		badegView[index].setBackgroundResource(R.drawable.badge_ifaux);
		badegView[index].setTextSize(12);

		return view;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at 10000 ms after one at 7000 ms is 3000 ms apart, so the app
			// exits; a press at 16000 ms would instead show the prompt again and reset exitTime.
			if (currentTime - exitTime > 5000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				exitTime = currentTime;
			} else {
				// Reports the process end to analytics, finishes the tracked activities, then ends
				// the process with System.exit.
				MobclickAgent.onKillProcess(this);
				ActivityStackControlUtil.finishProgram();// 结束程序
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void replaceCurrentTab(int index) {
		tabHost.setCurrentTab(index);
	}

	public void increment(int tab) {
		increment(tab, 1);
	}

	/**
	 * 消息数加上num，若为0则隐藏
	 */
	public void increment(int tab, int num) {

		// Badge visibility follows the returned value: 0 hides the badge and any other value,
		// negative included, shows it; decrement reuses this method with num negated.
		int n = badegView[tab].increment(num);

		if (n == 0) {
			if (badegView[tab].isShown()) {
				badegView[tab].hide();
			}
		} else {
			if (!badegView[tab].isShown()) {
				badegView[tab].show();
			}
		}

	}

	public void decrement(int tab) {
		decrement(tab, 1);
	}

	/**
	 * 消息数减去num，若是减到0则会隐藏
	 */
	public void decrement(int tab, int num) {
		increment(tab, -num);
	}

	/**
	 * 切换选项卡并保存要传递的数据
	 */
	public void replaceCurrentTab(int index, Bundle bundle) {
		// The bundle is kept for fragments to read through getBundle until it is replaced or set
		// again.
		tabHost.setCurrentTab(index);
		this.bundle = bundle;
	}

	// 用于向Fragment传递数据
	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onClick(View v) {

	}
}
