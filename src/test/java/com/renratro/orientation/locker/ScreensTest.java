/*
 * Robolectric tests that drive the app's screens and OrientLockerService together, checking what
 * each tap starts, which orientation ends up locked and which rows show the mark. Shared state
 * lives in preferences and the current front app, both set through AppTestSupport before a service
 * or screen is built. installLauncherApp adds fake launchable packages for the white list and the
 * more-apps screen to find. loadedList, position and tapApp find a white-list row by package name
 * after the background load. waitUntil covers results that arrive from the app's own threads.
 * startedScreen and classOf turn the next started intent into the class it targets.
 */
package com.renratro.orientation.locker;

import static com.renratro.orientation.locker.AppTestSupport.app;
import static com.renratro.orientation.locker.AppTestSupport.deliverStarts;
import static com.renratro.orientation.locker.AppTestSupport.idle;
import static com.renratro.orientation.locker.AppTestSupport.lockedOrientation;
import static com.renratro.orientation.locker.AppTestSupport.pref;
import static com.renratro.orientation.locker.AppTestSupport.prefs;
import static com.renratro.orientation.locker.AppTestSupport.row;
import static com.renratro.orientation.locker.AppTestSupport.setTopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.renratro.orientation.locker.vo.SysListVO;
import com.renratro.orientation.locker.vo.WhiteListCustomAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Registers a package with one activity that answers MAIN with the LAUNCHER and DEFAULT
	 * categories, so the shadow package manager returns it to a query for launchable apps;
	 * installPackage alone would add no launchable activity.
	 */
	private static void installLauncherApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// A plain label, which loadLabel returns as it is with no resources behind it.
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
		packageManager.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForActivity(main, filter);
	}

	/**
	 * Runs the main looper until the condition holds; the app's timer and list loading run on
	 * threads of their own.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Checks up to 250 times with a 20 ms sleep between checks, about five seconds in all,
		// running the looper after each sleep so posted results get delivered; a condition that
		// already holds skips the loop.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		// Checked again after the loop so a timeout fails the test instead of returning quietly.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Waits for the list view to get an adapter, which ends the background load; later calls
	 * return whatever adapter the list holds then, which after a re-sort may be a new one.
	 */
	private static WhiteListCustomAdapter loadedList(WhiteList whiteList) throws InterruptedException {
		ListView listView = (ListView) whiteList.findViewById(R.id.listViewWhiteList);
		waitUntil(() -> listView.getAdapter() != null);
		return (WhiteListCustomAdapter) listView.getAdapter();
	}

	/**
	 * Linear search on getValue, which holds the package name; gives -1 when no row matches.
	 */
	private static int position(WhiteListCustomAdapter adapter, String packageName) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getValue().equals(packageName)) {
				return i;
			}
		}
		return -1;
	}

	private static void tapApp(WhiteList whiteList, String packageName) throws InterruptedException {
		ListView listView = (ListView) whiteList.findViewById(R.id.listViewWhiteList);
		// Finds the position anew on each call, so a tap follows any re-sort of the list.
		listView.performItemClick(null, position(loadedList(whiteList), packageName), 0);
	}

	private static void sortBy(WhiteList whiteList, int choice) {
		whiteList.findViewById(R.id.btnSettingWhiteListSubTitle).performClick();
		// Picks an item in the latest alert dialog: choice 0 puts marked apps first and choice 1
		// orders by name descending, as the sort test checks.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
	}

	private static Class<?> startedScreen(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call reads
		// the next start.
		return classOf(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Maps an explicit intent to its target class; a class name missing from the class path
	 * becomes an assertion failure.
	 */
	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void popupFromTheNotificationLocksTheTappedModeAndClearsTheModeInUse() {
		prefs("system_alimMsg", "True", "alimMsg_quick_icon", "True", "SERVICE", "True", "ROTATION", "");
		// Start id 1; the later start uses id 2, so the two starts stay distinct.
		ServiceController<OrientLockerService> service = Robolectric.buildService(OrientLockerService.class).create().startCommand(0, 1);
		Notification six = shadowOf(service.get()).getLastForegroundNotification();
		// Inflates the notification's RemoteViews into a throwaway parent and clicks home_service;
		// the start it causes is read from the application's shadow.
		six.contentView.apply(app(), new FrameLayout(app())).findViewById(R.id.home_service).performClick();
		assertEquals(PopupRotation.class, classOf(shadowOf(app()).getNextStartedActivity()));

		prefs("alimMsg_quick_icon", "False");
		service.startCommand(0, 2);
		// With the quick icon off, the notification's content intent is read back from its
		// PendingIntent and used to open the popup the way a tap would.
		Intent fromNotification = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
		PopupRotation popup = Robolectric.buildActivity(PopupRotation.class, fromNotification).setup().get();
		popup.findViewById(R.id.four_btn_service).performClick();
		assertTrue(popup.isFinishing());
		// The lock is read only after deliverStarts, so the check sees how the service handled the
		// starts queued since the tap.
		deliverStarts(service);
		assertEquals(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), lockedOrientation());

		popup = Robolectric.buildActivity(PopupRotation.class, fromNotification).setup().get();
		// The same mode tapped again while it is in use clears the lock instead of locking again.
		popup.findViewById(R.id.four_btn_service).performClick();
		deliverStarts(service);
		assertNull(lockedOrientation());

		popup = Robolectric.buildActivity(PopupRotation.class, fromNotification).setup().get();
		popup.findViewById(R.id.home_service).performClick();
		// home_service inside the popup opens the settings screen.
		assertEquals(InitIntent.class, startedScreen(popup));
	}

	@Test
	public void markedSpecialAppInFrontReleasesTheLockAndLeavingItRestoresTheModeAndOpensTheAd() throws Exception {
		installLauncherApp("com.example.game", "Game");
		// The front app at first is one that is not marked.
		setTopApp("com.example.notes");
		prefs("ifinstalled_20130105", "True", "SERVICE", "True", "ROTATION", "FORCE_PORTRAIT", "shake_special_int_value", "1");
		ServiceController<OrientLockerService> service = Robolectric.buildService(OrientLockerService.class).create().startCommand(0, 1);

		InitIntent settings = Robolectric.buildActivity(InitIntent.class).setup().get();
		// Opening the settings restarts the service too (the sound spinner's restored choice).
		deliverStarts(service);
		// The child at index 30 of the settings table opens the white list, which is then built
		// from the intent it started.
		row(settings, R.id.config_table_middle, 30, R.id.table_row_image_optimizer).performClick();
		WhiteList whiteList = Robolectric.buildActivity(WhiteList.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		tapApp(whiteList, "com.example.game");
		// The first tap on an unmarked app sets its mark to Special App.
		assertEquals("Special App", loadedList(whiteList).getItem(position(loadedList(whiteList), "com.example.game")).getWhiteList());

		setTopApp("com.example.game");
		deliverStarts(service);
		// The service drops the lock only on its own thread, hence the wait.
		waitUntil(() -> lockedOrientation() == null);

		setTopApp("com.example.notes");
		// Leaving the marked app brings the lock back with no further start command.
		waitUntil(() -> lockedOrientation() != null);
		// The restored mode is the saved FORCE_PORTRAIT, shown as the portrait constant.
		assertEquals(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), lockedOrientation());
		// The ad popup is started on the application, not on any screen.
		assertEquals(AdsPopIntent.class, classOf(shadowOf(app()).getNextStartedActivity()));
		service.destroy();
	}

	@Test
	public void specialAppsSortByMarkOrNameAndASecondTapUnmarks() throws Exception {
		installLauncherApp("com.example.alpha", "Alpha");
		installLauncherApp("com.example.zulu", "Zulu");
		WhiteList whiteList = Robolectric.buildActivity(WhiteList.class).setup().get();
		tapApp(whiteList, "com.example.zulu");

		// The marked zulu comes first although alpha leads by name.
		sortBy(whiteList, 0);
		assertEquals(0, position(loadedList(whiteList), "com.example.zulu"));

		sortBy(whiteList, 1);
		WhiteListCustomAdapter byName = loadedList(whiteList);
		// By name descending, alpha is last and zulu first.
		assertEquals(byName.getCount() - 1, position(byName, "com.example.alpha"));
		assertEquals(0, position(byName, "com.example.zulu"));

		tapApp(whiteList, "com.example.zulu");
		// The check reads the adapter taken before this tap, so the unmark has to change that row
		// object in place, and the package's _ROT preference becomes empty with it.
		assertEquals("", byName.getItem(0).getWhiteList());
		assertEquals("", pref("com.example.zulu_ROT"));
	}

	@Test
	public void descriptionRowsOpenTheProPromptRotationHelpAndUninstall() {
		DescriptionIntent description = Robolectric.buildActivity(DescriptionIntent.class).setup().get();
		// 16 children; the rows below are children 0, 12 and 14.
		assertEquals(16, ((ViewGroup) description.findViewById(R.id.config_table_middle)).getChildCount());

		row(description, R.id.config_table_middle, 0, R.id.table_row_image_optimizer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper runs before the started intent is read.
		idle();
		// The positive button of row 0's prompt opens the pro package's store page through a
		// market URI.
		assertEquals("market://details?id=com.renratro.orientation.locker.simple.pro", shadowOf(description).getNextStartedActivity().getDataString());

		row(description, R.id.config_table_middle, 12, R.id.table_row_image_optimizer).performClick();
		Intent help = shadowOf(description).getNextStartedActivity();
		assertEquals(RotationDescipIntent.class, classOf(help));
		RotationDescipIntent rotationHelp = Robolectric.buildActivity(RotationDescipIntent.class, help).setup().get();
		// Back on the help screen finishes it.
		rotationHelp.onBackPressed();
		assertTrue(rotationHelp.isFinishing());

		row(description, R.id.config_table_middle, 14, R.id.table_row_image_optimizer).performClick();
		Intent uninstall = shadowOf(description).getNextStartedActivity();
		// Row 14 starts the system uninstall for the app's own package.
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.renratro.orientation.locker", uninstall.getDataString());
	}

	@Test
	public void moreAppsListsSixAppsAndOpensTheStorePageOfAMissingOne() {
		MoreIntent more = Robolectric.buildActivity(MoreIntent.class).setup().get();
		ListView listView = (ListView) more.findViewById(R.id.listView1);
		// The count stays six whatever is installed.
		assertEquals(6, listView.getAdapter().getCount());
		// Position 0 is not installed, so the tap opens its market page.
		listView.performItemClick(null, 0, 0);
		assertEquals("market://details?id=com.renratro.screenfilter", shadowOf(more).getNextStartedActivity().getDataString());

		// With no store app either, the tap does nothing and the screen stays.
		shadowOf(app()).checkActivities(true);
		// The same tap now finds no activity for the market URI; an ActivityNotFoundException left
		// uncaught would fail the test here.
		listView.performItemClick(null, 0, 0);
		assertFalse(more.isFinishing());
	}

	@Test
	public void moreAppsOpensAnInstalledApp() {
		installLauncherApp("com.renratro.sensornearcover", "Cover");
		MoreIntent more = Robolectric.buildActivity(MoreIntent.class).setup().get();
		((ListView) more.findViewById(R.id.listView1)).performItemClick(null, 3, 3);
		// Position 3 is installed, so the tap launches that package instead of its store page.
		assertEquals("com.renratro.sensornearcover", shadowOf(more).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void everyScreenShowsItsAdAndTheAdPopupClosesFromEitherButton() throws Exception {
		for (Class<? extends Activity> screen : new Class[] {InitIntent.class, DescriptionIntent.class, MoreIntent.class, WhiteList.class}) {
			// Each screen is only created, not resumed, and the ad area's first child must be an
			// AdView.
			LinearLayout banner = (LinearLayout) Robolectric.buildActivity(screen).create().get().findViewById(R.id.adLayout);
			assertTrue(screen.getName(), banner.getChildAt(0) instanceof AdView);
			// The screen's own entry animation runs once the ad has loaded.
			assertNotNull(screen.getName(), banner.getAnimation());
		}

		InitIntent settings = Robolectric.buildActivity(InitIntent.class).create().get();
		// Back on settings opens a popup window with its own ad area instead of finishing at once.
		settings.onBackPressed();
		LinearLayout quitAd = (LinearLayout) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.adLayoutAlpha);
		assertTrue(quitAd.getChildAt(0) instanceof AdView);
		assertNotNull(quitAd.getAnimation());

		for (int button : new int[] {R.id.btnAdCancel, R.id.btnAdQuit}) {
			AdsPopIntent adPopup = Robolectric.buildActivity(AdsPopIntent.class).setup().get();
			assertTrue(((ViewGroup) adPopup.findViewById(R.id.adLayoutAlpha)).getChildAt(0) instanceof AdView);
			// Either button closes the ad popup.
			adPopup.findViewById(button).performClick();
			assertTrue(adPopup.isFinishing());
		}
	}
}
