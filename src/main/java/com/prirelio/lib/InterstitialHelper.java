/*
 * Wraps the Google Mobile Ads InterstitialAd. create sets the unit id and a listener, and show
 * either shows a loaded ad or replaces that listener with one that shows on load. Because show
 * swaps the listener, the showOnLoad choice made at create stops applying after the first show of
 * an unloaded ad.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ads for the unit AdConfig.adUnitPrefix + "/" + name.
 */
public class InterstitialHelper {

	/**
	 * showOnLoad shows the ad as soon as it loads; preload starts loading it now, else the caller
	 * loads it with loadAd.
	 */
	public static InterstitialAd create(Context context, String name, final boolean showOnLoad, boolean preload) {
		final InterstitialAd ad = new InterstitialAd(context);
		ad.setAdUnitId(AdConfig.adUnitPrefix + "/" + name);
		ad.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (showOnLoad) {
					ad.show();
				}
			}
		});
		if (preload) {
			ad.loadAd(new AdRequest.Builder().build());
		}
		return ad;
	}

	/** Shows the ad when it is loaded, else loads it and shows it once loaded. */
	public static void show(Activity activity, final InterstitialAd ad) {
		if (ad.isLoaded()) {
			ad.show();
		} else {
			ad.setAdListener(new AdListener() {
				public void onAdLoaded() {
					ad.show();
				}
			});
			// Each call on an unloaded ad starts another load request.
			ad.loadAd(new AdRequest.Builder().build());
		}
	}
}
