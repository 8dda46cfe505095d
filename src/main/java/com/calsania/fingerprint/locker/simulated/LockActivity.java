/*
 * Shows the lock screen itself and works with KeyService's static keyguard toggles. While the
 * activity exists it listens for two broadcasts. On screen-on it re-applies the keyguard disable,
 * but only if the activity is not resumed and this app's task is on top. On a phone state change
 * it may close itself. onPause re-enables the system keyguard once another app's task is on top,
 * and onResume shows a one-time hint with the saved scan count.
 */
package com.calsania.fingerprint.locker.simulated;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.prirelio.lib.AdHelper;

public class LockActivity extends Activity {

	private LockReceiver lockReceiver;
	private ActivityManager activityManager;
	KeyguardManager keyguardManager;
	/**
	 * Set in onResume and cleared in onPause; the screen-on branch of LockReceiver acts only while
	 * it is false.
	 */
	private boolean isResumed;



	/**
	 * The result depends only on AdHelper.isVerified; when that returns true, the lock screen
	 * stays open.
	 */
	public final void finishIfNotVerified(){
		if(!AdHelper.isVerified(this)){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_main);
		lockReceiver = new LockReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(lockReceiver, intentFilter);
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	}

	private final class LockReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {  
				if (!isResumed) {  
					Log.i("test", " mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName=" + activityManager.getRunningTasks(1).get(0).topActivity.getPackageName());
					if (activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(getPackageName())) {  
						// Re-enable and then disable the keyguard again while this app is on top
						KeyService.enableKeyguard();
						KeyService.disableKeyguard();
					}  
				}  
			} else if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)){
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				// Any state other than idle, that is ringing or off-hook, triggers the
				// verification check.
				if(!TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
					finishIfNotVerified();
				}
			}
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are swallowed, so a receiver that is no longer registered
		// does not break destruction.
		try {
			unregisterReceiver(lockReceiver);
		} catch (Exception e) {}
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		// getRunningTasks(1) returns the top task; the keyguard is re-enabled only when that task
		// belongs to another package.
		if (!activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(getPackageName())) {  
			KeyService.enableKeyguard();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		// The flag defaults to true and is cleared before the toast is shown, so the hint appears
		// on the first resume only, with the scan count defaulting to 3.
		if(AdHelper.getBoolean(this, firstUseKey, true)){
			SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
			AdHelper.putBoolean(this, firstUseKey, false);
			Toast.makeText(this, 
					getResources().getString(R.string.presstoscan, preferences.getInt("key_scan_count", 3)), 
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored on the lock screen
	}
	
	private static String firstUseKey = "firstuse";
}
