// Stand-in for Umeng's push agent. There is no push server here: enable() gives this device a
// registration id (UmengRegistrar reads it), and messages reach the push intent service only when
// something starts it with one.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
	static final String PREFS = "umeng_push";
	static final String REGISTRATION_ID = "registration_id";
	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void enable() {
		if (UmengRegistrar.getRegistrationId(context).length() == 0) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString(REGISTRATION_ID, UUID.randomUUID().toString()).commit();
		}
	}

	/**
	 * The class is ignored here, whereas Umeng's agent delivers pushed messages to it.
	 */
	public void setPushIntentServiceClass(Class<?> serviceClass) {
	}

	public void onAppStart() {
	}
}
