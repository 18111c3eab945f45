/*
 * Robolectric tests of OrientLockerService and its broadcast receiver. Each test stores the
 * preferences the service reads and starts it through startService. It then drives the service the
 * way the system would: by tapping notification buttons, sending broadcasts, changing the keyguard
 * or call state, and passing on queued start requests with deliverStarts. Results are read from
 * the preferences, the overlay's requested orientation, the system rotation settings and the
 * posted notification.
 */
package com.renratro.orientation.locker;

import static com.renratro.orientation.locker.AppTestSupport.app;
import static com.renratro.orientation.locker.AppTestSupport.deliverStarts;
import static com.renratro.orientation.locker.AppTestSupport.idle;
import static com.renratro.orientation.locker.AppTestSupport.lockedOrientation;
import static com.renratro.orientation.locker.AppTestSupport.pref;
import static com.renratro.orientation.locker.AppTestSupport.prefs;
import static com.renratro.orientation.locker.AppTestSupport.setTopApp;
import static com.renratro.orientation.locker.AppTestSupport.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OrientLockerServiceTest {

	/**
	 * Preferences go first, because the service reads SERVICE and ROTATION when the start command
	 * arrives.
	 */
	private ServiceController<OrientLockerService> startService(String rotation) {
		prefs("SERVICE", "True", "ROTATION", rotation);
		return Robolectric.buildService(OrientLockerService.class).create().startCommand(0, 1);
	}

	private void tapNotificationButton(ServiceController<OrientLockerService> service, int buttonId) {
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		// The notification's RemoteViews are inflated into a throwaway parent so the button can be
		// clicked. Its pending intent then reaches the receiver, and deliverStarts passes on the
		// start request that follows.
		notification.contentView.apply(app(), new FrameLayout(app())).findViewById(buttonId).performClick();
		deliverStarts(service);
	}

	private void broadcast(String action) {
		app().sendBroadcast(new Intent(action));
		idle();
	}

	@Test
	public void notificationButtonLocksItsModeAndTheSameButtonThenReleasesIt() throws Exception {
		// Both notification switches on give the button layout, as the last test confirms.
		prefs("system_alimMsg", "True", "alimMsg_quick_icon", "True");
		// An empty mode, so nothing is locked before the first tap.
		ServiceController<OrientLockerService> service = startService("");

		tapNotificationButton(service, R.id.four_btn_service);
		assertEquals("FORCE_LANDSCAPE", pref("ROTATION"));
		assertEquals(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), lockedOrientation());
		// USER_ROTATION uses the Surface rotation numbers, where 1 is a quarter turn, which is
		// landscape.
		assertEquals(1, system(Settings.System.USER_ROTATION));

		// The redrawn notification's button of the mode in use sends CLEAR.
		tapNotificationButton(service, R.id.four_btn_service);
		assertEquals("CLEAR", pref("ROTATION"));
		assertNull(lockedOrientation());
		assertEquals(0, system(Settings.System.USER_ROTATION));
		// Accelerometer rotation 0 means auto-rotate stays off after the release.
		assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));
	}

	@Test
	public void eachModeAsksForItsOrientationAndFixedModesSetTheirRotation() throws Exception {
		// Each mode's index matches its expected orientation in the array below.
		String[] modes = {"FORCE_PORTRAIT", "FORCE_LANDSCAPE", "FORCE_REV_PORTRAIT", "FORCE_REV_LANDSCAPE",
				"FORCE_AUTO_ROTATION", "FORCE_AUTO_PORT_ROTATION", "FORCE_AUTO_LAND_ROTATION"};
		int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE};
		ServiceController<OrientLockerService> service = startService("");
		for (int i = 0; i < modes.length; i++) {
			// The auto modes leave the rotation as they find it.
			Settings.System.putInt(app().getContentResolver(), Settings.System.USER_ROTATION, 2);
			prefs("ROTATION", modes[i]);
			// Start ids run from 2 on, since startService used 1; each start applies the stored
			// mode again.
			service.startCommand(0, i + 2);
			assertEquals(modes[i], Integer.valueOf(orientations[i]), lockedOrientation());
			// i < 4 ? i : 2 holds because the first four modes are ordered by their rotation
			// numbers, 0 to 3. For example, FORCE_REV_LANDSCAPE at index 3 sets 3, while
			// FORCE_AUTO_ROTATION at index 4 leaves the preset 2.
			assertEquals(modes[i], i < 4 ? i : 2, system(Settings.System.USER_ROTATION));
		}

		prefs("ROTATION", "UNKNOWN");
		service.startCommand(0, 9);
		// An unknown mode removes the overlay and resets USER_ROTATION to 0.
		assertNull(lockedOrientation());
		assertEquals(0, system(Settings.System.USER_ROTATION));
	}

	@Test
	public void bootStartsTheServiceWhenBootStartAndServiceAreOn() {
		prefs("system_onOff", "True", "SERVICE", "True");
		// Delivered to the app's boot receiver, which starts the service only when both flags are
		// on.
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(OrientLockerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void receiverStartsNothingWithAFlagOffOrNoAction() {
		prefs("system_onOff", "True", "SERVICE", "False");
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		prefs("system_onOff", "False", "SERVICE", "True");
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		// An explicit broadcast with no action must not start anything either.
		app().sendBroadcast(new Intent(app(), BroadCastRcvrCover.class));
		idle();
		// None of the three broadcasts queued a start.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void lockScreenReleasesTheLockAndUnlockPutsItBackWhileScreenOffStopsThePerAppCheck() throws Exception {
		// SPECIAL is on, and com.example.game is marked as a special app through the key made of
		// its package name plus _ROT. The notes app is in front at the start.
		prefs("LOCKSCREEN", "True", "SPECIAL", "True", "shake_special_int_value", "1", "com.example.game_ROT", "Special App");
		setTopApp("com.example.notes");
		ServiceController<OrientLockerService> service = startService("FORCE_PORTRAIT");

		// Screen off stops the timer that checks which app is in front.
		broadcast(Intent.ACTION_SCREEN_OFF);
		deliverStarts(service);
		// A check already under way when the timer stops still runs; let it finish first.
		Thread.sleep(100);
		idle();
		// The special app comes to the front while the screen is off; the lock still asking for
		// PORTRAIT after the wait shows that no check ran.
		setTopApp("com.example.game");
		Thread.sleep(1300);
		idle();
		assertEquals(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), lockedOrientation());

		// With LOCKSCREEN True, the keyguard showing plus screen on releases the lock.
		shadowOf(app().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		broadcast(Intent.ACTION_SCREEN_ON);
		deliverStarts(service);
		assertNull(lockedOrientation());

		shadowOf(app().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(false);
		setTopApp("com.example.notes");
		// User present, with the keyguard gone, puts the stored mode back.
		broadcast(Intent.ACTION_USER_PRESENT);
		deliverStarts(service);
		assertEquals(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), lockedOrientation());
		service.destroy();
	}

	@Test
	public void screenOnOverTheLockScreenKeepsTheLockWhenLockScreenIsOff() {
		// With LOCKSCREEN False the keyguard leaves the lock in place.
		prefs("LOCKSCREEN", "False");
		ServiceController<OrientLockerService> service = startService("FORCE_LANDSCAPE");
		shadowOf(app().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		broadcast(Intent.ACTION_SCREEN_ON);
		deliverStarts(service);
		assertEquals(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), lockedOrientation());
	}

	@Test
	public void callReleasesTheLockAndItsEndPutsItBack() {
		prefs("call_yn", "True");
		ServiceController<OrientLockerService> service = startService("FORCE_LANDSCAPE");
		// The first phone-state broadcast starts call handling. After it, setCallState reaches the
		// service without further broadcasts, and deliverStarts passes on any start it requests.
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		deliverStarts(service);

		shadowOf(app().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		deliverStarts(service);
		assertNull(lockedOrientation());

		shadowOf(app().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		deliverStarts(service);
		assertEquals(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), lockedOrientation());
	}

	@Test
	public void notificationFollowsItsTwoSwitches() {
		prefs("system_alimMsg", "True", "alimMsg_quick_icon", "True");
		ServiceController<OrientLockerService> service = startService("FORCE_PORTRAIT");
		NotificationManager notificationManager = app().getSystemService(NotificationManager.class);
		// With both switches on, the notification uses the six-button layout.
		assertEquals(R.layout.noti_rotation_select_six, shadowOf(notificationManager).getNotification(6712).contentView.getLayoutId());

		prefs("alimMsg_quick_icon", "False");
		// With the quick icon off, the redrawn notification is plain, and tapping it opens
		// PopupRotation.
		service.startCommand(0, 2);
		Notification plain = shadowOf(notificationManager).getNotification(6712);
		assertEquals(PopupRotation.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

		prefs("system_alimMsg", "False");
		// With the notification switch off, the service leaves the foreground and the notification
		// is gone.
		service.startCommand(0, 3);
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		assertNull(shadowOf(notificationManager).getNotification(6712));
	}
}
