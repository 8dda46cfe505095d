// Stand-in for Umeng's analytics agent: a(context) is pause, b(context) resume, a(context, id) an
// event. No analytics are collected or sent here, so each does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void a(Context context, String eventId) {
	}
}
