/*
 * Lets the user pick a rotation mode from a dialog. onCreate reads the stored ROTATION value once,
 * draws each of the six buttons with its active or disabled icon and stores the button's mode as
 * its view tag. onClick turns the tapped view into a start of InitIntent, a CLEAR broadcast or a
 * mode broadcast, and always finishes afterwards.
 */
package com.renratro.orientation.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renratro.orientation.locker.vo.StringUtil;

/**
 * Dialog with the quick-icon notification's buttons. A tap sends the same broadcast as that
 * notification button, so BroadCastRcvrCover applies the mode, and the popup closes.
 */
public class PopupRotation extends Activity implements View.OnClickListener {

	/**
	 * Buttons and their modes in the order of OrientLockerService.setRemoteView.
	 */
	private static final int[] BUTTON_IDS = {R.id.two_btn_service, R.id.three_btn_service, R.id.four_btn_service,
			R.id.five_btn_service, R.id.six_btn_service, R.id.seven_btn_service};
	/**
	 * Same order as BUTTON_IDS, so index i gives the mode of button i.
	 */
	private static final String[] ROTATION_VALS = {"FORCE_PORTRAIT", "FORCE_REV_PORTRAIT", "FORCE_LANDSCAPE",
			"FORCE_REV_LANDSCAPE", "FORCE_AUTO_ROTATION", "FORCE_AUTO_LAND_ROTATION"};

	private String rotationVal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noti_rotation_select_six);
		try {
			// Read only here, so a mode changed while the dialog is open is not seen by onClick.
			rotationVal = StringUtil.getPreferences(getApplicationContext(), "ROTATION");

			ImageView homeView = (ImageView) findViewById(R.id.home_service);
			homeView.setImageResource(R.drawable.icon_setting);
			homeView.setOnClickListener(this);

			// The mode in use shows its icon and clears the lock; the others show the disabled icon.
			for (int i = 0; i < BUTTON_IDS.length; i++) {
				ImageView imageView = (ImageView) findViewById(BUTTON_IDS[i]);
				if (ROTATION_VALS[i].equals(rotationVal)) {
					imageView.setImageResource(OrientLockerService.rotationImage(ROTATION_VALS[i]));
				} else {
					imageView.setImageResource(OrientLockerService.rotationImageDisable(ROTATION_VALS[i]));
				}
				// The tag is the mode string that onClick turns into an action.
				imageView.setTag(ROTATION_VALS[i]);
				imageView.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.home_service) {
				startActivity(new Intent(this, InitIntent.class));
			} else if (v.getTag().equals(rotationVal)) {
				sendBroadcast(new Intent("android.intent.action.CLEAR"));
			} else {
				// Example: the tag FORCE_PORTRAIT gives the action
				// android.intent.action.FORCE_PORTRAIT.
				sendBroadcast(new Intent("android.intent.action." + v.getTag()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so the dialog never stays open.
		finish();
	}
}
