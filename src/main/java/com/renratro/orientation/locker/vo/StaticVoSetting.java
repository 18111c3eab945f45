package com.renratro.orientation.locker.vo;

/**
 * Ad unit ids. The publisher's own ids are not known here: both hold the ad network's published
 * test unit id.
 */
public class StaticVoSetting {

	/**
	 * Banner (SMART_BANNER) unit.
	 */
	public static final String publisherId = "ca-app-pub-3940256099942544/6300978111";

	/**
	 * Medium rectangle unit, shown on quit and after a special app.
	 */
	public static final String publisherBigId = "ca-app-pub-3940256099942544/6300978111";
}
