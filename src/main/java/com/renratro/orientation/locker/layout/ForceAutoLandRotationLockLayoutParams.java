/*
 * Window parameters for a zero-size, non-focusable, translucent overlay at the top of the screen;
 * a window added with them asks for sensor landscape, so either landscape side follows the sensor.
 */
package com.renratro.orientation.locker.layout;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class ForceAutoLandRotationLockLayoutParams extends WindowManager.LayoutParams {
    public ForceAutoLandRotationLockLayoutParams() {
        super(
                0,
                0,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        gravity = Gravity.TOP;
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }
}
