/*
 * Helpers that the test classes share. Preferences go through StringUtil, as in the app, and idle
 * runs queued main-looper work. deliverStarts does the system's part of passing queued start
 * requests to one ServiceController. lockedOrientation reads the overlay from Robolectric's window
 * manager shadow, and setTopApp sets the running-task list that the app reads.
 */
package com.renratro.orientation.locker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renratro.orientation.locker.vo.StringUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared steps of the tests: preferences, the looper, the services the app started and the
 * overlay windows it added.
 */
class AppTestSupport {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores key/value pairs as the app does.
	 */
	static void prefs(String... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			// Arguments come in key-then-value pairs; an odd count makes the last key read past
			// the array and throw.
			StringUtil.savePreferences(app(), keyValues[i], keyValues[i + 1]);
		}
	}

	static String pref(String key) {
		return StringUtil.getPreferences(app(), key);
	}

	static void idle() {
		// Runs everything queued on the main looper, such as broadcast deliveries and posted
		// messages.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Hands every start request the app made since the last call to the running service, as
	 * Android would.
	 */
	static void deliverStarts(ServiceController<OrientLockerService> service) {
		// Runs the looper first so queued broadcasts reach their receivers, and any startService
		// they call is recorded before the loop reads the queue.
		idle();
		Intent started;
		while ((started = shadowOf(app()).getNextStartedService()) != null) {
			// Each request is handed over with flags 0 and start id 1.
			service.withIntent(started).startCommand(0, 1);
		}
	}

	/**
	 * The orientation that the lock overlay asks for, or null when there is no overlay. The
	 * overlay is the one window of the toast type; the screens' windows are of other types.
	 */
	static Integer lockedOrientation() {
		ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(WindowManager.class));
		List<Integer> orientations = new ArrayList<Integer>();
		for (View view : wm.getViews()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
			if (params.type == WindowManager.LayoutParams.TYPE_TOAST) {
				orientations.add(params.screenOrientation);
			}
		}
		// More than one overlay means an earlier one was never removed, so the check fails rather
		// than picking one.
		assertTrue("one overlay at a time", orientations.size() <= 1);
		return orientations.isEmpty() ? null : orientations.get(0);
	}

	/**
	 * Puts the given app's task in front, as the running-task list reports it.
	 */
	static void setTopApp(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only the package part is read through topActivity.getPackageName; runningTopProcess
		// never reads the class name.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		// setTasks replaces the whole list, so this app becomes the only task and the newest.
		shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	static int system(String name) throws Exception {
		return Settings.System.getInt(app().getContentResolver(), name);
	}

	/**
	 * A view of the row at index in the given table, as the screens add them.
	 */
	static View row(Activity activity, int tableId, int index, int viewId) {
		// getChildAt returns null for an index past the last row, which makes this throw.
		return ((ViewGroup) activity.findViewById(tableId)).getChildAt(index).findViewById(viewId);
	}
}
