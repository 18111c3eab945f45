/*
 * Tests StringUtil's preference read and its two comparators over SysListVO rows, each built by
 * the app helper from a label, a package made from that label and a mark. Every other constructor
 * value is fixed.
 */
package com.renratro.orientation.locker.vo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	private static SysListVO app(String label, String mark) {
		return new SysListVO("1", label, "com.example." + label, null, 0, 0, "", "", 0L, "", mark);
	}

	private static List<String> labels(List<SysListVO> apps) {
		List<String> labels = new ArrayList<String>();
		for (SysListVO app : apps) {
			labels.add(app.getName());
		}
		return labels;
	}

	@Test
	public void aMissingPreferenceReadsAsEmpty() {
		assertEquals("", StringUtil.getPreferences(RuntimeEnvironment.getApplication(), "never_saved"));
	}

	@Test
	public void specialSortPutsMarkedAppsFirstThenNamesAscendAndNameSortDescends() {
		List<SysListVO> apps = new ArrayList<SysListVO>(Arrays.asList(
				app("camera", ""), app("Browser", "Special App"), app("Alarm", ""), app("Zoom", "Special App")));

		Collections.sort(apps, StringUtil.myComparatorWhiteListAsc);
		// Marked apps come first, then the rest ascend by name: Browser and Zoom, then Alarm and
		// camera.
		assertEquals(Arrays.asList("Browser", "Zoom", "Alarm", "camera"), labels(apps));

		Collections.sort(apps, StringUtil.myComparatorNameDesc);
		// The name sort ignores marks and case, since camera comes before Zoom: z outranks c,
		// whereas by raw character code Z (90) is lower than c (99).
		assertEquals(Arrays.asList("Zoom", "camera", "Browser", "Alarm"), labels(apps));
	}
}
