// Stand-in for Umeng's registrar: the registration id that PushAgent.enable() gave, or "" before.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
				.getString(PushAgent.REGISTRATION_ID, "");
	}
}
