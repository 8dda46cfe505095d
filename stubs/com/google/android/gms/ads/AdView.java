// Stand-in for the AdMob SDK's banner view: a plain label that names its ad unit once loaded. There
// is no ad network here, so loadAd loads at once and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		setText("Ad: " + adUnitId);
		if (adListener != null) {
			adListener.a();
		}
	}

	/** destroy */
	public void a() {
	}

	/** pause */
	public void b() {
	}

	/** resume */
	public void c() {
	}
}
