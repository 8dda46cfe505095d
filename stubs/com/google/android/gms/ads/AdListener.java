// Stand-in for the AdMob SDK's ad listener, under the short names that the app calls: a() tells
// that an ad has loaded. No AdMob is reached from here.
package com.google.android.gms.ads;

public class AdListener {
	/** An ad has loaded. */
	public void a() {
	}
}
