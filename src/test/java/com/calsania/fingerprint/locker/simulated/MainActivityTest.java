/*
 * Starts MainActivity with setupActivity and checks what start-up and each button do: the hidden
 * banner, the start-up dialog ad, push registration, the KeyService start, the launches and the
 * exit dialog on Back. Dialogs are read from ShadowDialog's latest dialog, so checks compare
 * identity to tell a new ad from the start-up one. Timed steps run by advancing the main looper's
 * clock by exact amounts.
 */
package com.calsania.fingerprint.locker.simulated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The launcher screen, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithButtonsBannerStartUpAdPushAndKeyService() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Preview", ((Button) main.findViewById(R.id.preview)).getText().toString());
		ViewGroup banner = main.findViewById(R.id.adlayout);
		// The banner stays gone until its ad loads.
		assertEquals(View.GONE, banner.getVisibility());
		((AdView) banner.getChildAt(0)).getAdListener().onAdLoaded(); // as AdMob tells once an ad loads
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Message 0 has shown a dialog ad by the end of setup.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the start-up dialog ad
		// A push registration id exists once the screen has started.
		assertFalse(UmengRegistrar.getRegistrationId(main).isEmpty());
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(KeyService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void previewOpensTheLockThenThePopupAd() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Dialog startUpAd = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.preview).performClick();
		assertEquals(LockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The popup ad comes exactly 2000 ms after Preview. At 1999 ms the latest dialog is still
		// the start-up ad, and one more millisecond brings a new one that is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertEquals(startUpAd, ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertNotSame(startUpAd, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsMoreAppsAndTopAppsButtons() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.settings).performClick();
		assertEquals(LockMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The id moerapps is taken as the layout names it; the button opens the publisher search.
		main.findViewById(R.id.moerapps).performClick();
		assertEquals("market://search?q=pub:SampleDev", shadowOf(main).getNextStartedActivity().getDataString());
		// AdMob can't load the preloaded interstitial here, so the button loads it again to show it.
		InterstitialAd topApps = ReflectionHelpers.getField(main, "topAppsAd");
		AdListener preloaded = topApps.getAdListener();
		main.findViewById(R.id.topapps).performClick();
		assertNotSame(preloaded, topApps.getAdListener());
	}

	@Test
	public void backAsksToExitAndOkFinishes() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Back opens the exit confirmation, message 3, instead of finishing.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit?", shadowOf(exit).getMessage().toString());
		assertFalse(main.isFinishing());
		// Only OK finishes the activity.
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
