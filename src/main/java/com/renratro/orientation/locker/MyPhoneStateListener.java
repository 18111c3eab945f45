/*
 * Starts OrientLockerService when the phone's call state changes, but only while the stored
 * preference call_yn is the text "True". getInstance hands out one shared instance, and PhoneState
 * registers it. When the phone goes idle, the service is started with no command. When it rings or
 * goes off-hook, the service is started with the command ACTION_PHONE_STATE.
 */
package com.renratro.orientation.locker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renratro.orientation.locker.vo.StringUtil;

public class MyPhoneStateListener extends PhoneStateListener {

	private String TAG = "info";
	private Context mContext;

	private static MyPhoneStateListener listener;

	private MyPhoneStateListener(Context context) {
		mContext = context;
	}

	/**
	 * Only the context from the first call is kept for the whole process; contexts from later
	 * calls are ignored.
	 */
	public static MyPhoneStateListener getInstance(Context context) {
		if (listener == null) {
			listener = new MyPhoneStateListener(context);
		}
		return listener;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// No command extra is added here, so the service receives a plain start.
		case TelephonyManager.CALL_STATE_IDLE:
			try {
				// equals on the literal is case-sensitive and gives false for a missing
				// preference, so "true" or no value starts nothing.
				if ("True".equals(StringUtil.getPreferences(mContext, "call_yn"))) {
					ComponentName comp = new ComponentName(mContext.getPackageName(), OrientLockerService.class.getName());
					Intent mpintent = new Intent();
					mpintent.setComponent(comp);
					mContext.startService(mpintent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			try {
				if ("True".equals(StringUtil.getPreferences(mContext, "call_yn"))) {
					ComponentName comp = new ComponentName(mContext.getPackageName(), OrientLockerService.class.getName());
					Intent mpintent = new Intent();
					mpintent.setComponent(comp);
					mpintent.putExtra("command", "ACTION_PHONE_STATE");
					mContext.startService(mpintent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			try {
				if ("True".equals(StringUtil.getPreferences(mContext, "call_yn"))) {
					ComponentName comp = new ComponentName(mContext.getPackageName(), OrientLockerService.class.getName());
					Intent mpintent = new Intent();
					mpintent.setComponent(comp);
					mpintent.putExtra("command", "ACTION_PHONE_STATE");
					mContext.startService(mpintent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
