/*
 * Window parameters for a zero-size, non-focusable, translucent overlay at the top of the screen;
 * a window added with them asks for full sensor rotation, so any of the four rotations follows the
 * sensor.
 */
package com.renratro.orientation.locker.layout;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class ForceAutoRotationLockLayoutParams extends WindowManager.LayoutParams {
    public ForceAutoRotationLockLayoutParams() {
        super(
                0,
                0,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        gravity = Gravity.TOP;
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
    }
}
