/*
 * Keeps the screen in a chosen orientation from a background service by writing the system
 * rotation settings and attaching a plain View through WindowManager with a layout params object
 * that matches the mode. onStart reads the sound, vibration and mode preferences, then acts on the
 * "command" extra of the start intent: it reapplies the saved ROTATION mode, resets to rotation 0
 * with accelerometer rotation off, or starts or stops a repeating timer. While the SPECIAL
 * preference is "True", each timer tick runs on the main-thread handler, checks the foreground app
 * for a per-app mode and switches to it, recording it in imsiSpecialRotation. Each mode change
 * refreshes the notification with id 6712 and may play a sound or vibrate. onDestroy stops the
 * timer and undoes the overlay, the settings, the notification and the receiver registration.
 */
package com.renratro.orientation.locker;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.renratro.orientation.locker.layout.ForceAutoLandRotationLockLayoutParams;
import com.renratro.orientation.locker.layout.ForceAutoPortRotationLockLayoutParams;
import com.renratro.orientation.locker.layout.ForceAutoRotationLockLayoutParams;
import com.renratro.orientation.locker.layout.ForceRevLandscapeLockLayoutParams;
import com.renratro.orientation.locker.layout.ForceRevPortraitLockLayoutParams;
import com.renratro.orientation.locker.layout.LandscapeLockLayoutParams;
import com.renratro.orientation.locker.layout.PortraitLockLayoutParams;
import com.renratro.orientation.locker.vo.AutoWakeLock;
import com.renratro.orientation.locker.vo.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OrientLockerService extends Service {

	private Context mContext = null;
	private View view;
	private WindowManager wm;
	/**
	 * Registered in onCreate with the screen, user-present and optional phone-state actions, and
	 * unregistered in onDestroy.
	 */
	private BroadCastRcvrCover receiver;
	
	/**
	 * One builder is reused for every custom notification, so each call replaces the icon, ticker
	 * and content set by the previous call.
	 */
	private NotificationCompat.Builder builder;
	private PendingIntent pIntentPop;
	private NotificationManager mNM;
	
	private PortraitLockLayoutParams portraitLockLayoutParams;
	private LandscapeLockLayoutParams landscapeLockLayoutParams;
	private ForceRevPortraitLockLayoutParams forceRevPortraitLockLayoutParams;
	private ForceRevLandscapeLockLayoutParams forceRevLandscapeLockLayoutParams;
	private ForceAutoRotationLockLayoutParams forceAutoRotationLockLayoutParams;
	private ForceAutoPortRotationLockLayoutParams forceAutoPortRotationLockLayoutParams;
	private ForceAutoLandRotationLockLayoutParams forceAutoLandRotationLockLayoutParams;
	
	/**
	 * Global mode last read from the ROTATION preference; runningSpecialProcess compares per-app
	 * modes against it and restores it when no per-app mode applies.
	 */
	public static String staticRotationVal;
	private Vibrator vib;
	private SoundPool sound_pool;
	private int sound_click;
	private int sound_dororong;
	private int sound_star;
	private int sound_ring_1;
	private int sound_ring_2;
	private String jinDong_yn;
	private String sound_yn;
	private String spinnerScreenSound;
	
	private Timer timer;
	private UpdateTimerTask task;
	/**
	 * Created with the service on the main thread, so runnables posted from the Timer thread run
	 * on the main thread, where the overlay view and the settings calls are handled.
	 */
	private Handler handler = new Handler();
	/**
	 * Vibration length in milliseconds; onStart replaces this value from the jindong_int_value
	 * preference, using 200 when that preference is empty.
	 */
	private int jindongVal = 300;
	
	/**
	 * Per-app mode currently applied by the timer, or "" when the global mode is in effect;
	 * runningSpecialProcess uses it to decide between applying and restoring.
	 */
	private String imsiSpecialRotation = "";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Must be set before setJinSound, which loads the sounds through mContext.
			mContext = this.getApplicationContext();
			setJinSound();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			// The phone-state action is added only when call_yn is "True" at creation time, so a
			// later change to that preference takes effect only once the service is created again.
			if("True".equals(StringUtil.getPreferences(mContext, "call_yn"))){
				filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			}
			receiver = new BroadCastRcvrCover();
			registerReceiver(receiver, filter);
			wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			
			Intent resultIntentPop = new Intent(this, PopupRotation.class);
			resultIntentPop.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT, so an equal intent built later refreshes
			// this same PendingIntent instead of adding another.
			pIntentPop = PendingIntent.getActivity(this, 0, resultIntentPop, PendingIntent.FLAG_UPDATE_CURRENT); 
			
			mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
			builder = new NotificationCompat.Builder(this);
			
			portraitLockLayoutParams = new PortraitLockLayoutParams();
			landscapeLockLayoutParams = new LandscapeLockLayoutParams();
			forceRevPortraitLockLayoutParams = new ForceRevPortraitLockLayoutParams();
			forceRevLandscapeLockLayoutParams = new ForceRevLandscapeLockLayoutParams();
			forceAutoRotationLockLayoutParams = new ForceAutoRotationLockLayoutParams();
			forceAutoPortRotationLockLayoutParams = new ForceAutoPortRotationLockLayoutParams();
			forceAutoLandRotationLockLayoutParams = new ForceAutoLandRotationLockLayoutParams();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, or one without the extra, leaves command "" or null, and neither matches
		// any case, so the final else reapplies the saved mode.
		String command = "";
		try {
			jinDong_yn = StringUtil.getPreferences(getApplicationContext(), "jinDong_yn");
			String imsiJindongVal =  StringUtil.getPreferences(getApplicationContext(), "jindong_int_value");
			if(imsiJindongVal == null || "".equals(imsiJindongVal)){
				imsiJindongVal = "200";
			}
			jindongVal = Integer.parseInt(imsiJindongVal);
			sound_yn = StringUtil.getPreferences(getApplicationContext(), "sound_yn");
			spinnerScreenSound = StringUtil.getPreferences(getApplicationContext(), "spinnerScreenSound");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
				
			if(intent != null){
				command = intent.getStringExtra("command");
			}
			
			if ("ACTION_SCREEN_OFF".equals(command)) {
				timerStop();
			} else if ("ACTION_SCREEN_ON".equals(command)) {
				// When isLockScreen returns true, the overlay and rotation are reset only if
				// LOCKSCREEN is "True". The timer is left as it was.
				if( AutoWakeLock.isLockScreen(getApplicationContext()) ){
					if( "True".equals(StringUtil.getPreferences(getApplicationContext(), "LOCKSCREEN")) ) initGeneralInstance();
				}else{
					// Clears any per-app mode so the next timer tick measures the foreground app
					// against the global mode again; a SPECIAL value other than "True" or "False"
					// leaves the timer as it was.
					imsiSpecialRotation = "";
					String specialFlag = StringUtil.getPreferences(getApplicationContext(), "SPECIAL");
					if( "True".equals(specialFlag) ){
						timerStart();
					}else if("False".equals(specialFlag)){
						timerStop();
					}
				}
			} else if ("ACTION_PHONE_STATE".equals(command)) {
				// A phone-state change drops the lock completely (overlay removed, rotation 0,
				// accelerometer off) and stops per-app checks until another command reapplies the
				// mode.
				initGeneralInstance();
				timerStop();
			} else if ("ACTION_USER_PRESENT".equals(command)) {
				staticRotationVal =  StringUtil.getPreferences(getApplicationContext(), "ROTATION");
				rotationStart(staticRotationVal, "ONLINE");
				
				imsiSpecialRotation = "";
				
				String specialFlag = StringUtil.getPreferences(getApplicationContext(), "SPECIAL");
				if( "True".equals(specialFlag) ){
					timerStart();
				}else if("False".equals(specialFlag)){
					timerStop();
				}
			} else {
				// Unlike the user-present case, this path keeps imsiSpecialRotation, so a per-app
				// mode that is already active stays recorded.
				staticRotationVal =  StringUtil.getPreferences(getApplicationContext(), "ROTATION");
				rotationStart(staticRotationVal, "ONLINE");
				
				String specialFlag = StringUtil.getPreferences(getApplicationContext(), "SPECIAL");
				if( "True".equals(specialFlag) ){
					timerStart();
				}else if("False".equals(specialFlag)){
					timerStop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With system_alimMsg "True", shows either the six-button custom layout (alimMsg_quick_icon
	 * "True") or a plain notification that opens PopupRotation; otherwise it removes the
	 * notification.
	 */
	private void alimBarSetting(String rotationVal) throws Exception{
		if("True".equals(StringUtil.getPreferences(getApplicationContext(), "system_alimMsg"))){
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "alimMsg_quick_icon"))){
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_rotation_select_six);
				CustomNotificationProVersion(remoteViews, rotationVal);
			}else{
				Intent intentpop = new Intent(getApplicationContext(), PopupRotation.class);
				intentpop.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentpop, PendingIntent.FLAG_UPDATE_CURRENT); 
				
				Notification mNot = new NotificationCompat.Builder(getApplicationContext())
						.setContentTitle(getApplicationContext().getString(R.string.app_name))
						.setContentText(getApplicationContext().getString(R.string.app_running))
						.setTicker(getApplicationContext().getString(R.string.app_running))
						.setSmallIcon(R.drawable.main_icon)
						.setTicker(getApplicationContext().getString(R.string.app_running))
						.setContentIntent(mPendingIntent)
						.build();
		 		notificationDisplay(mNot);
			}
		}else{
			// stopForeground(true) removes the notification that notificationDisplay posted
			// through startForeground; on older versions it was posted with notify, so it is
			// cancelled by the same id.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				stopForeground(true);
			}else{
				mNM.cancel(6712);
			}
		}
	}
	
	/**
	 * 알림메세지 표시
	 * @throws Exception
	 */
	@SuppressLint("NewApi")
	private void notificationDisplay(Notification mNot) throws Exception{
		// From Honeycomb on, the notification is posted through startForeground, which also makes
		// the service a foreground service; the id 6712 must match the cancel calls elsewhere.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            startForeground(6712, mNot);
        } else {
            mNM.notify(6712, mNot);
        }
	}
	
	/**
	 * 설정 알림 메세지 구성
	 * @param remoteViews
	 * @param rotationVal
	 * @throws Exception
	 */
	public void CustomNotificationProVersion(RemoteViews remoteViews, String rotationVal) throws Exception{
		remoteViews.setImageViewResource(R.id.home_service, R.drawable.icon_setting);
		remoteViews.setOnClickPendingIntent(R.id.home_service, pIntentPop);
		setRemoteView(remoteViews, rotationVal);
		builder.setSmallIcon(rotationImage(rotationVal));
		builder.setTicker(getApplicationContext().getString(R.string.app_running));
        builder.setContent(remoteViews);
        notificationDisplay(builder.build());
	}
	
	/**
	 * rotation값에 따라 메세지 버튼의 icon, action을 변경한다.
	 * @param remoteViews
	 * @param rotationVal
	 * @throws Exception
	 */
	private void setRemoteView(RemoteViews remoteViews, String rotationVal) throws Exception{
		// Each of the six buttons follows the same rule: the button for the current mode shows its
		// active icon and broadcasts "android.intent.action.CLEAR", and every other button shows
		// its disabled icon and broadcasts its own mode action. All of them use request code 0,
		// but their actions differ, so the PendingIntents stay separate.
		if("FORCE_PORTRAIT".equals(rotationVal)){
			remoteViews.setImageViewResource(R.id.two_btn_service, OrientLockerService.rotationImage(rotationVal));
			remoteViews.setOnClickPendingIntent(R.id.two_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.CLEAR"), PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			remoteViews.setImageViewResource(R.id.two_btn_service, OrientLockerService.rotationImageDisable("FORCE_PORTRAIT"));
			remoteViews.setOnClickPendingIntent(R.id.two_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.FORCE_PORTRAIT"), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		if("FORCE_REV_PORTRAIT".equals(rotationVal)){
			remoteViews.setImageViewResource(R.id.three_btn_service, OrientLockerService.rotationImage(rotationVal));
			remoteViews.setOnClickPendingIntent(R.id.three_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.CLEAR"), PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			remoteViews.setImageViewResource(R.id.three_btn_service, OrientLockerService.rotationImageDisable("FORCE_REV_PORTRAIT"));
			remoteViews.setOnClickPendingIntent(R.id.three_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.FORCE_REV_PORTRAIT"), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		if("FORCE_LANDSCAPE".equals(rotationVal)){
			remoteViews.setImageViewResource(R.id.four_btn_service, OrientLockerService.rotationImage(rotationVal));
			remoteViews.setOnClickPendingIntent(R.id.four_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.CLEAR"), PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			remoteViews.setImageViewResource(R.id.four_btn_service, OrientLockerService.rotationImageDisable("FORCE_LANDSCAPE"));
			remoteViews.setOnClickPendingIntent(R.id.four_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.FORCE_LANDSCAPE"), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		if("FORCE_REV_LANDSCAPE".equals(rotationVal)){
			remoteViews.setImageViewResource(R.id.five_btn_service, OrientLockerService.rotationImage(rotationVal));
			remoteViews.setOnClickPendingIntent(R.id.five_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.CLEAR"), PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			remoteViews.setImageViewResource(R.id.five_btn_service, OrientLockerService.rotationImageDisable("FORCE_REV_LANDSCAPE"));
			remoteViews.setOnClickPendingIntent(R.id.five_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.FORCE_REV_LANDSCAPE"), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		if("FORCE_AUTO_ROTATION".equals(rotationVal)){
			remoteViews.setImageViewResource(R.id.six_btn_service, OrientLockerService.rotationImage(rotationVal));
			remoteViews.setOnClickPendingIntent(R.id.six_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.CLEAR"), PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			remoteViews.setImageViewResource(R.id.six_btn_service, OrientLockerService.rotationImageDisable("FORCE_AUTO_ROTATION"));
			remoteViews.setOnClickPendingIntent(R.id.six_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.FORCE_AUTO_ROTATION"), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		if("FORCE_AUTO_LAND_ROTATION".equals(rotationVal)){
			remoteViews.setImageViewResource(R.id.seven_btn_service, OrientLockerService.rotationImage(rotationVal));
			remoteViews.setOnClickPendingIntent(R.id.seven_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.CLEAR"), PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			remoteViews.setImageViewResource(R.id.seven_btn_service, OrientLockerService.rotationImageDisable("FORCE_AUTO_LAND_ROTATION"));
			remoteViews.setOnClickPendingIntent(R.id.seven_btn_service, PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.FORCE_AUTO_LAND_ROTATION"), PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	/**
	 * rotation값에 따라 화면 방향을 고정한다.
	 * @param rotationVal
	 */
	public void rotationStart(String rotationVal, String SCREEN) {
		try {
			alimBarSetting(rotationVal);
			
			// The four fixed modes write USER_ROTATION as 0, 90, 180 or 270 degrees before adding
			// the overlay; the auto modes leave USER_ROTATION untouched.
			if( "FORCE_PORTRAIT".equals(rotationVal) ){
				Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
				// Removing the old view first both detaches it (adding a view that is already
				// attached throws) and sets view to null, so createViewWmInstance builds a fresh
				// one.
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, portraitLockLayoutParams);
				wm.updateViewLayout(view, portraitLockLayoutParams);
				
				doIngAfterLock();
			}else if( "FORCE_LANDSCAPE".equals(rotationVal) ){
				Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_90);
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, landscapeLockLayoutParams);
				wm.updateViewLayout(view, landscapeLockLayoutParams);
				
				doIngAfterLock();
			} else if( "FORCE_REV_PORTRAIT".equals(rotationVal) ){
				Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_180);
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceRevPortraitLockLayoutParams);
				wm.updateViewLayout(view, forceRevPortraitLockLayoutParams);
				
				doIngAfterLock();
			} else if( "FORCE_REV_LANDSCAPE".equals(rotationVal) ){
				Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_270);
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceRevLandscapeLockLayoutParams);
				wm.updateViewLayout(view, forceRevLandscapeLockLayoutParams);
				
				doIngAfterLock();
			} else if( "FORCE_AUTO_ROTATION".equals(rotationVal) ){
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceAutoRotationLockLayoutParams);
				wm.updateViewLayout(view, forceAutoRotationLockLayoutParams);
				
				doIngAfterLock();
			} else if( "FORCE_AUTO_PORT_ROTATION".equals(rotationVal) ){
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceAutoPortRotationLockLayoutParams);
				wm.updateViewLayout(view, forceAutoPortRotationLockLayoutParams);
				
				doIngAfterLock();
			} else if( "FORCE_AUTO_LAND_ROTATION".equals(rotationVal) ){
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceAutoLandRotationLockLayoutParams);
				wm.updateViewLayout(view, forceAutoLandRotationLockLayoutParams);
				
				doIngAfterLock();
			} else {
				// Any other value, including null or "", turns accelerometer rotation off, sets
				// rotation 0 and removes the overlay without adding a new one, so no sound or
				// vibration follows.
				Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
				nullViewWmInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sound 셋팅
	 */
	private void setJinSound() {
		try {
			vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// At most five streams play at once on the music stream; the returned sound ids are
			// the values doIngAfterLock passes to play.
			sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			sound_click = sound_pool.load(mContext, R.raw.click01, 1);
			sound_dororong = sound_pool.load(mContext, R.raw.hangout, 1);
			sound_star = sound_pool.load(mContext, R.raw.star, 1);
			sound_ring_1 = sound_pool.load(mContext, R.raw.ring_one, 1);
			sound_ring_2 = sound_pool.load(mContext, R.raw.ring_two, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 기기 화면전환시 진동이나 효과음 발생시
	 */
	private void doIngAfterLock() {
		try {
			
			// Waits 200 ms on the calling thread before the feedback; on the onStart and timer
			// paths that thread is the main thread.
			Thread.sleep(200);
			
			if( "True".equals(sound_yn) ){
				if("Click".equals(spinnerScreenSound)){
					// Arguments: full left and right volume, priority 0, no looping, normal
					// playback rate.
					sound_pool.play(sound_click, 1, 1, 0, 0, 1);
				}else if("Dororong".equals(spinnerScreenSound)){
					sound_pool.play(sound_dororong, 1, 1, 0, 0, 1);
				}else if("Star".equals(spinnerScreenSound)){
					sound_pool.play(sound_star, 1, 1, 0, 0, 1);
				}else if("Ring_1".equals(spinnerScreenSound)){
					sound_pool.play(sound_ring_1, 1, 1, 0, 0, 1);
				}else if("Ring_2".equals(spinnerScreenSound)){
					sound_pool.play(sound_ring_2, 1, 1, 0, 0, 1);
				}else{
					sound_pool.play(sound_click, 1, 1, 0, 0, 1);
				}
			}

			// For example, jindong_int_value "500" gives a 500 ms vibration.
			if( "True".equals(jinDong_yn) ) vib.vibrate(jindongVal);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a mode to its active icon for the notification's small icon and active button; null or
	 * an unknown mode gives main_icon.
	 */
	public static int rotationImage(String rotationVal){
		int drawableInt = R.drawable.main_icon;
		try {
			if( "FORCE_PORTRAIT".equals(rotationVal) ) drawableInt = R.drawable.mo_gen_po_force_60;
			else if( "FORCE_LANDSCAPE".equals(rotationVal) ) drawableInt = R.drawable.mo_gen_la_force_60;
			else if( "FORCE_REV_PORTRAIT".equals(rotationVal) ) drawableInt = R.drawable.mo_gen_po_re_force_60;
			else if( "FORCE_REV_LANDSCAPE".equals(rotationVal) ) drawableInt = R.drawable.mo_gen_la_re_force_60;
			else if( "FORCE_AUTO_ROTATION".equals(rotationVal) ) drawableInt = R.drawable.mo_auto_rot_force_60;
			else if( "FORCE_AUTO_PORT_ROTATION".equals(rotationVal) ) drawableInt = R.drawable.mo_auto_po_rot_force_60;
			else if( "FORCE_AUTO_LAND_ROTATION".equals(rotationVal) ) drawableInt = R.drawable.mo_auto_la_rot_force_60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawableInt;
	}
	
	/**
	 * Disabled-button icon for each mode; any mode not listed, including null, falls back to
	 * main_icon.
	 */
	public static int rotationImageDisable(String rotationVal){
		int drawableInt = R.drawable.main_icon;
		try {
			if( "FORCE_PORTRAIT".equals(rotationVal) ) drawableInt = R.drawable.noti_mo_gen_po_force_60_disable;
			else if( "FORCE_LANDSCAPE".equals(rotationVal) ) drawableInt = R.drawable.noti_mo_gen_la_force_60_disable;
			else if( "FORCE_REV_PORTRAIT".equals(rotationVal) ) drawableInt = R.drawable.noti_po_re_force_60_disable;
			else if( "FORCE_REV_LANDSCAPE".equals(rotationVal) ) drawableInt = R.drawable.noti_la_re_force_60_disable;
			else if( "FORCE_AUTO_ROTATION".equals(rotationVal) ) drawableInt = R.drawable.noti_auto_rot_force_60_disable;
			else if( "FORCE_AUTO_LAND_ROTATION".equals(rotationVal) ) drawableInt = R.drawable.noti_auto_la_force_60_disable;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawableInt;
	}
	
	/**
	 * Same reset as the fallback branch of rotationStart, but it leaves the notification untouched
	 * and plays no sound or vibration.
	 */
	private void initGeneralInstance(){
		try {
			nullViewWmInstance();
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createViewWmInstance(){
		try {
			// Builds a view only when none exists, so it relies on nullViewWmInstance having set
			// view to null.
			if( view == null ) view = new View(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void nullViewWmInstance(){
		try {
			// Setting view to null after removal lets repeated calls do nothing, as onDestroy does
			// after removing the view itself.
			if (view != null) {
				wm.removeView(view);
				view = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The timer is stopped first so that no tick calls rotationStart while the overlay and
			// settings are being torn down.
			timerStop();
			unregisterReceiver(receiver);
			if (view != null) {
				wm.removeView(view);
				view = null;
			}
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
			nullViewWmInstance();
			wm = null;
			// Clearing ROTATION means a later start with no stored mode takes the fallback branch
			// of rotationStart.
			StringUtil.savePreferences(getApplicationContext(), "ROTATION", "");
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				stopForeground(true);
			}else{
				if(mNM != null) mNM.cancel(6712);
			}
			sound_pool.release();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void timerStart(){
		try {
			
			// Cancelling any running timer first keeps at most one timer task active.
			timerStop();
			
			task = new UpdateTimerTask();
			timer = new Timer();
			String specialInt =  StringUtil.getPreferences(getApplicationContext(), "shake_special_int_value");
			if(specialInt == null || "".equals(specialInt)){
				specialInt = "2";
			}
			// For example, "3" gives a first check after 10 ms and then one every 3000 ms; "0" or
			// an empty value gives a period of 2000 ms.
			int specialVal = Integer.parseInt(specialInt);
			if(specialVal < 1) specialVal = 2;	// Default
			timer.schedule(task, 10, specialVal * 1000);
		} catch (Exception e) {
			try {
				// A non-numeric value such as "abc" makes parseInt throw after task and timer were
				// created, so this schedules the check after 1 s and then every 2 s.
				timer.schedule(task, 1000, 2000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void timerStop(){
		try {
			// Both references are set to null so timerStart and later calls to timerStop see no
			// running timer.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			if(task != null){
				task.cancel();
				task = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void runningSpecialProcess(){
		try {
			// The per-app mode is stored under the foreground package name plus "_ROT". For
			// example, with global FORCE_PORTRAIT and "pkg_ROT" set to FORCE_LANDSCAPE, the first
			// tick with pkg on top applies landscape and records it. The next tick with an app
			// that has no entry restores portrait, clears the record and opens AdsPopIntent.
			String rotTopPkgNm = AutoWakeLock.runningTopProcess(getApplicationContext());
			
			String specialPkgRotVal = StringUtil.getPreferences(getApplicationContext(), rotTopPkgNm + "_ROT" );
			if(specialPkgRotVal == null || "".equals(specialPkgRotVal) ){
				if( !"".equals(imsiSpecialRotation) ){
					// The global mode is reapplied only when it differs from the per-app mode, but
					// the record is cleared in either case.
					if( !staticRotationVal.equals(imsiSpecialRotation) ) rotationStart(staticRotationVal, "BATCH-1");
					imsiSpecialRotation = "";
					
					Intent resultIntentPop = new Intent(mContext, AdsPopIntent.class);
					resultIntentPop.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(resultIntentPop);
				}
			}else{
				// A per-app mode is applied only when none is recorded, so a second app's mode
				// waits until a tick finds an app with no entry. A mode equal to the global one is
				// never recorded.
				if( "".equals(imsiSpecialRotation) ){
					if( !staticRotationVal.equals(specialPkgRotVal) ){
						rotationStart(specialPkgRotVal, "BATCH");
						imsiSpecialRotation = specialPkgRotVal;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class UpdateTimerTask extends TimerTask{
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread, so the work is posted to the
            // main-thread handler instead of running here.
            handler.post(new Runnable(){
                @Override
                public void run() {
                	runningSpecialProcess();
                }
            });
        }
    }
	
}
