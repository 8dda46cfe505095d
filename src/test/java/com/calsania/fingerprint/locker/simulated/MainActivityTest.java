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
import android.widget.Button;

import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher screen, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String interstitialShown() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void startsWithButtonsBannerStartUpAdPushAndKeyService() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Preview", ((Button) main.findViewById(R.id.preview)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.adlayout).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the start-up dialog ad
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
		main.findViewById(R.id.moerapps).performClick();
		assertEquals("market://search?q=pub:SampleDev", shadowOf(main).getNextStartedActivity().getDataString());
		// The top apps interstitial is preloaded: it shows at once, then loads again for the next.
		for (int i = 0; i < 2; i++) {
			int shown = ShadowDialog.getShownDialogs().size();
			main.findViewById(R.id.topapps).performClick();
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertEquals("Ad: ca-app-pub-0000000000000000/TOP_APPS_INTERSTITIAL_ID", interstitialShown());
		}
	}

	@Test
	public void backAsksToExitAndOkFinishes() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit?", shadowOf(exit).getMessage().toString());
		assertFalse(main.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
