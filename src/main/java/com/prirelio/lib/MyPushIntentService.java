/*
 * Runs on the IntentService worker thread, one pushed intent at a time, and posts each one as its
 * own notification.
 */
package com.prirelio.lib;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

/**
 * Turns a pushed message (extras "title" and "text") into a notification that opens the app.
 */
public class MyPushIntentService extends IntentService {
	/**
	 * A static counter gives each notification a new id from 1 up, so none replaces another; it
	 * starts over when the process restarts.
	 */
	private static int notificationCount = 0;

	public MyPushIntentService() {
		super("MyPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.notify(++notificationCount, notification);
	}
}
