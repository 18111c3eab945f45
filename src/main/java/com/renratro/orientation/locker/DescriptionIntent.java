/*
 * A help and description screen. onCreate inflates a stack of table rows into one TableLayout and
 * gives them a slide-in layout animation. It then adds a banner ad whose container is animated by
 * a randomly chosen zoom once an ad loads. Row icons lead to a pro-version dialog, a rotation
 * description screen and the system uninstall prompt. The options menu offers a store rating link
 * and a plain-text share. Failures in building the screen, the ad or the menu actions are caught
 * and printed, so the activity stays open.
 */
package com.renratro.orientation.locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.orientation.locker.vo.StaticVoSetting;
import com.renratro.orientation.locker.vo.StringUtil;

/**
 * The OnClickListener and OnItemClickListener methods have empty bodies; row clicks are handled by
 * anonymous listeners set in displayScreen.
 */
public class DescriptionIntent extends Activity implements OnClickListener, OnItemClickListener {

	// menu
	private static final int OPTION_MENU_01 = Menu.FIRST + 1;// rate us
	/**
	 * The item ids are Menu.FIRST + 1 and Menu.FIRST + 3; onOptionsItemSelected switches on these
	 * exact values.
	 */
	private static final int OPTION_MENU_03 = Menu.FIRST + 3;// share

	/**
	 * Store page opened by the rate menu item.
	 */
	private final String _LINK_MARKET = "market://details?id=com.renratro.orientation.locker";
	/**
	 * Set in onCreate before displayScreen runs; every row inflation depends on it.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * Container that displayScreen clears and refills.
	 */
	private TableLayout tableLayoutMiddle;
	private TextView textview00;
	private TextView textview001;
	private TextView textview01;
	private TextView textview02;
	private TextView textview03;
	private TextView textview04;
	private TextView textview05;
	private TextView textview06;
	private ImageView imageView00;
	private ImageView imageView02;
	
	private ImageView imageView06;
	// ad view
	private LinearLayout layoutAds;
	/**
	 * Created in displayAdView and released in onDestroy.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before the try block so the findViewById lookups below resolve
		// against it.
		this.setContentView(R.layout.six_intent);
		try {

			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tableLayoutMiddle = (TableLayout) findViewById(R.id.config_table_middle);
			// The table is built before the ad, so a failure in displayAdView does not affect the
			// rows; a throw inside displayScreen is caught there and does not prevent the ad call.
			displayScreen();
			displayAdView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Items are added in menu order 0, so they appear in insertion order: rate first, then
		// share.
		MenuItem item1 = menu.add(0, OPTION_MENU_01, 0, getResources().getString(R.string.app_optionmenu_like));
		item1.setIcon(R.drawable.icon_star);
		item1.setAlphabeticShortcut('a');

		MenuItem item4 = menu.add(0, OPTION_MENU_03, 0, getResources().getString(R.string.app_optionmenu_share));
		item4.setIcon(R.drawable.icon_share);
		item4.setAlphabeticShortcut('c');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for unknown ids or if starting an activity throws, so the framework's
		// default handling runs at the end.
		boolean result = false;
		try {
			switch (item.getItemId()) {
			case OPTION_MENU_01:

				// ACTION_VIEW on the store URI; if no app handles it, startActivity throws and the
				// catch below logs it.
				Uri marketUri = Uri.parse(_LINK_MARKET);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
				startActivity(marketIntent);

				result = true;
				break;

			case OPTION_MENU_03:
				// Plain-text share with an empty subject; a short link is appended after a newline
				// to the localized share text.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_optionmenu_title));
				sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_optionmenu_contents) + "\n http://goo.gl/fj2RM");
				startActivity(sendIntent);

				result = true;
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only items this activity did not handle are passed to the superclass.
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// adView stays null if displayAdView threw before creating it, so the null check avoids a
		// crash on destroy.
		if(adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void displayScreen() {

		try {

			// Clearing first means a repeated call rebuilds the table instead of appending a
			// second copy of every row.
			tableLayoutMiddle.removeAllViews();

			// Rows come in two layouts: table_row_optimizer has a clickable image, and
			// table_row_textview is text only.
			TableRow tRow00 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer, (ViewGroup) findViewById(R.id.table_row_whitelist));
			// The top/middle/bottom rounded backgrounds make consecutive rows look like one
			// grouped card, so a row's background must match its position in the addView order
			// below.
			tRow00.setBackgroundResource(R.drawable.top_round_75);
			textview00 = (TextView) tRow00.findViewById(R.id.table_row_text);
			textview00.setText(getApplicationContext().getString(R.string.setting_optimizer_proVersion_title));
			imageView00 = (ImageView) tRow00.findViewById(R.id.table_row_image_optimizer);
			// Tapping the first row's image opens the pro-version dialog.
			imageView00.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogSimple();
				}
			});

			TableRow tRow001 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow001.setBackgroundResource(R.drawable.bottom_round_75);
			textview001 = (TextView) tRow001.findViewById(R.id.table_row_text);
			textview001.setText(getApplicationContext().getString(R.string.setting_optimizer_proVersion_summary));
			// The summary under the pro title and the first content row are drawn in the red panel
			// color; the other content rows keep the layout's default color.
			textview001.setTextColor(getResources().getColor(R.color.panel_color_red_nor));

			TableRow tRow01 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow01.setBackgroundResource(R.drawable.top_round_75);
			textview01 = (TextView) tRow01.findViewById(R.id.table_row_text);
			textview01.setText(getApplicationContext().getString(R.string.twotab_content_zero));
			textview01.setTextColor(getResources().getColor(R.color.panel_color_red_nor));

			TableRow tRow03 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow03.setBackgroundResource(R.drawable.middle_round_empty_75);
			textview03 = (TextView) tRow03.findViewById(R.id.table_row_text);
			textview03.setText(getApplicationContext().getString(R.string.twotab_content_two));

			TableRow tRow04 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow04.setBackgroundResource(R.drawable.middle_round_empty_75);
			textview04 = (TextView) tRow04.findViewById(R.id.table_row_text);
			textview04.setText(getApplicationContext().getString(R.string.twotab_content_three));

			TableRow tRow05 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow05.setBackgroundResource(R.drawable.bottom_round_75);
			textview05 = (TextView) tRow05.findViewById(R.id.table_row_text);
			textview05.setText(getApplicationContext().getString(R.string.twotab_content_four));

			// The single fully rounded row stands alone between spacers and links to the rotation
			// description screen.
			TableRow tRow02 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer, (ViewGroup) findViewById(R.id.table_row_whitelist));
			tRow02.setBackgroundResource(R.drawable.row_all_round_75);
			textview02 = (TextView) tRow02.findViewById(R.id.table_row_text);
			textview02.setText(getApplicationContext().getString(R.string.app_kind_rotation_description));
			textview02.setTextColor(Color.BLACK);
			imageView02 = (ImageView) tRow02.findViewById(R.id.table_row_image_optimizer);
			imageView02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), RotationDescipIntent.class));
					// Zoom transition for entering the description screen; onBackPressed uses the
					// paired reverse animation.
					overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
				}
			});
			
			TableRow tRow06 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer, (ViewGroup) findViewById(R.id.table_row_whitelist));
			tRow06.setBackgroundResource(R.drawable.row_all_round_75);
			textview06 = (TextView) tRow06.findViewById(R.id.table_row_text);
			textview06.setText(getApplicationContext().getString(R.string.twotab_app_delete));
			textview06.setTextColor(Color.BLACK);
			imageView06 = (ImageView) tRow06.findViewById(R.id.table_row_image_optimizer);
			imageView06.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						 // ACTION_DELETE with a "package:" URI for this app asks the system to
						 // show its uninstall prompt.
						 Uri packageURI = Uri.parse("package:" + getPackageName());
						 Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						 startActivity(uninstallIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			

			
			// Thin separator rows placed between rows of the same card.
			TableRow lineTwo_0 = (TableRow) layoutInflater.inflate(R.layout.table_row_line_hidden, (ViewGroup) findViewById(R.id.table_line));
			TableRow lineTwo_1 = (TableRow) layoutInflater.inflate(R.layout.table_row_line_hidden, (ViewGroup) findViewById(R.id.table_line));
			TableRow lineTwo_2 = (TableRow) layoutInflater.inflate(R.layout.table_row_line_hidden, (ViewGroup) findViewById(R.id.table_line));
			TableRow lineTwo_3 = (TableRow) layoutInflater.inflate(R.layout.table_row_line_hidden, (ViewGroup) findViewById(R.id.table_line));
			TableRow lineTwo_4 = (TableRow) layoutInflater.inflate(R.layout.table_row_line_hidden, (ViewGroup) findViewById(R.id.table_line));
			
			// Blank spacer rows that split the table into separate cards.
			TableRow hiddenEmpty01 = (TableRow) layoutInflater.inflate(R.layout.table_row_hidden_empty, (ViewGroup) findViewById(R.id.table_hidden_empty));
            TableRow hiddenEmpty02 = (TableRow) layoutInflater.inflate(R.layout.table_row_hidden_empty, (ViewGroup) findViewById(R.id.table_hidden_empty));
            TableRow hiddenEmpty03 = (TableRow) layoutInflater.inflate(R.layout.table_row_hidden_empty, (ViewGroup) findViewById(R.id.table_hidden_empty));
            TableRow hiddenEmpty04 = (TableRow) layoutInflater.inflate(R.layout.table_row_hidden_empty, (ViewGroup) findViewById(R.id.table_hidden_empty));

			// Explicit indices 0 to 15 fix the order: pro card (title, line, summary), spacer,
			// four-row content card joined by lines, spacer, description row, spacer, uninstall
			// row, spacer.
			tableLayoutMiddle.addView(tRow00, 0);
			tableLayoutMiddle.addView(lineTwo_0, 1);
			tableLayoutMiddle.addView(tRow001, 2);
			tableLayoutMiddle.addView(hiddenEmpty01, 3);
			tableLayoutMiddle.addView(tRow01, 4);
			tableLayoutMiddle.addView(lineTwo_1, 5);
			tableLayoutMiddle.addView(tRow03, 6);
			tableLayoutMiddle.addView(lineTwo_3, 7);
			tableLayoutMiddle.addView(tRow04, 8);
			tableLayoutMiddle.addView(lineTwo_4, 9);
			tableLayoutMiddle.addView(tRow05, 10);
			
			tableLayoutMiddle.addView(hiddenEmpty02, 11);
			tableLayoutMiddle.addView(tRow02, 12);
			
			tableLayoutMiddle.addView(hiddenEmpty03, 13);
			tableLayoutMiddle.addView(tRow06, 14);
			tableLayoutMiddle.addView(hiddenEmpty04, 15);
			
			// display setting value
			displaySettingValue();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void displaySettingValue() {

		// animation

		listViewAnimation(tableLayoutMiddle);

	}

	/**
	 * Builds a fade plus slide-down set and installs it as the table's layout animation, so the
	 * rows animate in one after another when the table is laid out.
	 */
	private void listViewAnimation(TableLayout tableLayoutMiddle) {
		// Passing true makes both child animations share the set's interpolator.
		final AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		// Moves each row from one row height above its final place (-1.0 relative to itself) down
		// to 0 over 120 ms, while the 50 ms fade brings it from transparent to opaque.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(120);
		set.addAnimation(animation);

		// The 0.5 delay is a fraction of the set's duration, which is its longest child (120 ms),
		// so each row starts about 60 ms after the previous one.
		final LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		tableLayoutMiddle.setLayoutAnimation(controller);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so the reverse zoom plays as this screen closes.
		overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View arg1, final int position, final long id) {
	}
	
	/**
	 * Builds a smart-banner AdView with the publisher id from StaticVoSetting, adds it to the
	 * adLayout container and requests an ad. Any exception is printed and the screen simply shows
	 * no ad.
	 */
	private void displayAdView() {
		try {
			layoutAds = (LinearLayout) findViewById(R.id.adLayout);

			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(StaticVoSetting.publisherId);

			// ad listener
			final AdListener adListener = new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Values 1 to 4 pick the center, right, left or bottom zoom; any other value
					// falls through to the top-to-center zoom.
					int intRand = StringUtil.randomNumber();
					// The container is checked because this callback runs later, when an ad
					// arrives, not during setup.
					if (layoutAds != null) {
						if (intRand == 1) {
							layoutAds.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
						} else if (intRand == 2) {
							layoutAds.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
						} else if (intRand == 3) {
							layoutAds.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
						} else if (intRand == 4) {
							layoutAds.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
						} else {
							layoutAds.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));
						}
					}
				}
			};
			adView.setAdListener(adListener);
			// The view is attached before loadAd, so the listener's animation applies to a
			// container that already holds the banner.
			layoutAds.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows a non-cancelable Yes/No dialog; Yes opens the store page of the pro package and No
	 * only closes the dialog.
	 */
	private void DialogSimple(){
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    // With setCancelable(false), back presses and outside taps do not dismiss the dialog; only
	    // the two buttons do.
	    alt_bld.setMessage(getApplicationContext().getString(R.string.app_pro_version_go)).setCancelable(
	        false).setPositiveButton("Yes",
	        new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	try {
	                 Uri marketUri = Uri.parse("market://details?id=com.renratro.orientation.locker.simple.pro");
	                 Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
	                 startActivity(marketIntent);
	                 overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
	            } catch (Exception e) {
	                        // Reached when no installed app can open the store URI, so
	                        // startActivity throws instead of launching.
	                        Toast.makeText(DescriptionIntent.this,"No search app", Toast.LENGTH_SHORT).show();
	            }
	        }
	        }).setNegativeButton("No",
	        new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            // Closing the dialog is the only effect of the negative button.
	            dialog.cancel();
	        }
	    });
	    AlertDialog alert = alt_bld.create();
	     alert.setTitle(getApplicationContext().getString(R.string.setting_optimizer_proVersion));
	     alert.setIcon(R.drawable.icon_star);
	    alert.show();
	}
}
