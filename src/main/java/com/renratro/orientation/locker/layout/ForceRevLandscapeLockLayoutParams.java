/*
 * Window parameters for a zero-size, non-focusable, translucent overlay at the top of the screen;
 * a window added with them asks for reverse landscape, one fixed orientation that ignores the
 * sensor.
 */
package com.renratro.orientation.locker.layout;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class ForceRevLandscapeLockLayoutParams extends WindowManager.LayoutParams {
	public ForceRevLandscapeLockLayoutParams() {
		super(
				0,
				0,
				WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		gravity = Gravity.TOP;
		screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}
}
