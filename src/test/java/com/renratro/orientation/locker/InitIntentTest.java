/*
 * Robolectric tests of the settings screen InitIntent. They check which defaults the first run
 * stores and how saved switches, strength and sound come back. They check how the service switch
 * starts and stops OrientLockerService and shows the settings table, and that vibration and sound
 * chosen here reach the service's next lock. They also check where the link rows and the options
 * menu lead and how back behaves on narrow and wide screens. Rows are found by their index in the
 * tables that displayScreen fills.
 */
package com.renratro.orientation.locker;

import static com.renratro.orientation.locker.AppTestSupport.app;
import static com.renratro.orientation.locker.AppTestSupport.deliverStarts;
import static com.renratro.orientation.locker.AppTestSupport.pref;
import static com.renratro.orientation.locker.AppTestSupport.prefs;
import static com.renratro.orientation.locker.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InitIntentTest {

	// Indices of the rows in the settings table, as displayScreen adds them.
	private static final int ROW_LOCKSCREEN = 4;
	private static final int ROW_CALL = 8;
	private static final int ROW_VIBRATION = 12;
	private static final int ROW_STRENGTH_BUTTON = 14;
	private static final int ROW_STRENGTH_BAR = 16;
	private static final int ROW_SOUND = 18;
	private static final int ROW_SOUND_SPINNER = 20;
	private static final int ROW_SOUND_SETTINGS = 22;
	private static final int ROW_DESCRIPTION = 34;
	private static final int ROW_OLDER_VERSION = 36;
	private static final int ROW_MORE = 38;

	private InitIntent open() {
		// setup runs create, start, post-create and resume and makes the window visible, so the
		// tables are filled before a test reads them.
		return Robolectric.buildActivity(InitIntent.class).setup().get();
	}

	/**
	 * A second run: the first run's marker is set, so the given values stay.
	 */
	private InitIntent reopen(String... keyValues) {
		// Without this marker InitIntent treats the run as the first and writes its defaults over
		// the given values.
		prefs("ifinstalled_20130105", "True");
		prefs(keyValues);
		return open();
	}

	private static int shownImage(View view) {
		// The switch images are view backgrounds, so the resource id each background was created
		// from shows which image is set.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static View middle(Activity activity, int row, int viewId) {
		return row(activity, R.id.config_table_middle, row, viewId);
	}

	@Test
	public void firstRunStoresTheDefaultsAndShowsOnlyTheServiceSwitch() {
		InitIntent activity = open();
		assertEquals("False", pref("SERVICE"));
		assertEquals("True", pref("LOCKSCREEN"));
		assertEquals("True", pref("system_alimMsg"));
		assertEquals("True", pref("alimMsg_quick_icon"));
		// setting_stop is the off image and setting_start the on image, as the next test shows
		// with LOCKSCREEN False and call_yn True.
		assertEquals(R.drawable.setting_stop, shownImage(row(activity, R.id.config_table, 0, R.id.table_row_top_image_on)));
		// INVISIBLE, not GONE, so the middle table keeps its space while the service is off.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.config_table_middle).getVisibility());
	}

	@Test
	public void laterRunsKeepTheSavedChoicesAndShowEachSwitchInItsState() {
		InitIntent activity = reopen("SERVICE", "True", "LOCKSCREEN", "False", "call_yn", "True");
		assertEquals("False", pref("LOCKSCREEN"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.config_table_middle).getVisibility());
		assertEquals(R.drawable.setting_stop, shownImage(middle(activity, ROW_LOCKSCREEN, R.id.table_row_image_on)));
		assertEquals(R.drawable.setting_start, shownImage(middle(activity, ROW_CALL, R.id.table_row_image_on)));
	}

	@Test
	public void serviceSwitchStartsAndStopsTheServiceAndShowsTheSettings() {
		InitIntent activity = open();
		View serviceSwitch = row(activity, R.id.config_table, 0, R.id.table_row_top_image_on);

		serviceSwitch.performClick();
		assertEquals("True", pref("SERVICE"));
		// getNextStartedService takes the request off the queue, so each call sees the next one.
		assertEquals(OrientLockerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.config_table_middle).getVisibility());

		serviceSwitch.performClick();
		assertEquals("False", pref("SERVICE"));
		assertEquals(OrientLockerService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.config_table_middle).getVisibility());
	}

	@Test
	public void savedStrengthAndSoundComeBackOnReopen() {
		InitIntent activity = reopen("SERVICE", "True", "jinDong_yn", "True", "jindong_int_value", "700", "spinnerScreenSound", "Star");
		SeekBar bar = (SeekBar) middle(activity, ROW_STRENGTH_BAR, R.id.row_seekbar);
		// The bar runs 50 below the stored value: the stored 700 shows as progress 650, and
		// progress 300 below is stored as 350.
		assertEquals(650, bar.getProgress());
		assertEquals("700", ((Button) middle(activity, ROW_STRENGTH_BUTTON, R.id.table_row_image_button)).getText().toString());
		// Position 2 of the sound spinner is the entry stored as Star.
		assertEquals(2, ((Spinner) middle(activity, ROW_SOUND_SPINNER, R.id.table_row_covertiming_spinner)).getSelectedItemPosition());

		bar.setProgress(300);
		// The value is saved when the progress is set from code too, without a touch.
		assertEquals("350", pref("jindong_int_value"));
	}

	@Test
	public void feedbackChosenOnTheSettingsScreenComesWithTheNextLock() throws Exception {
		InitIntent activity = reopen("SERVICE", "True", "ROTATION", "FORCE_PORTRAIT");
		// Created but not started, so the start requests the screen makes reach the service only
		// through deliverStarts below.
		ServiceController<OrientLockerService> service = Robolectric.buildService(OrientLockerService.class).create();

		// Turns vibration on; progress 650 then sets a strength of 700 by the offset shown above.
		middle(activity, ROW_VIBRATION, R.id.table_row_image_on).performClick();
		((SeekBar) middle(activity, ROW_STRENGTH_BAR, R.id.row_seekbar)).setProgress(650);
		// Turns sound on; selection 2 chooses Star.
		middle(activity, ROW_SOUND, R.id.table_row_image_on).performClick();
		((Spinner) middle(activity, ROW_SOUND_SPINNER, R.id.table_row_covertiming_spinner)).setSelection(2);
		// Spinner reports its selection through a posted message, so the looper must run before
		// the preference is read.
		AppTestSupport.idle();
		assertEquals("Star", pref("spinnerScreenSound"));
		// Hands the service the starts that the settings changes queued, so it applies
		// FORCE_PORTRAIT with the chosen feedback.
		deliverStarts(service);

		assertEquals(700, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
		// sound_pool is private, so reflection reads the service's SoundPool to ask whether
		// R.raw.star was played.
		Field soundPool = OrientLockerService.class.getDeclaredField("sound_pool");
		soundPool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) soundPool.get(service.get())).wasResourcePlayed(R.raw.star));

		middle(activity, ROW_SOUND_SETTINGS, R.id.table_row_image_optimizer).performClick();
		// The sound settings row opens the system sound settings screen.
		assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void settingsLinksOpenTheOlderVersionDescriptionAndMoreApps() {
		InitIntent activity = reopen("SERVICE", "True");
		middle(activity, ROW_OLDER_VERSION, R.id.table_row_image_optimizer).performClick();
		// Opens the store page of the older version of the app.
		assertEquals("market://details?id=com.renratro.orientation.locker.fresh", shadowOf(activity).getNextStartedActivity().getDataString());
		middle(activity, ROW_DESCRIPTION, R.id.table_row_image_optimizer).performClick();
		assertEquals(DescriptionIntent.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		middle(activity, ROW_MORE, R.id.table_row_image_optimizer).performClick();
		assertEquals(MoreIntent.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsMenuRatesAndSharesOnEachScreen() {
		// All three screens share the same menu: item 0 rates the app and item 1 shares it.
		for (Class<? extends Activity> screen : new Class[] {InitIntent.class, DescriptionIntent.class, MoreIntent.class}) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			RoboMenu menu = new RoboMenu(activity);
			// RoboMenu collects the items the screen adds, so they can be selected without a real
			// menu view.
			activity.onCreateOptionsMenu(menu);

			assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
			Intent rate = shadowOf(activity).getNextStartedActivity();
			assertEquals(screen.getName(), "market://details?id=com.renratro.orientation.locker", rate.getDataString());

			assertTrue(activity.onOptionsItemSelected(menu.getItem(1)));
			Intent share = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			// startsWith, because the share text begins with the app_optionmenu_contents string
			// and may carry more after it.
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_optionmenu_contents)));
		}
	}

	@Test
	public void backOnANarrowScreenShowsTheQuitPopupWhoseCancelStaysAndQuitCloses() {
		// With no Config qualifier the default Robolectric screen is used, which takes the popup
		// path; the wide test below gets the dialog instead.
		InitIntent activity = open();
		activity.onBackPressed();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Centred without offset, so the whole popup is on the screen.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
		assertEquals(0, params.x);
		assertEquals(0, params.y);
		// Cancel only dismisses the popup and leaves the activity running.
		popup.getContentView().findViewById(R.id.btnAdCancel).performClick();
		assertFalse(popup.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Fetched again after the second back press, since the first popup was dismissed.
		popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnAdQuit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w600dp-h900dp")
	public void backOnAWideScreenShowsTheQuitDialogWhoseCancelStaysAndExitCloses() {
		InitIntent activity = open();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Neutral is cancel and positive is exit, as the assertions after each click show.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// AlertDialog runs button clicks and its dismissal through its handler, so the looper must
		// run before the state is checked.
		AppTestSupport.idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(activity.isFinishing());
	}
}
