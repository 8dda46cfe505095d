/*
 * Runs as a sticky background service that puts this app's lock screen in place of the system
 * keyguard. Its receiver starts LockActivity when the screen turns off and disables the system
 * keyguard when the screen turns on, as long as the lock is enabled. The KeyguardLock lives in a
 * static field so LockActivity can toggle it through the static methods. Those methods do nothing
 * until onCreate has created the lock.
 */
package com.calsania.fingerprint.locker.simulated;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;

public class KeyService extends Service{

	
	private ScreenReceiver screenReceiver;
	private TelephonyManager telephonyManager;
	private static KeyguardManager.KeyguardLock keyguardLock;
	
	public static void disableKeyguard() {
	    if (keyguardLock != null) {
	      keyguardLock.disableKeyguard();
	    }
	  }
	  
	  public static void enableKeyguard() {
	    if (keyguardLock != null) {
	      keyguardLock.reenableKeyguard();
	    }
	  }
	
	private final class ScreenReceiver extends BroadcastReceiver {
		  
		  public void onReceive(Context context, Intent intent) {
		    // Only SCREEN_ON and SCREEN_OFF are registered, so the else branch handles screen-off.
		    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
		      checkKeyguardState();
		    } else {
		    	launchLockActivity();
		    }
		  }

		}

	/**
	 * The system keyguard is disabled while it is showing and this app's lock is enabled, and
	 * re-enabled whenever the lock is not: a disabled keyguard never shows.
	 */
	private void checkKeyguardState() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if(isScreenLockEnabled()){
			if(keyguardManager.inKeyguardRestrictedInputMode()){
				disableKeyguard();
			}
		} else {
			enableKeyguard();
		}
	}
	

	 @Override
	public void onCreate() {
		 super.onCreate();
		 screenReceiver = new ScreenReceiver();
		 IntentFilter intFilter = new IntentFilter();
		 intFilter.addAction(Intent.ACTION_SCREEN_ON);
		 intFilter.addAction(Intent.ACTION_SCREEN_OFF);
		 registerReceiver(screenReceiver, intFilter);
		 
		 telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		 // Created before checkKeyguardState runs, so the static toggles have a lock to act on.
		 keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("LockScreen");
		 checkKeyguardState();
	}
	 
	@Override
	 public void onDestroy() {
		 super.onDestroy();
		 unregisterReceiver(screenReceiver);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null && intent.hasExtra("start_lock")){
			launchLockActivity();
		}
		// START_STICKY lets the system recreate the service after killing it, possibly with a null
		// intent, which the null check above handles.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	private void launchLockActivity() {
		// No lock screen is started while a call is ringing or in progress.
		if(telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE){
			return;
		}
		
		if(isScreenLockEnabled()){
			 Intent intent = new Intent();
			 intent.setClass(this, LockActivity.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(intent);
		}
	}
	
	private boolean isScreenLockEnabled() {
		// The lock counts as enabled when the key is absent; packageName_preferences is the
		// default file that the preference screen writes.
		SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("key_enable_screen", true);
	}
	
}
