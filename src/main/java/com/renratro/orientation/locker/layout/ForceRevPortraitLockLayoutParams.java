/*
 * Window parameters for a zero-size, non-focusable, translucent overlay at the top of the screen;
 * a window added with them asks for reverse portrait, the upside-down fixed orientation.
 */
package com.renratro.orientation.locker.layout;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class ForceRevPortraitLockLayoutParams extends WindowManager.LayoutParams {
	public ForceRevPortraitLockLayoutParams() {
		super(
				0,
				0,
				WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		gravity = Gravity.TOP;
		screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}
}
