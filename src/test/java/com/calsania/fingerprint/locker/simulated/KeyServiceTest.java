/*
 * Drives KeyService under Robolectric by sending the system broadcasts it listens for, then
 * reading which activity or service was started. Broadcasts are delivered through the main looper,
 * so each check first idles it. The lock is switched on and off through the default preferences
 * file. Each helper call builds a fresh service before broadcasting.
 */
package com.calsania.fingerprint.locker.simulated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** KeyService and its start at boot (StartupReceiver). */
@RunWith(RobolectricTestRunner.class)
public class KeyServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

	/**
	 * Writes key_enable_screen to the package's default preferences file, and commit makes it
	 * visible before the next broadcast.
	 */
	private void setLockEnabled(boolean enabled) {
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("key_enable_screen", enabled).commit();
	}

	/**
	 * Creates the service, sends screen-off and runs the delivery. It returns null when nothing
	 * was started, which the negative test relies on.
	 */
	private Intent lockStartedOnScreenOff() {
		Robolectric.buildService(KeyService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffShowsTheLockWhenEnabled() {
		// No setting is stored in this test, so the lock is expected to show with the key absent.
		Intent lock = lockStartedOnScreenOff();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
	}

	@Test
	public void screenOffShowsNoLockWhenDisabledOrInACall() {
		setLockEnabled(false);
		assertNull(lockStartedOnScreenOff());
		setLockEnabled(true);
		// Off-hook means a call is in progress; with the lock enabled again, only the call keeps
		// the lock from showing.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(lockStartedOnScreenOff());
	}

	@Test
	public void screenOnDisablesTheKeyguardWhenEnabledAndRestoresItWhenNot() {
		Robolectric.buildService(KeyService.class).create();
		// The keyguard is put in restricted input mode before screen-on, and the lock setting is
		// left at its default.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		// Robolectric keeps one keyguard state for all locks: a new lock reads it.
		KeyguardManager.KeyguardLock keyguardLock = keyguard.newKeyguardLock("probe");
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(keyguardLock).isEnabled());
		// A disabled keyguard does not show when the screen comes on.
		shadowOf(keyguard).setinRestrictedInputMode(false);
		setLockEnabled(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(keyguardLock).isEnabled());
	}

	@Test
	public void bootStartsKeyServiceWhichShowsTheLock() {
		// Boot completed reaches StartupReceiver, which should start KeyService with start_lock
		// set.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(KeyService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("start_lock", false));
		// Replays the captured intent into a new service with flags 0 and start id 1; with
		// start_lock true, the service opens LockActivity.
		Robolectric.buildService(KeyService.class, service).create().startCommand(0, 1);
		assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
