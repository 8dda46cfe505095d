// Stand-in for the AdMob SDK's interstitial ad (short name e; b() loads it). There is no ad network
// here: it loads at once, and show() puts up a plain dialog that names its ad unit.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public final class e {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public e(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Loads the ad and tells the listener. */
	public void b() {
		loaded = true;
		if (adListener != null) {
			adListener.a();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad once; it must be loaded again for the next show. */
	public void show() {
		loaded = false;
		new AlertDialog.Builder(context).setMessage("Ad: " + adUnitId)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
