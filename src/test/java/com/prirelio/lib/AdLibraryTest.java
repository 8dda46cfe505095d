/*
 * Robolectric tests drive the ad library's FeatureView banner, the demo MainActivity and the push
 * intent service, all on the main looper. Results are read back through the intents the activities
 * start, the dialogs they show and the notifications they post. The helpers work together: idle
 * advances the looper's clock, shownBanner makes AD_TestActivity2 visible, and title reads the ad
 * name. TITLES and PACKAGES are matched by index.
 */
package com.prirelio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.calsania.fingerprint.locker.simulated.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The ad library: FeatureView, its demo screen and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The two lists pair by index, so a title maps to its store package through indexOf. The tests
	 * also read the list order as the banner's rotation order.
	 */
	private static final List<String> TITLES = Arrays.asList("Flashlight", "Quick Notes", "Compass");
	private static final List<String> PACKAGES = Arrays.asList("com.sampledev.flashlight", "com.sampledev.notes", "com.sampledev.compass");

	/**
	 * Moves the main looper's clock forward by millis and runs every message that falls due.
	 * idle(0) runs only what is due already.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Robolectric adds a screen's window without showing it: show it, as the system does. */
	private static FeatureView shownBanner() {
		AD_TestActivity2 page = Robolectric.setupActivity(AD_TestActivity2.class);
		page.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		idle(0);
		// Assumes FeatureView is the first child of the content frame, so a layout that puts
		// anything before it breaks this cast.
		return (FeatureView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String title(View banner) {
		return ((TextView) banner.findViewById(R.id.banner_appname)).getText().toString();
	}

	@Test
	public void featureViewShowsAnAdOpensItsStorePageAndFlipsToTheNext() {
		FeatureView banner = shownBanner();
		ViewGroup content = (ViewGroup) banner.getParent();
		Activity page = (Activity) banner.getContext();
		// The first ad is not fixed, so the test accepts any of the three titles and derives later
		// expectations from it.
		String first = title(banner);
		assertTrue(first, TITLES.contains(first));
		banner.performClick();
		assertEquals("market://details?id=" + PACKAGES.get(TITLES.indexOf(first)),
				shadowOf(page).getNextStartedActivity().getDataString());

		// A second banner starts one ad further on.
		content.addView(new FeatureView(page, null));
		// Lets the new banner attach and fill before its title is read.
		idle(0);
		// For example, if the first title is "Compass" (index 2), (2 + 1) % 3 is 0, so the new
		// banner must show "Flashlight".
		assertEquals(TITLES.get((TITLES.indexOf(first) + 1) % 3), title(content.getChildAt(1)));

		idle(9000); // past the 8 s interval, and the flip
		// After the flip, the first banner shows the same ad the second banner started on.
		assertEquals(TITLES.get((TITLES.indexOf(first) + 1) % 3), title(banner));
	}

	@Test
	public void featureViewRestsWhileHiddenAndHidesWithoutANetworkUntilItComesBack() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the same network can be restored later in the test.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		FeatureView banner = shownBanner();
		ViewRootImpl window = banner.getViewRootImpl();
		window.dispatchAppVisibility(false); // the page stops
		idle(0);
		// While the window is hidden, no message with code 10001 may wait on refreshHandler.
		assertFalse(banner.refreshHandler.hasMessages(10001));

		// A null active network is what the banner sees as being offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		window.dispatchAppVisibility(true);
		idle(0);
		// Shown again with no network, the banner takes itself out of the layout rather than
		// staying visible and empty.
		assertEquals(View.GONE, banner.getVisibility());

		// Hides the window first so that the following true is a real change of visibility and
		// reaches the banner again.
		window.dispatchAppVisibility(false);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		window.dispatchAppVisibility(true);
		idle(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Back online, the banner becomes visible again and has queued its refresh message.
		assertTrue(banner.refreshHandler.hasMessages(10001));
	}

	@Test
	public void demoScreenButtons() {
		MainActivity demo = Robolectric.setupActivity(MainActivity.class);
		demo.findViewById(R.id.btn_show_enter_ad_dialog).performClick();
		idle(0);
		AlertDialog dialogAd = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's title is one of TITLES, and the expected package is picked from it.
		String title = shadowOf(dialogAd).getTitle().toString();
		dialogAd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("market://details?id=" + PACKAGES.get(TITLES.indexOf(title)), shadowOf(demo).getNextStartedActivity().getDataString());

		demo.findViewById(R.id.btn_show_enter_ad_appwall).performClick();
		idle(0);
		// Item 2 is the third entry, so the app wall must list its ads in TITLES order to open the
		// compass page.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("market://details?id=com.sampledev.compass", shadowOf(demo).getNextStartedActivity().getDataString());

		demo.findViewById(R.id.btn_show_more_apps).performClick();
		idle(0);
		// Only the search prefix is checked, which leaves the publisher name free.
		assertTrue(shadowOf(demo).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

		demo.findViewById(R.id.btn_show_fullscreen).performClick();
		idle(0);
		Dialog fullscreen = ShadowDialog.getLatestDialog();
		assertTrue(fullscreen.isShowing());
		demo.findViewById(R.id.btn_hide_fullscreen).performClick();
		idle(0);
		assertFalse(fullscreen.isShowing());

		demo.findViewById(R.id.btn_enternextactivity).performClick();
		assertEquals(AD_TestActivity2.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());

		// Back does not finish the screen at once; it shows a confirmation whose positive button
		// finishes it.
		demo.onBackPressed();
		idle(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(demo.isFinishing());
	}

	@Test
	public void pushedMessageBecomesANotificationThatOpensTheApp() {
		// handleIntent runs the service's intent handling directly with the title and text extras,
		// with no push server involved.
		Robolectric.buildIntentService(MyPushIntentService.class,
				new Intent().putExtra("title", "News").putExtra("text", "A new version")).create().handleIntent();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("News", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new version", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		// The notification opens the host app's MainActivity, not the library's demo MainActivity.
		assertEquals("com.calsania.fingerprint.locker.simulated.MainActivity",
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
