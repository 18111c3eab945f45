/*
 * Receives system and app broadcasts and turns each into a start request for OrientLockerService.
 * It reads the "system_onOff" and "SERVICE" flags through StringUtil preferences to decide whether
 * to start the service after boot or to register the phone-state listener. Screen events are
 * passed on to the service as a "command" extra. Each FORCE_* or CLEAR action first stores the
 * chosen mode under "ROTATION", then starts the service, then marks "SERVICE" as "True".
 */
package com.renratro.orientation.locker;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renratro.orientation.locker.vo.StringUtil;

public class BroadCastRcvrCover extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A null action makes this comparison throw; the outer catch only prints the stack
			// trace, so the broadcast is ignored.
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				String systemOnOff = StringUtil.getPreferences(context, "system_onOff");
				String service = StringUtil.getPreferences(context, "SERVICE");

				// The service is restarted after boot only when both stored flags are exactly
				// "True"; a missing value fails the comparison, so nothing starts.
				if ("True".equals(systemOnOff)) {
					if ("True".equals(service)) {
						ComponentName cn = new ComponentName(context.getPackageName(), OrientLockerService.class.getName());
						Intent intentService = new Intent();
						intentService.setComponent(cn);
						context.startService(intentService);

					}
				}
			} else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				String service = StringUtil.getPreferences(context, "SERVICE");
				// Any failure while registering the listener is caught here, so it cannot stop the
				// receiver.
				if ("True".equals(service)) {
					try {
						PhoneState state = PhoneState.getInstance(context);
						state.registListener();
					} catch (Exception e) {
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Intent myIntent = new Intent(context, OrientLockerService.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Screen on, screen off and user present share one pattern: the service gets the
				// action's own name as its command.
				myIntent.putExtra("command", "ACTION_SCREEN_ON");
				context.startService(myIntent);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Intent myIntent = new Intent(context, OrientLockerService.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.putExtra("command", "ACTION_SCREEN_OFF");
				context.startService(myIntent);
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				Intent myIntent = new Intent(context, OrientLockerService.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.putExtra("command", "ACTION_USER_PRESENT");
				context.startService(myIntent);
			} else if (intent.getAction().equals("android.intent.action.FORCE_PORTRAIT")) {
				// Each rotation action maps to the token that startRotation stores, for example
				// FORCE_LANDSCAPE stores "FORCE_LANDSCAPE".
				startRotation(context, "FORCE_PORTRAIT");
			} else if (intent.getAction().equals("android.intent.action.FORCE_LANDSCAPE")) {
				startRotation(context, "FORCE_LANDSCAPE");
			} else if (intent.getAction().equals("android.intent.action.FORCE_REV_PORTRAIT")) {
				startRotation(context, "FORCE_REV_PORTRAIT");
			} else if (intent.getAction().equals("android.intent.action.FORCE_REV_LANDSCAPE")) {
				startRotation(context, "FORCE_REV_LANDSCAPE");
			} else if (intent.getAction().equals("android.intent.action.FORCE_AUTO_ROTATION")) {
				startRotation(context, "FORCE_AUTO_ROTATION");
			} else if (intent.getAction().equals("android.intent.action.FORCE_AUTO_LAND_ROTATION")) {
				startRotation(context, "FORCE_AUTO_LAND_ROTATION");
			} else if (intent.getAction().equals("android.intent.action.CLEAR")) {
				startRotation(context, "CLEAR");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores rotVal under "ROTATION", starts the service with the fixed command
	 * "ReceverRotaterByClick", then sets "SERVICE" to "True". Exceptions go to the caller's catch.
	 */
	private void startRotation(Context context, String rotVal) throws Exception{
		Intent myIntent = new Intent(context, OrientLockerService.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		
		// The mode is written before startService is called, so it is already stored when the
		// start request goes out.
		StringUtil.savePreferences(context, "ROTATION", rotVal);

		myIntent.putExtra("command", "ReceverRotaterByClick");
		context.startService(myIntent);
		// Setting the flag here means a later boot or phone-state broadcast treats the service as
		// enabled.
		StringUtil.savePreferences(context, "SERVICE", "True");
	}
}
