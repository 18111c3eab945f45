/*
 * Registers the shared MyPhoneStateListener for call-state events once, through a single
 * PhoneState that getInstance keeps for the process.
 */
package com.renratro.orientation.locker;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneState {

	private boolean isRegist = false;
	private Context mContext;
	private static PhoneState phoneState;

	public static PhoneState getInstance(Context context) {
		if (phoneState == null) {
			phoneState = new PhoneState(context);
		}
		return phoneState;
	}


	private PhoneState(Context context) {
		mContext = context;
	}

	/**
	 * isRegist is set only after both listen calls return, so if a call throws, a later call
	 * retries. LISTEN_NONE first drops any earlier subscription of this listener before call state
	 * is requested.
	 */
	public void registListener() throws Exception {
		if (!isRegist) {
			TelephonyManager tmgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			MyPhoneStateListener customPhoneListener = MyPhoneStateListener.getInstance(mContext);
			tmgr.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
			tmgr.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			isRegist = true;
		}
	}
}
