/*
 * Static helpers shared by the ad code: host app identity, a private preferences file, a network
 * check, store links and resource-id lookups by name. appName and packageName keep their initial
 * values until init runs, so init must come before anything reads them. openMarket is the one path
 * to the store: "more apps" and every ad selection end there.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

public class AdHelper {
	/** The host app's name and package, set by init; the share text names them. */
	public static String appName = "";
	public static String packageName = "";

	public static void init(Context context) {
		packageName = context.getPackageName();
		appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** The library's own preferences, apart from the host's. */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("prirelio_lib", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes to disk before returning, so a read right after sees the value; its
		// boolean result is ignored.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** False until the "verified" flag is set in the library's preferences. */
	public static boolean isVerified(Context context) {
		return getBoolean(context, "verified", false);
	}

	/** Ads are shown only while a network is connected. */
	public static boolean canShowAd(Context context) {
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline.
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showMoreApps(Context context) {
		openMarket(context, "market://search?q=pub:" + AdConfig.developerName);
	}

	/**
	 * Shows the same dialog ad that messages 0 and 101 open through AdController.
	 */
	public static void showPopup(Activity activity) {
		AdSdk.showDialogAd(activity);
	}

	public static int getViewId(Context context, String name) {
		// getIdentifier returns 0 when the host package has no id of that name, and callers get
		// that 0 as it is.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	/** Opens a store link, or tells that no store app can, as FeatureView does. */
	static void openMarket(Context context, String uri) {
		try {
			// If no installed app handles the market scheme, startActivity throws and a centred
			// toast shows instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(context, "Market Not Work", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}
}
