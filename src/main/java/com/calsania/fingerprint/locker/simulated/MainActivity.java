/*
 * Entry screen that sets the ad library's static configuration, starts KeyService, and offers
 * buttons to preview the lock, open settings and show ads. The static block fills AdConfig before
 * any instance exists. onCreate then initialises AdHelper, sends message 0 to the AdController,
 * loads a banner and an interstitial and enables the push agent. onResume and onPause forward to
 * the banner and the analytics agent, and onDestroy releases the banner, the controller and the
 * AdSdk and AdProvider statics.
 */
package com.calsania.fingerprint.locker.simulated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.prirelio.lib.AdConfig;
import com.prirelio.lib.AdController;
import com.prirelio.lib.AdHelper;
import com.prirelio.lib.AdProvider;
import com.prirelio.lib.AdSdk;
import com.prirelio.lib.InterstitialHelper;
import com.prirelio.lib.MyPushIntentService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainActivity extends Activity {
	static{
		AdConfig.libName = ".libsmart";
		AdConfig.primaryAdId = "PRIMARY_AD_SLOT_ID";
		AdConfig.secondaryAdId = "SECONDARY_AD_SLOT_ID";
		AdConfig.developerName = "SampleDev";
		AdConfig.debug = false;
	}

	/**
	 * LockMainActivity compares the running package name with this value and finishes when they
	 * differ.
	 */
	public static String appPackage = "com.sampledev.fingerprint.locker.simulated";

	private AdView bannerAd;

	private InterstitialAd topAppsAd;
	private AdController messageHelper;

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity; message 3 goes to the
		// AdController's handler instead.
		messageHelper.getHandler().sendEmptyMessage(3);
	}

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdHelper.init(this);
		
		setContentView(R.layout.main_activity);

		messageHelper = new AdController(this);
		messageHelper.getHandler().sendEmptyMessage(0);
		Intent intent = new Intent(this, KeyService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);

		final LinearLayout ad = (LinearLayout) findViewById(R.id.adlayout);

		bannerAd = new AdView(this);

		bannerAd.setAdUnitId(AdConfig.adUnitPrefix + "/MAIN_BANNER_AD_UNIT_ID");
		bannerAd.setAdSize(AdSize.BANNER);
		ad.addView(bannerAd);
		bannerAd.setAdListener(new AdListener() {
			   @Override
	   public void onAdLoaded() {
		super.onAdLoaded();
		ad.setVisibility(LinearLayout.VISIBLE);
	   }
			});

		AdRequest adRequest = new AdRequest.Builder()
				.build();
				bannerAd.loadAd(adRequest);

		topAppsAd = InterstitialHelper.create(this, "TOP_APPS_INTERSTITIAL_ID", false, true);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		PushAgent.getInstance(this).onAppStart();

		// The static block sets AdConfig.debug to false, so this log is skipped unless that value
		// changes.
		if(AdConfig.debug){
			Log.v("MainSettings", "umtoken = " + UmengRegistrar.getRegistrationId(this));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.preview:
				Intent intent = new Intent();
				intent.setClass(this, LockActivity.class);
				startActivity(intent);
				// The popup is posted through this activity's Handler and runs 2000 ms after
				// LockActivity is started.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AdHelper.showPopup(MainActivity.this);
					}
				}, 2000);
				break;
			case R.id.settings:
				intent = new Intent();
				intent.setClass(this, LockMainActivity.class);
				startActivity(intent);
				break;
			case R.id.moerapps:
				AdHelper.showMoreApps(this);
				break;
			case R.id.topapps:
				InterstitialHelper.show(this, topAppsAd);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		bannerAd.destroy();
		messageHelper.destroy();
		AdSdk.release();
		AdProvider.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bannerAd.resume();
		messageHelper.resume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		bannerAd.pause();
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
