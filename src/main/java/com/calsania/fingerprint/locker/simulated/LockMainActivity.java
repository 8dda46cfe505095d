/*
 * Settings screen built from a preference XML. Its values live in the default
 * packageName_preferences file, which KeyService, LockActivity and LockView also read. onCreate
 * starts KeyService, adds a banner ad that becomes visible once loaded, preloads one interstitial
 * and prepares another. onPreferenceTreeClick routes clicks by key: choosing a photo opens a
 * content picker whose result onActivityResult stores, time format and scan count open the managed
 * dialogs from onCreateDialog, and other keys share, open the lock screen or show ads.
 * mCurrentCount holds the scan count being edited, and only the OK button writes it back.
 */
package com.calsania.fingerprint.locker.simulated;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirelio.lib.AdConfig;
import com.prirelio.lib.AdHelper;
import com.prirelio.lib.InterstitialHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

public class LockMainActivity extends PreferenceActivity {

	private InterstitialAd popupAd;
	private AdView bannerAd;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdHelper.init(this);
		
		// finish() does not return, so the rest of onCreate still runs when the package name
		// differs from MainActivity.appPackage.
		if(!getPackageName().equals(MainActivity.appPackage)){
			finish();
		}
		
		setContentView(R.layout.preadlayout);
		addPreferencesFromResource(R.xml.lock_settings);
		Intent intent = new Intent(this, KeyService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starting a service that is already running only delivers another onStartCommand, so
		// reopening settings does not create a second KeyService.
		startService(intent);
		SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		// 3 is the same default that LockActivity uses when it shows the count.
		mCurrentCount = sharedPreferences.getInt("key_scan_count", 3);
		updateScanCountSummary();
		
		final LinearLayout ad = (LinearLayout) findViewById(R.id.adlayout);
		 bannerAd = new AdView(this);
		bannerAd.setAdUnitId(AdConfig.adUnitPrefix + "/SETTINGS_BANNER_AD_UNIT_ID");
		bannerAd.setAdSize(AdSize.BANNER);
		ad.addView(bannerAd);
		bannerAd.setAdListener(new AdListener() {
				   @Override
		   public void onAdLoaded() {
			super.onAdLoaded();
			// The ad container becomes visible only after an ad has loaded.
			ad.setVisibility(LinearLayout.VISIBLE);
		   }
				});
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		bannerAd.loadAd(adRequest);

		// This preloaded interstitial is not stored; popupAd is the one shown when the top-apps
		// preference is clicked.
		InterstitialHelper.create(this, "PRELOAD_INTERSTITIAL_ID", true, false).loadAd(new AdRequest.Builder().build());
		popupAd = InterstitialHelper.create(this, "TOP_APPS_INTERSTITIAL_ID", false, true);
	}
	
	private SharedPreferences.Editor getPrefsEditor(){
		SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		return sharedPreferences.edit();
	}
	
	private void updateScanCountSummary(){
		// Built from mCurrentCount, so call it only when the field holds the value that should be
		// displayed.
		findPreference("key_scan_count").setSummary(getResources().getString(R.string.current_count, mCurrentCount));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data, whatever its request or result code, replaces the stored
		// photo string; LockView later reads it back with Uri.parse.
		if(data != null){
			SharedPreferences.Editor editor = getPrefsEditor();
			editor.putString("key_select_photo", data.getDataString());
			// commit writes synchronously, so the new value is stored before the lock view next
			// reads it.
			editor.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bannerAd.resume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		bannerAd.pause();
		MobclickAgent.onPause(this);
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		bannerAd.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Each branch compares the clicked preference by identity with the one looked up by key;
		// every case still reaches the superclass call at the end.
		if(preference == findPreference("key_select_photo")){
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, null), PICKCODE);
		} else if(preference == findPreference("key_time_format")){
			// showDialog builds each dialog once through onCreateDialog and reuses it on later
			// calls.
			showDialog(DLG_TIME_FORMAT);
		} else if(preference == findPreference("key_scan_count")){
			showDialog(DLG_INPUT_COUNT);
		} else if(preference == findPreference("key_for_share")){
			try {
				MobclickAgent.onEvent(this, "share");
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, AdHelper.appName);
				intent.putExtra(Intent.EXTRA_TEXT, 
						"\nDownload this Best & REAL fingerprint locker!\n\n"
						+ "https://play.google.com/store/apps/details?id=" + AdHelper.packageName + " \n\n");
				startActivity(Intent.createChooser(intent, "share"));
			} catch (Exception e) {
				
			}
		} else if(preference == findPreference("key_open_lock")){
			Intent intent = new Intent();
			intent.setClass(this, LockActivity.class);
			startActivity(intent);
		} else if(preference == findPreference("key_moreapps")){
			AdHelper.showMoreApps(this);
		} else if(preference == findPreference("newkey_new_topapps")){
			InterstitialHelper.show(this, popupAd);
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DLG_TIME_FORMAT:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.time_format)
			.setSingleChoiceItems(R.array.time_format_items, DateFormat.is24HourFormat(this) ? 1 : 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Settings.System.putString(getContentResolver(),
							Settings.System.TIME_12_24,
							which == 1 ? "24" : "12");
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
			break;
		case DLG_INPUT_COUNT:
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.widget_slider, null);
			final TextView currentCount = (TextView) layout.findViewById(R.id.current_value);
			final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seek_bar);
			currentCount.setText(mCurrentCount + "");
			// The dialog is created only once, so the seek bar keeps its position between
			// showings; the cancel paths below reset it to the saved count.
			seekBar.setProgress(mCurrentCount);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Values below 2 are raised to 2: dragging to 1 shows and keeps 2 while the
					// bar itself stays at 1.
					mCurrentCount = progress < 2 ? 2 : progress;
					currentCount.setText(mCurrentCount + "");
				}
			});
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.set_count)
			.setView(layout)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = getPrefsEditor();
					// Only this button saves; the committed count is what LockActivity's first-use
					// hint reads.
					editor.putInt("key_scan_count", mCurrentCount);
					editor.commit();
					updateScanCountSummary();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
					// Throws away the dragged value by reloading the saved count, which defaults
					// to 3.
					mCurrentCount = sharedPreferences.getInt("key_scan_count", 3);
					seekBar.setProgress(mCurrentCount);
					Log.i("test", "cancel mCurrentCount=" + mCurrentCount);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Applies the same reset when the dialog is cancelled with Back or an outside
					// touch, which does not go through the negative button.
					SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
					mCurrentCount = sharedPreferences.getInt("key_scan_count", 3);
					seekBar.setProgress(mCurrentCount);
				}
			})
			.create();
			break;
		}
		
		// Null for any id other than the two dialog constants.
		return dialog;
	}
	
	private int mCurrentCount;
	private static final int PICKCODE = 1;
	private static final int DLG_TIME_FORMAT = 2;
	private static final int DLG_INPUT_COUNT = 3;
}
