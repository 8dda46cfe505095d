// Stand-in for the AdMob SDK's ad request: Builder.a() builds one. It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
