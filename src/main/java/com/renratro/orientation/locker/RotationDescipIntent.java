/*
 * Shows the fixed rotation-mode description and, on back, closes with a zoom exit animation
 * instead of the default transition.
 */
package com.renratro.orientation.locker;

import android.app.Activity;
import android.os.Bundle;

/**
 * Describes the rotation modes.
 */
public class RotationDescipIntent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotation_descip_intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the finishing activity uses these exit animations.
		overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
	}
}
