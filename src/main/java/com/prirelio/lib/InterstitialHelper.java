package com.prirelio.lib;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.e;

/**
 * Interstitial ads for the unit AdConfig.adUnitPrefix + "/" + name.
 */
public class InterstitialHelper {

	/**
	 * showOnLoad shows the ad as soon as it loads; preload starts loading it now, else the caller
	 * loads it with b().
	 */
	public static e create(Context context, String name, final boolean showOnLoad, boolean preload) {
		final e ad = new e(context);
		ad.setAdUnitId(AdConfig.adUnitPrefix + "/" + name);
		ad.setAdListener(new AdListener() {
			public void a() {
				if (showOnLoad) {
					ad.show();
				}
			}
		});
		if (preload) {
			ad.b();
		}
		return ad;
	}

	/** Shows the ad when it is loaded, else loads it and shows it once loaded. */
	public static void show(Activity activity, final e ad) {
		if (ad.isLoaded()) {
			ad.show();
		} else {
			ad.setAdListener(new AdListener() {
				public void a() {
					ad.show();
				}
			});
			ad.b();
		}
	}
}
