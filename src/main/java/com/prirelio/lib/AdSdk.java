/*
 * Builds ad dialogs straight from the platform dialog classes. At most one dialog or wall is
 * tracked in openDialog and one fullscreen ad in fullscreenDialog, and opening a new one dismisses
 * the old one. All state is static, so a dialog keeps its activity until it is closed, and release
 * closes both kinds. Every click on an ad goes through openStore to AdHelper.openMarket.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The dialog ad, the app wall and the fullscreen ad, over AdProvider's house ads. Picking an ad
 * opens its store page.
 */
public class AdSdk {
	private static Dialog openDialog = null;
	private static Dialog fullscreenDialog = null;
	/** Dialog and fullscreen ads take the house ads in turn. */
	private static int shownCount = 0;

	private static AdInfo nextAd(Activity activity) {
		List<AdInfo> ads = AdProvider.getAds(activity);
		// Round robin over the shared list. With 3 ads, a dialog gets index 0, a fullscreen ad 1,
		// the next dialog 2, then 0 again.
		return ads.get(shownCount++ % ads.size());
	}

	private static void openStore(Activity activity, AdInfo ad) {
		AdHelper.openMarket(activity, "market://details?id=" + ad.packageName);
	}

	public static void showDialogAd(final Activity activity) {
		final AdInfo ad = nextAd(activity);
		// Closing first keeps one tracked dialog, so an app wall open at that moment is dismissed
		// too.
		closeDialog();
		openDialog = new AlertDialog.Builder(activity)
				.setIcon(new BitmapDrawable(activity.getResources(), ad.icon))
				.setTitle(ad.title)
				.setMessage(ad.description)
				.setPositiveButton("Install", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openStore(activity, ad);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static void showAppWall(final Activity activity) {
		final List<AdInfo> ads = AdProvider.getAds(activity);
		String[] titles = new String[ads.size()];
		for (int i = 0; i < titles.length; i++) {
			// Each row reads "title - description", and the click's index points back into the
			// same list.
			titles[i] = ads.get(i).title + " - " + ads.get(i).description;
		}
		closeDialog();
		openDialog = new AlertDialog.Builder(activity)
				.setTitle("Apps")
				.setItems(titles, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openStore(activity, ads.get(which));
					}
				})
				.show();
	}

	public static void showFullscreen(final Activity activity) {
		final AdInfo ad = nextAd(activity);
		// Any fullscreen ad already up is dismissed before the new one replaces it.
		hideFullscreen();
		TextView view = new TextView(activity);
		view.setText(ad.title + "\n\n" + ad.description);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		// The icon sits above the text, and a tap anywhere on the view opens the store page.
		view.setCompoundDrawablesWithIntrinsicBounds(null,
				new BitmapDrawable(activity.getResources(), ad.icon), null, null);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openStore(activity, ad);
			}
		});
		// The black fullscreen theme with no title bar makes the dialog cover the screen. Apart
		// from Back, only hideFullscreen (message 105) or release closes it.
		fullscreenDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		fullscreenDialog.setContentView(view);
		fullscreenDialog.show();
	}

	public static void hideFullscreen() {
		if (fullscreenDialog != null) {
			fullscreenDialog.dismiss();
			fullscreenDialog = null;
		}
	}

	private static void closeDialog() {
		if (openDialog != null) {
			openDialog.dismiss();
			openDialog = null;
		}
	}

	/** Closes whatever ad is open. */
	public static void release() {
		closeDialog();
		hideFullscreen();
	}

	/**
	 * Does exactly what release does.
	 */
	public static void shutdown() {
		release();
	}
}
