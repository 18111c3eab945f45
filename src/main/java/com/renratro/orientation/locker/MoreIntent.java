/*
 * Shows a screen with a heading row, a list of other apps and an ad banner, plus an options menu
 * for rating and sharing. onCreate sets the layout and keeps the inflater, then calls
 * displayScreen and then displayAdView. displayScreen rebuilds the table rows and wires the list
 * adapter and its entry animation. displayAdView builds and loads the banner. Tapping a list row
 * goes to onItemClick, which opens the installed app or its store page. The adView field is shared
 * by displayAdView and onDestroy, which releases it.
 */
package com.renratro.orientation.locker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.orientation.locker.vo.MyAppListadapter;
import com.renratro.orientation.locker.vo.StaticVoSetting;
import com.renratro.orientation.locker.vo.StringUtil;

public class MoreIntent extends Activity implements OnClickListener, OnItemClickListener {
	private LayoutInflater layoutInflater;
	private TableLayout tableLayout;
	/**
	 * Holds the heading TextView set by the most recent displayScreen run.
	 */
	private TextView textview111;

	/**
	 * Container that receives the banner; the ad listener also reads it to attach the entrance
	 * animation.
	 */
	private LinearLayout layoutAds;
	private AdView adView;
	
	
	/**
	 * Menu ids only need to differ from each other here; Menu.FIRST is 1, so these are 2 and 4.
	 */
	private final static int OPTION_MENU_01 = Menu.FIRST + 1;
	private final static int OPTION_MENU_03 = Menu.FIRST + 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// This must run first, because findViewById here and in displayScreen and
			// displayAdView looks up views in this layout.
			this.setContentView(R.layout.more_intent);
			layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			tableLayout = (TableLayout) findViewById(R.id.config_table);
			// displayScreen uses layoutInflater and tableLayout, so both are assigned before it.
			// Each helper catches its own exceptions, so a failure while building the list still
			// lets the banner load.
			displayScreen();
			
			displayAdView();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both items share group 0 and order 0, so they appear in the order they are added.
		MenuItem item =		menu.add(0, OPTION_MENU_01, 0, getResources().getString(R.string.app_optionmenu_like));
		item.setIcon(R.drawable.icon_star);
		item.setAlphabeticShortcut('a');
		
		item = menu.add(0, OPTION_MENU_03, 0, getResources().getString(R.string.app_optionmenu_share));
		item.setIcon(R.drawable.icon_share);
		item.setAlphabeticShortcut('c');

		// Returning true is what makes the menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		try{
			switch(item.getItemId()){
				case OPTION_MENU_01:
				{
					// Opens this app's own store page through the market: scheme; if no app
					// handles it, startActivity throws and control reaches the catch.
					final String _LINK_MARKET = "market://details?id=com.renratro.orientation.locker";
					Uri uri = Uri.parse(_LINK_MARKET);
					Intent varIntent = new Intent(Intent.ACTION_VIEW).setData(uri);	
					startActivity(varIntent);
					return ret;
				}		
				case OPTION_MENU_03:
				{
					// ACTION_SEND with text/plain lets the user pick any app that accepts shared
					// text; the body is the resource text with a link on a new line.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
			        shareIntent.setType("text/plain");
			        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
			        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			        shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_optionmenu_title));
			        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_optionmenu_contents)+"\n http://goo.gl/fj2RM" );
			        startActivity(shareIntent);	
					return ret;
				}

				default: break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Unknown items and failed launches are handed to the default handling
		ret = super.onOptionsItemSelected(item);
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy(){
		// adView stays null if displayAdView failed before creating it; destroy runs before super
		// so the banner is stopped before the activity is torn down.
		if(adView != null) adView.destroy();
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private void displayScreen() {
		try{
			TableRow tableRow = null;
	
			//remove all
			tableLayout.removeAllViews();


			tableRow = (TableRow) layoutInflater.inflate(R.layout.table_row_hidden_empty, (ViewGroup)findViewById(R.id.table_hidden_empty));
			tableLayout.addView(tableRow, 0);
			
			
			
			// The line is assigned row color and text.
			tableRow = (TableRow) layoutInflater.inflate(R.layout.table_row_textview_two, (ViewGroup)findViewById(R.id.table_row_textview));
			tableRow.setBackgroundResource(R.drawable.row_all_round_75);
			textview111 = (TextView) tableRow.findViewById(R.id.table_row_text_one);
			textview111.setText(getApplicationContext().getString(R.string.twotab_developer));
			textview111.setTextColor(getResources().getColor(R.color.cus_root));
			tableLayout.addView(tableRow, 1);
			
			
			// The list rows come from this adapter, not from tableLayout; it is built with the
			// application context and the row layout.
			MyAppListadapter listAdapter = new MyAppListadapter(getApplicationContext(), R.layout.table_row_myapp_list);
			ListView listview = (ListView) findViewById(R.id.listView1);
			// Row taps are sent to onItemClick in this activity.
			listview.setOnItemClickListener(this);
			listview.setDividerHeight(2);
			listview.setDivider(getResources().getDrawable(R.drawable.ob_line));
			listview.setAdapter(listAdapter);
			
			// Attaches the entry animation before the list lays out its first rows, so the rows
			// animate in on first display.
			listViewAnimation("listview", listview);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each position first tries the installed app. getLaunchIntentForPackage returns null when
		// the package is absent, which makes startActivity throw. The catch then opens the store
		// page instead, or does nothing when no app handles it. Positions above 5 do nothing.
		if ( position == 0) {
			try{
				Intent settingsIntent = getPackageManager().getLaunchIntentForPackage("com.renratro.screenfilter");
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}catch(Exception e){
				final String _LINK_MARKET = "market://details?id=com.renratro.screenfilter";
				Uri uri = Uri.parse(_LINK_MARKET);
				Intent varIntent = new Intent(Intent.ACTION_VIEW).setData(uri);		
				try{
					startActivity(varIntent);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}
			
		}else if ( position == 1) {			
			try{
				Intent settingsIntent = getPackageManager().getLaunchIntentForPackage("com.renratro.quick.toucher");
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}catch(Exception e){
				final String _LINK_MARKET = "market://details?id=com.renratro.quick.toucher";
				Uri uri = Uri.parse(_LINK_MARKET);
				Intent varIntent = new Intent(Intent.ACTION_VIEW).setData(uri);		
				try{
					startActivity(varIntent);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}
			
		}else if ( position == 2) {
			try{
				Intent settingsIntent = getPackageManager().getLaunchIntentForPackage("com.manager.act");
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}catch(Exception e){
				final String _LINK_MARKET = "market://details?id=com.manager.act";
				Uri uri = Uri.parse(_LINK_MARKET);
				Intent varIntent = new Intent(Intent.ACTION_VIEW).setData(uri);		
				try{
					startActivity(varIntent);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}
			
		}else if ( position == 3) {
			try{
				Intent settingsIntent = getPackageManager().getLaunchIntentForPackage("com.renratro.sensornearcover");
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}catch(Exception e){
				final String _LINK_MARKET = "market://details?id=com.renratro.sensornearcover";
				Uri uri = Uri.parse(_LINK_MARKET);
				Intent varIntent = new Intent(Intent.ACTION_VIEW).setData(uri);		
				try{
					startActivity(varIntent);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}
			
		}else if ( position == 4) {
			try{
				Intent settingsIntent = getPackageManager().getLaunchIntentForPackage("com.renratro.powermanager");
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}catch(Exception e){
				final String _LINK_MARKET = "market://details?id=com.renratro.powermanager";
				Uri uri = Uri.parse(_LINK_MARKET);
				Intent varIntent = new Intent(Intent.ACTION_VIEW).setData(uri);		
				try{
					startActivity(varIntent);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}
			
		}else if ( position == 5) {
			try{
				Intent settingsIntent = getPackageManager().getLaunchIntentForPackage("com.renratro.refresh.smartcover");
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}catch(Exception e){
				final String _LINK_MARKET = "market://details?id=com.renratro.refresh.smartcover";
				Uri uri = Uri.parse(_LINK_MARKET);
				Intent varIntent = new Intent(Intent.ACTION_VIEW).setData(uri);		
				try{
					startActivity(varIntent);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
			}
			
		}
	}
	
	
	
	/**
	 * Builds a fade together with a slide, sharing one interpolator. The slide starts one view
	 * width to the left and one view height above the final spot, so rows come in from the upper
	 * left. The fade lasts 50 ms and the slide 400 ms, so the set lasts 400 ms.
	 */
	private void listViewAnimation(String flag, ListView regionListView) {

		// ListView Animation
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f );
		animation.setDuration(400);
		set.addAnimation(animation);

		// The delay of 0.5 is a fraction of the set's 400 ms, so each row starts 200 ms after the
		// previous one: row 0 at 0 ms, row 1 at 200 ms, row 2 at 400 ms. Only the flag "listview"
		// attaches the controller.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		if ("listview".equals(flag)) {
			regionListView.setLayoutAnimation(controller);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super, which finishes the activity, so this pair replaces the default
		// exit transition.
		overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
	}
	

	private void displayAdView() {

		try{
			layoutAds = (LinearLayout)findViewById(R.id.adLayout);
			// The banner is created in code; SMART_BANNER makes its size follow the screen width.
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(StaticVoSetting.publisherId);

			AdListener listener = new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The returned number picks the entrance animation: 1 to 4 choose center,
					// right, left and bottom, and any other value falls through to top.
					int randomNumber = StringUtil.randomNumber();
					if ( layoutAds != null ) {
						if ( randomNumber == 1 )
							layoutAds.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
						else if (randomNumber == 2 )
							layoutAds.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
						else if (randomNumber == 3 )
							layoutAds.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
						else if (randomNumber == 4 )
							layoutAds.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
						else 
							layoutAds.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));
					}

				}
			};

			// The listener is set and the view is added before loadAd, so onAdLoaded always finds
			// the banner already inside layoutAds.
			adView.setAdListener(listener);

			// If adLayout is not in the layout, layoutAds is null and this throws into the catch;
			// adView is already set by then and is still destroyed in onDestroy.
			layoutAds.addView(adView);

			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
