/*
 * Shows one medium rectangle ad: onCreate inflates the layout, wires both buttons to this
 * activity, builds the AdView in code, adds it to the adLayoutAlpha container and requests an ad.
 * Any click finishes the activity, and onDestroy releases the ad view.
 */
package com.renratro.orientation.locker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.orientation.locker.vo.StaticVoSetting;

/**
 * Medium rectangle ad that OrientLockerService opens when the user leaves a special app. Both
 * buttons close it.
 */
public class AdsPopIntent extends Activity implements View.OnClickListener {

	private LinearLayout adLayoutAlpha;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_rect_pop_quit_intent2);
		// A failure anywhere in this block is only printed, so the screen still opens, perhaps
		// without its buttons wired or without an ad.
		try {
			findViewById(R.id.btnAdCancel).setOnClickListener(this);
			findViewById(R.id.btnAdQuit).setOnClickListener(this);

			adLayoutAlpha = (LinearLayout) findViewById(R.id.adLayoutAlpha);
			adView = new AdView(this);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView.setAdUnitId(StaticVoSetting.publisherBigId);
			adLayoutAlpha.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// adView stays null when onCreate failed before creating it.
		if(adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
