/*
 * Demo screen for the ad library. A static block fills AdConfig; onCreate then loads the layout by
 * name, initializes AdHelper, creates an AdController and starts the push agent. Button clicks and
 * the back key become numeric messages on the controller's handler, and the lifecycle methods
 * forward resume, pause and destroy to the controller, the SDK, AdProvider and the analytics
 * agent.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainActivity extends Activity {

	static {
		// Runs once when the class loads, before onCreate, so these values are in place before the
		// activity calls into the ad library.
		AdConfig.appTag = ".demolib";
		AdConfig.appId = "YOUR_APP_ID";
		AdConfig.slotId = "YOUR_SLOT_ID";
		AdConfig.appKey = "CHANGEME";
		AdConfig.debug = true;
	}

	private AdController adController;

	@Override
	public void onBackPressed() {
		// super is not called, so the system does not finish the activity here; what the back key
		// does is left to the controller's handler.
		this.adController.handler.sendEmptyMessage(3);
	}

	/**
	 * Ids are resolved from resource names on every click rather than taken from R, and the
	 * clicked view's id then picks the message sent.
	 */
	public void onClick(View view) {
		// 对话框广告入口
		int btn_show_enter_ad_dialog = AdHelper.getViewId(this,
				"btn_show_enter_ad_dialog");
		// 积分墙广告入口
		int btn_show_enter_ad_appwall = AdHelper.getViewId(this,
				"btn_show_enter_ad_appwall");
		// 横幅广告
		int btn_show_banner = AdHelper.getViewId(this, "btn_show_banner");
		int btn_hide_banner = AdHelper.getViewId(this, "btn_hide_banner");
		// 跳转按钮
		int btn_enter_nextactivity = AdHelper.getViewId(this, "btn_enternextactivity");
		// 插屏广告
		AdHelper.getViewId(this, "btn_show_intersittial");
		AdHelper.getViewId(this, "btn_show_ad_done");
		// 更多游戏
		int btn_show_more_apps = AdHelper.getViewId(this, "btn_show_more_apps");
		// 全屏广告
		int btn_show_fullscreen = AdHelper.getViewId(this, "btn_show_fullscreen");
		// 隐藏全屏广告
		int btn_hide_fullscreen = AdHelper.getViewId(this, "btn_hide_fullscreen");
		int id = view.getId();
		if (id == btn_show_enter_ad_dialog) {
			this.adController.handler.sendEmptyMessage(101);
		} else if (id == btn_show_enter_ad_appwall) {
			this.adController.handler.sendEmptyMessage(102);
		} else if (id == btn_show_banner || id == btn_hide_banner) {

		} else if (id == btn_enter_nextactivity) {
			// 跳转下一页面
			Intent intent = new Intent();
			intent.setClass(this, AD_TestActivity2.class);
			// Opens the second test activity with request code 1.
			startActivityForResult(intent, 1);
		} else if (id == btn_show_more_apps) {
			this.adController.handler.sendEmptyMessage(5);
		} else if (id == btn_show_fullscreen) {
			this.adController.handler.sendEmptyMessage(104);
		} else if (id == btn_hide_fullscreen) {
			this.adController.handler.sendEmptyMessage(105);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AdHelper.getLayoutId(this, "ad_demo_test"));
		AdHelper.init(this);
		this.adController = new AdController(this);

		// **********************友盟推送*****************
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Enables push, registers the service class that receives messages, and reports the app
		// start to the push agent.
		mPushAgent.enable();
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		PushAgent.getInstance(this).onAppStart();
		// The registration id is logged only while AdConfig.debug is true.
		if (AdConfig.debug) {
			Log.v("MainActivity",
					"umtoken = " + UmengRegistrar.getRegistrationId(this));
		}

	}

	protected void onDestroy() {
		// Teardown runs the controller first, then the SDK and AdProvider, all before
		// super.onDestroy.
		this.adController.destroy();
		AdSdk.shutdown();
		AdProvider.release();
		super.onDestroy();
	}

	protected void onPause() {
		// Paired with MobclickAgent.onResume; the two calls must stay balanced.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The controller resumes after the analytics agent has recorded the resume.
		this.adController.resume();
	}
}
