/*
 * Splash screen that holds for two seconds and then routes the user. onCreate initialises the
 * kernel, starts a countdown, loads server hosts from manifest metadata and restores the saved
 * estate id. When the timer finishes, a first-start flag in private preferences chooses between
 * ActivityStart and TabHostActivity. onDestroy cancels the timer.
 */
package com.soldevik.pinlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.KernelManager;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.common.PsPushUserData;

public class ActivityWelcome extends Activity {
	
	private CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		// Uses the application context so the kernel does not hold a reference to this short-lived
		// splash activity.
		KernelManager._GetObject().init(getApplicationContext());
		// Runs 2000 ms in total with 1000 ms ticks; only onFinish does any work.
		mTimer = new CountDownTimer(2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				
				SharedPreferences pref = getSharedPreferences(
						"com.appuser.pinlife.config_file", MODE_PRIVATE);
				// Defaults to true, so on a fresh install the key is absent and the first branch
				// runs once before the flag is written as false.
				boolean isFirstStart = pref.getBoolean("first_start", true);
				if (isFirstStart) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("first_start", false);
					editor.commit();
					startActivity(new Intent(getApplicationContext(),
							ActivityStart.class));
				} else {
					startActivity(new Intent(getApplicationContext(),
							TabHostActivity.class));
				}
				// Removes the splash from the back stack so Back cannot return to it.
				finish();
			}
		};
		mTimer.start();
		
		// The hosts are set right after the timer starts, but the timer cannot finish for two
		// seconds, so the next screen sees these values.
		GlobalValue.PSH_SERVER_HOST = KernelManager.getAppMetaDataValue("PSH_SERVER_HOST", "https://api.backend.example/");
		GlobalValue.PSH_SERVER_HOST_H5 = KernelManager.getAppMetaDataValue("PSH_SERVER_HOST_H5", "https://h5.backend.example/");
		
		String estate_id=PsPushUserData.getData(this, "estate_id");
		// An empty saved id leaves CURRENT_ESTATE_ID unchanged; any other value must parse as an
		// integer or parseInt throws.
		if(!estate_id.equals("")) {
			GlobalValue.CURRENT_ESTATE_ID=Integer.parseInt(estate_id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending onFinish from starting the next screen after the splash has been
		// destroyed.
		mTimer.cancel();
	}

}
