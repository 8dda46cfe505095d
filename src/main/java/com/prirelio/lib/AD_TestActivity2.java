/*
 * Fills the screen with a single FeatureView built in code, with no layout or attributes.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * The demo's next page: a banner on its own.
 */
public class AD_TestActivity2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FeatureView(this, null));
	}
}
