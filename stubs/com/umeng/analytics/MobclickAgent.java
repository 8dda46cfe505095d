// Stand-in for Umeng's analytics agent: the session's pause and resume, and events. No analytics
// are collected or sent here, so each does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
