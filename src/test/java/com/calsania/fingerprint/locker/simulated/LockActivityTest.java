/*
 * Exercises LockActivity under Robolectric. Each test starts it fully with window focus, drives
 * touches, broadcasts or stored values, and advances the main looper's clock so the timed steps
 * run. Sounds are counted through the media player shadow, and images are compared by drawable
 * constant state. The fingerprint tests depend on the sweep timing: a leg takes 600 ms, two legs
 * make one pass, and the number of passes decides access.
 */
package com.calsania.fingerprint.locker.simulated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

/** The lock screen (LockActivity), with its clock, status bar and fingerprint pad. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	/**
	 * Counted by the media info provider, once each time a player takes a sound as its data
	 * source.
	 */
	private int soundsPlayed = 0;

	@Before
	public void setUp() {
		// getRunningTasks is empty under Robolectric, and the lock's onPause reads the top task.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, LockActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Every data source gets default media info, so playback goes ahead and each sound adds
		// one to the count.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			soundsPlayed++;
			return new ShadowMediaPlayer.MediaInfo();
		});
	}

	private LockActivity start() {
		// Runs create, start, resume and visible, then gives the window focus as a shown screen
		// would have.
		return Robolectric.buildActivity(LockActivity.class).setup().windowFocusChanged(true).get();
	}

	private static void idle(long millis) {
		// Moves the looper clock forward by millis and runs whatever falls due, so delays in the
		// activity pass without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Holds a finger on the pad. Robolectric runs an endless animation for one leg only, so the
	 * sweep's frames are drawn here as the display would draw them.
	 */
	private static void hold(LockActivity lock, long millis) {
		// Touches go to the finger image's parent, the pad.
		View pad = (View) lock.findViewById(R.id.finger).getParent();
		long now = SystemClock.uptimeMillis();
		// A down event at (5, 5), timed at the current uptime, starts the scan.
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Animation sweep = lock.findViewById(R.id.scanline).getAnimation();
		// The 16 ms steps mimic display frames: 3600 ms makes 225 steps, and each moves the clock
		// before the sweep reads the current animation time.
		for (long end = now + millis; SystemClock.uptimeMillis() < end; ) {
			idle(16);
			sweep.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		}
		now = SystemClock.uptimeMillis();
		// Lifting ends the hold, and idle(0) then runs whatever the lift posted, so the result
		// shows at once.
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(0);
	}

	private void assertImage(int drawableId, ImageView view) {
		// Drawables from one resource share a ConstantState, so this checks which resource is
		// shown without comparing pixels.
		assertSame(app.getDrawable(drawableId).getConstantState(), view.getDrawable().getConstantState());
	}

	@Test
	public void holdOfTheScanCountGrantsWithSoundsAndClosesTheLock() {
		LockActivity lock = start();
		hold(lock, 3600); // six legs of the sweep, three full passes: the default count
		assertImage(R.drawable.access, lock.findViewById(R.id.finger));
		assertEquals(View.VISIBLE, lock.findViewById(R.id.result_access).getVisibility());
		assertEquals(4, soundsPlayed); // one a pass, then the access sound
		assertFalse(lock.isFinishing());
		// The lock stays open for two seconds after access is granted, then finishes.
		idle(2000);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void wrongCountDeniesThenResets() {
		// Asking for two passes makes the three-pass hold a mismatch.
		prefs.edit().putInt("key_scan_count", 2).commit();
		LockActivity lock = start();
		hold(lock, 3600); // three passes where two are asked for
		assertImage(R.drawable.denied, lock.findViewById(R.id.finger));
		assertEquals(View.VISIBLE, lock.findViewById(R.id.result_denined).getVisibility());
		// After two seconds the pad returns to the finger image and the info text for another try,
		// and the lock stays open.
		idle(2000);
		assertImage(R.drawable.finger, lock.findViewById(R.id.finger));
		assertEquals(View.VISIBLE, lock.findViewById(R.id.result_info).getVisibility());
		assertFalse(lock.isFinishing());
	}

	@Test
	public void backIsIgnoredAndACallClosesTheLock() {
		LockActivity lock = start();
		// Back does nothing on the lock.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		// An idle phone state leaves the lock open; only ringing closes it.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle(0);
		assertFalse(lock.isFinishing());
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle(0);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void firstUseHintShowsOnce() {
		prefs.edit().putInt("key_scan_count", 4).commit();
		start();
		// The hint names the stored count, here 4.
		assertEquals("Hold your finger on the pad for 4 scans", ShadowToast.getTextOfLatestToast());
		// A second start shows no toast, so the hint appears once across starts, not once per
		// activity.
		start();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void chosenPhotoIsTheBackground() throws Exception {
		// Copies the access drawable's bytes into a temporary PNG and stores its file URI as the
		// chosen photo.
		File photo = File.createTempFile("photo", ".png");
		try (InputStream in = app.getResources().openRawResource(R.drawable.access);
				FileOutputStream out = new FileOutputStream(photo)) {
			in.transferTo(out);
		}
		prefs.edit().putString("key_select_photo", Uri.fromFile(photo).toString()).commit();
		// The cast succeeds only if the background was set from a decoded bitmap.
		BitmapDrawable background = (BitmapDrawable) start().findViewById(R.id.backgroud).getBackground();
		assertEquals(160, background.getBitmap().getWidth());
	}

	@Test
	public void clockFollowsThe12Or24HourSetting() {
		// In 12-hour mode the hour runs 1 to 12 with no leading zero, so 13:05 shows as 1:05 with
		// PM.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		LockActivity lock = start();
		TextView time = lock.findViewById(R.id.time_clock);
		TextView amPm = lock.findViewById(R.id.am_pm);
		assertTrue(time.getText().toString(), time.getText().toString().matches("(1[0-2]|[1-9]):[0-5]\\d"));
		assertEquals(View.VISIBLE, amPm.getVisibility());
		assertEquals(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", amPm.getText().toString());

		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		idle(0);
		// The hour is read before the tick and again after it, so a tick that crosses into a new
		// hour still passes.
		int hourBefore = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle(0);
		String shown = time.getText().toString();
		// In 24-hour mode the hour runs 0 to 23 with no leading zero, such as 9:05 or 21:05.
		assertTrue(shown, shown.matches("(1\\d|2[0-3]|\\d):[0-5]\\d"));
		int hour = Integer.parseInt(shown.split(":")[0]);
		assertTrue(hour == hourBefore || hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		// AM/PM is hidden in 24-hour mode.
		assertEquals(View.GONE, amPm.getVisibility());
	}

	@Test
	public void statusBarShowsBatterySignalAndOperator() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name is set before the activity starts.
		shadowOf(telephony).setNetworkOperatorName("Carrier");
		LockActivity lock = start();
		ImageView battery = lock.findViewById(R.id.batteryvol);
		// Charging shows its own icon even at 10%. Discharging at 76 and at 75 falls on either
		// side of the step between the two top icons, and 50 and 25 pick the lower two.
		int[][] cases = {
				{BatteryManager.BATTERY_STATUS_CHARGING, 10, R.drawable.bat_charging},
				{BatteryManager.BATTERY_STATUS_DISCHARGING, 76, R.drawable.bat4},
				{BatteryManager.BATTERY_STATUS_DISCHARGING, 75, R.drawable.bat3},
				{BatteryManager.BATTERY_STATUS_DISCHARGING, 50, R.drawable.bat2},
				{BatteryManager.BATTERY_STATUS_DISCHARGING, 25, R.drawable.bat1}};
		for (int[] c : cases) {
			// Each case sends only status and level, then checks the icon once the looper has
			// delivered the broadcast.
			app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", c[0]).putExtra("level", c[1]));
			idle(0);
			assertImage(c[2], battery);
		}
		// rssi -100 dBm is level 2 of 0 to 4: the third icon
		shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.singletonList(new CellSignalStrengthGsm(-100, 0, 0))).build());
		idle(0);
		assertImage(R.drawable.signal3, lock.findViewById(R.id.wifisignal));
		assertEquals("Carrier", ((TextView) lock.findViewById(R.id.operator)).getText().toString());
	}
}
