// Stand-in for Umeng's analytics session calls: a(context) is pause, b(context) resume. No
// analytics are collected or sent here, so each does nothing.
package com.umeng.a;

import android.content.Context;

public class c {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
