/*
 * Drives the settings screen LockMainActivity by calling onPreferenceTreeClick directly, then
 * checks the dialogs, started intents and stored values that follow. Values are read from the
 * default preferences file and from Settings.System. Started activities come from the activity
 * shadow in launch order, so each check consumes the intent it reads. Ads are checked from
 * outside: the banner's listener is called by hand, and the interstitial's listener is compared
 * before and after a click.
 */
package com.calsania.fingerprint.locker.simulated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen, LockMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LockMainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);

	/**
	 * Skips a real tap by calling the click handler with the preference found by key, then idles
	 * so any dialog it posts appears. It returns the last dialog created, which is an older one if
	 * the click opened none.
	 */
	private static AlertDialog click(LockMainActivity settings, String key) {
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String summary(LockMainActivity settings) {
		// The scan-count preference's summary, which shows the stored count.
		return settings.findPreference("key_scan_count").getSummary().toString();
	}

	@Test
	public void scanCountDialogRaisesToTwoSavesOnOkAndKeepsTheStoredCountOnCancelOrBack() {
		LockMainActivity settings = Robolectric.setupActivity(LockMainActivity.class);
		assertFalse(settings.isFinishing());
		ViewGroup banner = settings.findViewById(R.id.adlayout);
		((AdView) banner.getChildAt(0)).getAdListener().onAdLoaded(); // as AdMob tells once an ad loads
		// The banner becomes visible only after the load callback.
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The count is 3 before anything is stored.
		assertEquals("Current count: 3", summary(settings));
		AlertDialog dialog = click(settings, "key_scan_count");
		SeekBar seekBar = dialog.findViewById(R.id.seek_bar);
		// Progress 1 shows 2 because counts below two are raised to two, and the saved value below
		// confirms it.
		seekBar.setProgress(1);
		assertEquals("2", ((TextView) dialog.findViewById(R.id.current_value)).getText().toString());
		// OK saves the shown count and refreshes the summary.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, prefs.getInt("key_scan_count", 0));
		assertEquals("Current count: 2", summary(settings));

		// The later clicks keep using the first dialog and seek bar, so the screen is expected to
		// show the same dialog again rather than build a new one.
		click(settings, "key_scan_count");
		seekBar.setProgress(7);
		// Cancel throws away progress 7, and the bar is set back to the stored count of 2.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, seekBar.getProgress());
		click(settings, "key_scan_count");
		seekBar.setProgress(9);
		// Cancelling the dialog, as Back does, also resets the bar and keeps the stored 2.
		dialog.cancel(); // Back
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, seekBar.getProgress());
		assertEquals(2, prefs.getInt("key_scan_count", 0));
	}

	@Test
	public void timeFormatWritesThe12Or24HourSetting() {
		LockMainActivity settings = Robolectric.setupActivity(LockMainActivity.class);
		// Item 1 writes "24" and item 0 writes "12" into Settings.System.
		shadowOf(click(settings, "key_time_format")).clickOnItem(1);
		assertEquals("24", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
		shadowOf(click(settings, "key_time_format")).clickOnItem(0);
		assertEquals("12", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
	}

	@Test
	public void photoShareOpenLockMoreAppsAndTopApps() {
		LockMainActivity settings = Robolectric.setupActivity(LockMainActivity.class);
		click(settings, "key_select_photo");
		// The photo picker is a chooser wrapping ACTION_GET_CONTENT.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// An OK result carrying a content URI stores that URI string as the photo.
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/photo/7")));
		assertEquals("content://media/photo/7", prefs.getString("key_select_photo", null));

		click(settings, "key_for_share");
		// The share chooser's text links to the app's store page by package name.
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.sampledev.fingerprint.locker.simulated"));

		click(settings, "key_open_lock");
		assertEquals(LockActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(settings, "key_moreapps");
		// More apps opens the store search that AdHelper.showMoreApps builds from
		// AdConfig.developerName.
		assertEquals("market://search?q=pub:SampleDev", shadowOf(settings).getNextStartedActivity().getDataString());
		// popupAd is private, so reflection reads it. An unloaded interstitial makes
		// InterstitialHelper.show set a new listener before loading, and the identity check
		// detects that.
		InterstitialAd topApps = ReflectionHelpers.getField(settings, "popupAd");
		AdListener preloaded = topApps.getAdListener();
		click(settings, "newkey_new_topapps");
		assertNotSame(preloaded, topApps.getAdListener()); // not loaded here: it loads again to show
	}

	@Test
	public void closesItselfUnderAnotherPackage() {
		String own = MainActivity.appPackage;
		// appPackage is static and shared by every test in the process, so the finally block puts
		// it back.
		MainActivity.appPackage = "com.example.other";
		try {
			// A package that doesn't match makes the settings screen finish during setup.
			assertTrue(Robolectric.setupActivity(LockMainActivity.class).isFinishing());
		} finally {
			MainActivity.appPackage = own;
		}
	}
}
