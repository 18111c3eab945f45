/*
 * Stand-in for the ad SDK's AdListener: the ad service can't be had here.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}
}
