/*
 * Starts KeyService with the start_lock extra set to true for any broadcast this receiver gets,
 * whatever its action.
 */
package com.calsania.fingerprint.locker.simulated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {

	public void onReceive(Context c, Intent in) {
		Intent service = new Intent(c, KeyService.class);
		service.putExtra("start_lock", true);
		service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startService(service);
	}
}
