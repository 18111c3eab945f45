/*
 * Two stateless lookups that the service can poll. One asks KeyguardManager whether the lock
 * screen restricts input. The other asks ActivityManager for only the newest task and returns the
 * package of that task's top activity.
 */
package com.renratro.orientation.locker.vo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

/**
 * Reads the lock screen state and the app in front.
 */
public class AutoWakeLock {

	/**
	 * True while the lock screen (keyguard) shows.
	 */
	public static boolean isLockScreen(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Package name of the top activity of the most recent task. Throws when no task is running.
	 */
	public static String runningTopProcess(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
	}
}
