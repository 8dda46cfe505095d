/*
 * Dispatches the host screen's numeric messages to the ad calls in AdSdk and AdHelper. The
 * no-argument Handler binds to the looper of the thread that builds the controller, so it must be
 * built on a thread with a looper, normally the UI thread. The host posts through getHandler, and
 * codes not listed fall through the switch and are dropped. The controller keeps the activity for
 * the dialogs it builds, and destroy clears the queue when that activity goes away.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Turns the host screen's messages into ads: 0 the start-up dialog ad, 3 an exit confirmation,
 * 5 more apps, 101 the dialog ad, 102 the app wall, 104 and 105 show and hide the fullscreen ad.
 */
public class AdController {
	private final Activity activity;

	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 101:
				AdSdk.showDialogAd(activity);
				break;
			case 3:
				new AlertDialog.Builder(activity)
						.setMessage("Exit?")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// OK finishes the host activity; cancel only closes the dialog.
								activity.finish();
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
				break;
			case 5:
				AdHelper.showMoreApps(activity);
				break;
			case 102:
				AdSdk.showAppWall(activity);
				break;
			case 104:
				AdSdk.showFullscreen(activity);
				break;
			case 105:
				AdSdk.hideFullscreen();
				break;
			}
		}
	};

	public AdController(Activity activity) {
		this.activity = activity;
	}

	public Handler getHandler() {
		return handler;
	}

	/** Nothing is held while the screen is paused, so there is nothing to take up again. */
	public void resume() {
	}

	/** Drops the messages not handled yet, so no ad opens over a closed screen. */
	public void destroy() {
		// A null token removes every pending message and posted runnable on this handler at once.
		handler.removeCallbacksAndMessages(null);
	}
}
