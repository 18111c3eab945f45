/*
 * Static helpers that every screen calls: string reads and writes in one private preferences file,
 * a shared random source, zoom-in animations that differ only in the pivot they pass to
 * animatZoom, and two comparators that sort SysListVO lists with a locale-aware Collator.
 */
package com.renratro.orientation.locker.vo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.text.Collator;
import java.util.Comparator;
import java.util.Random;

/**
 * Preferences, random numbers, ad entry animations and list sort orders shared by every screen.
 */
public class StringUtil {

	/**
	 * The app's one preferences file. Every value is a string; switches store "True" or "False".
	 */
	private static final String PREF_NAME = "pref";

	private static final Random random = new Random();

	/**
	 * Returns "" when nothing is stored under key.
	 */
	public static String getPreferences(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	/**
	 * commit writes synchronously, so the next read sees the value.
	 */
	public static void savePreferences(Context context, String key, String value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * A whole number from 1 to 5.
	 */
	public static int randomNumber() {
		// nextInt(5) gives 0 to 4, so the result runs from 1 (for 0) to 5 (for 4).
		return random.nextInt(5) + 1;
	}

	public static Animation animatZoomCenterToCenter(Context context) {
		return animatZoom(0.5f, 0.5f);
	}

	public static Animation animatZoomRightToCenter(Context context) {
		// Pivot 1.0, 0.5 is the middle of the right edge, so the view grows out from there toward
		// the left.
		return animatZoom(1.0f, 0.5f);
	}

	public static Animation animatZoomLeftToCenter(Context context) {
		return animatZoom(0.0f, 0.5f);
	}

	public static Animation animatZoomBottomToCenter(Context context) {
		return animatZoom(0.5f, 1.0f);
	}

	public static Animation animatZoomTopToCenter(Context context) {
		return animatZoom(0.5f, 0.0f);
	}

	/**
	 * Grows the view from nothing at the given point, relative to its own size, to its full size
	 * while fading in.
	 */
	private static Animation animatZoom(float pivotX, float pivotY) {
		// true makes both child animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		// Scales both axes from 0 to 1. RELATIVE_TO_SELF turns each pivot into a fraction of the
		// view's own width or height.
		set.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY));
		set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
		// The set's duration applies to both children, so the scale and the fade end together
		// after 500 ms.
		set.setDuration(500);
		return set;
	}

	/**
	 * Apps marked "Special App" first, then by label from A to Z.
	 */
	public static final Comparator<SysListVO> myComparatorWhiteListAsc = new Comparator<SysListVO>() {
		// Built with the default locale when this class loads, so names sort by that locale's
		// rules.
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(SysListVO object1, SysListVO object2) {
			boolean special1 = "Special App".equals(object1.getWhiteList());
			boolean special2 = "Special App".equals(object2.getWhiteList());
			// The mark decides only when exactly one item has it. Example: a marked "Zoo" sorts
			// before an unmarked "Alarm".
			if (special1 != special2) {
				return special1 ? -1 : 1;
			}
			return collator.compare(object1.getName(), object2.getName());
		}
	};

	/**
	 * By label from Z to A.
	 */
	public static final Comparator<SysListVO> myComparatorNameDesc = new Comparator<SysListVO>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(SysListVO object1, SysListVO object2) {
			// Swapping the arguments reverses the Collator order.
			return collator.compare(object2.getName(), object1.getName());
		}
	};
}
