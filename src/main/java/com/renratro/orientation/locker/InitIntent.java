/*
 * Runs the app's main settings screen. On creation it writes first-run defaults to string
 * preferences, measures the screen, builds two tables of toggle rows, prepares a quit layout with
 * its own ad and loads a banner ad. Each toggle in the middle table reads a preference key as the
 * text "True" or "False", writes the opposite value, swaps its icon between the start and stop
 * drawables and, for most keys, sends OrientLockerService a start command so the service picks up
 * the change. displaySettingValue is the one place that paints all toggles from stored values, and
 * it hides the whole middle table while SERVICE is not "True". Pressing back opens either an exit
 * dialog or a full-screen popup, chosen by whether the screen is wider than 500 pixels.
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
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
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
 * Every row widget is kept in a field so that the click listeners and displaySettingValue, which
 * run after displayScreen returns, reach the same views that were added to the tables.
 */
public class InitIntent extends Activity implements View.OnClickListener {

	/**
	 * Menu.FIRST is 1, so the two items get ids 2 and 4. onOptionsItemSelected switches on these
	 * same constants, so they must stay distinct.
	 */
	private static final int OPTION_MENU_01 = Menu.FIRST + 1;
	private static final int OPTION_MENU_03 = Menu.FIRST + 3;
	
	/**
	 * Opened with ACTION_VIEW by the first options item; the market: scheme is only handled if a
	 * store app is installed.
	 */
	private final String _LINK_MARKET = "market://details?id=com.renratro.orientation.locker";

	private LayoutInflater layoutInflater = null;
	/**
	 * Set to the application context in onCreate and used for preference reads and writes and for
	 * the intents that open the other screens.
	 */
	private Context mContext = null;
	/**
	 * Built by create_exitDialog on the first wide-screen back press and reused for every later
	 * press.
	 */
	private AlertDialog dialogBox;
	private ArrayAdapter<CharSequence> arrayAdapterSpinnerSound;
	/**
	 * One explicit intent for OrientLockerService, passed to every startService and stopService
	 * call in this class.
	 */
	private Intent intentService;
	private WindowManager wm;
    private DisplayMetrics displayMetrics;
    private int SCREEN_HEIGHT = 0;	//screen height in pixels
    private int SCREEN_WIDTH = 0;  //screen width in pixels
	
    private TableLayout tableLayout;
    private TableLayout tableLayoutMiddle;
	
    private boolean isDefaultSelectionJindong; //skips saving the initial seekbar callback
    private boolean isDefaultSelectionScreenSound; //skips saving the initial spinner callback
    
	private View quitLayout; //layout shown when the back button is pressed
	
	/**
	 * Set when the narrow-screen quit popup is shown and cleared when it is dismissed through
	 * popupDetailAppScreen2 or its buttons, so a non-null value makes the next back press close
	 * it.
	 */
	private PopupWindow popupWindowEnd;
	private TextView textview00;
	private ImageView imageView00;

	private TextView textview01;
	private ImageView imageView01;
	private TextView textview02;
	private TextView textview03;
	private ImageView imageView03;
	private TextView textview04;
	private TextView textview05;
	private ImageView imageView05;
	private TextView textview06;
	private Button imageViewJindongimageBtn;
	private TextView textview07;
	private ImageView imageView07;
	private TextView textview08;
	private TextView textview09;
	private ImageView imageView09;
	private TextView textview10;
	private ImageView imageView10;
	private TextView textview11;
	
	private TextView textview14;
	private ImageView imageView14;
	private TextView textview14_01;
	private ImageView imageView14_01;
	private TextView textview15;
	private ImageView imageView15;
	
	private TextView textview16;
	private ImageView imageView16;
	private TextView textview17;
	
	/**
	 * Progress runs from 0 to 950; the stored strength is progress plus 50, so it runs from 50 to
	 * 1000.
	 */
	private SeekBar seekbarJindongShake;
	private TextView textview20;
	private ImageView imageView20;
	private TextView textview21;
	private Spinner spinnerScreenSound;
	private TextView textview22;
	private ImageView imageView22;
	
	/**
	 * Added to the activity's adLayout in displayAdView and destroyed in onDestroy.
	 */
	private AdView adView;
	private LinearLayout layoutAds; //banner ad layout
	
	/**
	 * Medium-rectangle ad inside quitLayout, shown by both the exit dialog and the quit popup.
	 */
	private AdView quitAdView;
	private LinearLayout quitAdLayoutAlpha;//quit popup ad layout
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_intent);
		
		// Order matters: init writes defaults before displayScreen reads them, and the screen
		// width must be measured before initQuitLayout picks a layout. All steps share one try, so
		// an exception in any step skips the steps after it and leaves the screen partly built.
		try {
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			mContext = getApplicationContext();
			
			intentService = new Intent ( this, OrientLockerService.class ) ;
			
			tableLayout = (TableLayout) findViewById(R.id.config_table);
			tableLayoutMiddle = (TableLayout) findViewById(R.id.config_table_middle);
			
			// The entries come from the soundselectspiner array; the entry text is what
			// onItemSelected saves and what displaySettingValue matches back to a position.
			arrayAdapterSpinnerSound = ArrayAdapter.createFromResource(this,
					R.array.soundselectspiner, R.layout.spinner_item);
			arrayAdapterSpinnerSound.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			//screen size
		    wm    = (WindowManager) mContext.getSystemService (WINDOW_SERVICE);
		    displayMetrics = new DisplayMetrics ();
		    // Metrics are in raw pixels, so the 500 threshold used for the quit UI is in pixels.
		    // For example, a 720-pixel-wide screen takes the dialog path and a 480-pixel one the
		    // popup path.
		    wm.getDefaultDisplay ().getMetrics (displayMetrics);
		    SCREEN_HEIGHT = displayMetrics.heightPixels;
		    SCREEN_WIDTH = displayMetrics.widthPixels;
		    		    
		    init();
		    initQuitLayout();
			displayScreen();
			displayAdView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *	Stores the default settings on first run
	 *
	 */
	private void init(){
		try{
			// Setup runs while this marker key reads as empty. The marker is written last, so if
			// an earlier save throws, the defaults are written again on the next launch.
			if("".equals(StringUtil.getPreferences(mContext, "ifinstalled_20130105"))){
				// The service starts out off, so the middle table stays hidden until the user
				// turns it on. Lock screen, notification and quick icon start on. Other keys stay
				// unset and, since every check is "True".equals, they read as off.
				StringUtil.savePreferences(mContext, "SERVICE", "False");
				
				//LockScreen
				StringUtil.savePreferences(getApplicationContext(), "LOCKSCREEN", "True");
				
				StringUtil.savePreferences(getApplicationContext(), "system_alimMsg", "True");
				
				StringUtil.savePreferences(getApplicationContext(), "alimMsg_quick_icon", "True");
				
				StringUtil.savePreferences(mContext, "ifinstalled_20130105", "True");
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Both items are in group 0 with order 0, so they are listed in the order they are added.
		MenuItem item = menu.add(0, OPTION_MENU_01, 0, getResources().getString (R.string.app_optionmenu_like));
		item.setIcon(R.drawable.icon_star);
		// The letters a and c select the items from a keyboard while the menu is open.
		item.setAlphabeticShortcut('a');
		
		MenuItem item2 = menu.add(0, OPTION_MENU_03, 0, getResources().getString (R.string.app_optionmenu_share));
		item2.setIcon(R.drawable.icon_share);
		item2.setAlphabeticShortcut('c');
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem menuItem) {
		boolean ret = true;
		try{
			// Handled items return true from inside their case. An unknown id falls through to the
			// superclass, and so does an exception such as no app being able to handle the intent.
			switch (menuItem.getItemId ()) {
				case OPTION_MENU_01:
					Uri uri = Uri.parse(_LINK_MARKET);
					Intent marketIntent = new Intent (Intent.ACTION_VIEW).setData (uri);
					startActivity (marketIntent);
					return ret;
				case OPTION_MENU_03:
					// Plain-text ACTION_SEND lets any app that accepts shared text take the
					// message. The body is a string resource with a fixed web address appended.
					Intent emailIntent = new Intent (android.content.Intent.ACTION_SEND);
					emailIntent.setType ("text/plain");
					emailIntent.addCategory ( android.content.Intent.CATEGORY_DEFAULT );
					emailIntent.putExtra (android.content.Intent.EXTRA_SUBJECT , "" );
					
					emailIntent.putExtra (android.content.Intent.EXTRA_TITLE, getResources().getString (R.string.app_optionmenu_title));
					emailIntent.putExtra (android.content.Intent.EXTRA_TEXT, getResources().getString (R.string.app_optionmenu_contents) + "\n http://goo.gl/fj2RM" ); 
					
					startActivity (emailIntent);
					return ret;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		ret = super.onOptionsItemSelected (menuItem);
		return ret;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// The ads are destroyed and the popup dismissed before super.onDestroy, so nothing stays
		// attached to this activity's window once it is gone.
		if(adView != null) adView.destroy();
		if(quitAdView != null) quitAdView.destroy();
		if(popupWindowEnd != null) popupWindowEnd.dismiss();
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
	public void onClick(View view) {
		// No id has a case, so every click that reaches this method does nothing.
		int id = view.getId();
		switch (id) {
		
		default:
			break;
		}
	}
	
	/**
	 * Builds the settings UI.
	 */
	private void displayScreen() {
		try {
			// Both flags are raised before the widgets are created. The first progress and
			// selection callbacks caused by setting up the seek bar and spinner are then not saved
			// as user choices.
			isDefaultSelectionJindong = true;
			isDefaultSelectionScreenSound = true;
			
			// Emptying both tables first keeps rows from being duplicated if this method runs
			// again.
			tableLayout.removeAllViews();
			tableLayoutMiddle.removeAllViews();
			
			/*******************************************************
			 * Top table row
			 *******************************************************/
			// service on/off button
			TableRow tRow00 = (TableRow) layoutInflater.inflate(R.layout.table_row_top
																,(ViewGroup) findViewById(R.id.table_row_top));
			tRow00.setBackgroundResource (R.drawable.row_all_round_75);
			textview00 = (TextView) tRow00.findViewById(R.id.table_row_top_text);
			textview00.setText(getApplicationContext ().getString (R.string.twelv_btn_service_name));
			imageView00 = (ImageView) tRow00.findViewById(R.id.table_row_top_image_on);
			// Flips SERVICE and starts or stops the service to match, then repaints through
			// displaySettingValue, which also shows or hides the whole middle table. The value is
			// written before displaySettingValue reads it, so the repaint shows the new state.
			imageView00.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if("True".equals(StringUtil.getPreferences(mContext, "SERVICE"))){
							StringUtil.savePreferences(getApplicationContext(), "SERVICE", "False");
							stopService (intentService);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "SERVICE", "True");
							startService (intentService);
						}
						
						displaySettingValue();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// spacer row
			TableRow tRow100 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty_top
					,(ViewGroup) findViewById(R.id.table_hidden_empty_top));
			// The top table holds only the service toggle and a spacer below it.
			tableLayout.addView(tRow00, 0);
			tableLayout.addView(tRow100, 1);

			//------------------------------------ Middle Table ----------------------------------
			TableRow tRow01 = (TableRow) layoutInflater.inflate(R.layout.table_row
																,(ViewGroup) findViewById(R.id.table_row));
			tRow01.setBackgroundResource (R.drawable.top_round_75);
			textview01 = (TextView) tRow01.findViewById(R.id.table_row_text);
			textview01.setText(getApplicationContext().getString (R.string.twotab_booting_auto_start));
			imageView01 = (ImageView) tRow01.findViewById(R.id.table_row_image_on);
			imageView01.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Only stores the flag and swaps the icon; unlike most other toggles it
						// sends the service no command.
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "system_onOff"))){
							StringUtil.savePreferences(getApplicationContext(), "system_onOff", "False");
							
							imageView01.setBackgroundResource(R.drawable.setting_stop);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "system_onOff", "True");
							
							imageView01.setBackgroundResource(R.drawable.setting_start);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			TableRow tRow02 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview
																, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow02.setBackgroundResource (R.drawable.bottom_round_75);
			textview02 = (TextView) tRow02.findViewById(R.id.table_row_text);
			textview02.setText(getApplicationContext().getString (R.string.twotab_booting_auto_start_summary));
			
			
			// lock screen
			TableRow tRow03 = (TableRow) layoutInflater.inflate(R.layout.table_row
																,(ViewGroup) findViewById(R.id.table_row));
			tRow03.setBackgroundResource (R.drawable.top_round_75);
			textview03 = (TextView) tRow03.findViewById(R.id.table_row_text);
			textview03.setText(getApplicationContext().getString (R.string.twotab_lockscreen_yn));
			imageView03 = (ImageView) tRow03.findViewById(R.id.table_row_image_on);
			imageView03.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "LOCKSCREEN"))){
							StringUtil.savePreferences(getApplicationContext(), "LOCKSCREEN", "False");
							
							imageView03.setBackgroundResource(R.drawable.setting_stop);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "LOCKSCREEN", "True");
							
							imageView03.setBackgroundResource(R.drawable.setting_start);
						}
						
						// A start command goes out only while SERVICE is "True". startService on a
						// service that is already running delivers another start command to it
						// rather than creating a second instance.
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "SERVICE"))){
							startService (intentService);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			TableRow tRow04 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview
																, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow04.setBackgroundResource (R.drawable.bottom_round_75);
			textview04 = (TextView) tRow04.findViewById(R.id.table_row_text);
			textview04.setText(getApplicationContext().getString (R.string.twotab_lockscreen_yn_summary));

			
			// call
			TableRow tRow05 = (TableRow) layoutInflater.inflate(R.layout.table_row
																,(ViewGroup) findViewById(R.id.table_row));
			tRow05.setBackgroundResource (R.drawable.top_round_75);
			textview05 = (TextView) tRow05.findViewById(R.id.table_row_text);
			textview05.setText(getApplicationContext().getString (R.string.twotab_call_off_yn));
			imageView05 = (ImageView) tRow05.findViewById(R.id.table_row_image_on);
			imageView05.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "call_yn"))){
							StringUtil.savePreferences(getApplicationContext(), "call_yn", "False");
							
							imageView05.setBackgroundResource(R.drawable.setting_stop);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "call_yn", "True");
							
							imageView05.setBackgroundResource(R.drawable.setting_start);
						}
						
						// Here the running service is stopped and then started again, a full
						// restart, rather than only being sent a new start command.
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "SERVICE"))){
							stopService (intentService);
							startService (intentService);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			TableRow tRow06 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview
																, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow06.setBackgroundResource (R.drawable.bottom_round_75);
			textview06 = (TextView) tRow06.findViewById(R.id.table_row_text);
			textview06.setText(getApplicationContext().getString (R.string.twotab_call_off_yn_summary));
			
			
			// vibration
			TableRow tRow16 = (TableRow) layoutInflater.inflate(R.layout.table_row
																,(ViewGroup) findViewById(R.id.table_row));
			tRow16.setBackgroundResource (R.drawable.top_round_75);
			textview16 = (TextView) tRow16.findViewById(R.id.table_row_text);
			textview16.setText(getApplicationContext().getString (R.string.basic_vibration_yn));
			imageView16 = (ImageView) tRow16.findViewById(R.id.table_row_image_on);
			imageView16.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "jinDong_yn"))){
							StringUtil.savePreferences(getApplicationContext(), "jinDong_yn", "False");
							
							imageView16.setBackgroundResource(R.drawable.setting_stop);
							// seekbarJindongShake is assigned further down in displayScreen; the
							// listener reads the field when clicked, so it is set by then. The
							// strength bar can be dragged only while vibration is on.
							seekbarJindongShake.setEnabled(false);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "jinDong_yn", "True");
							
							imageView16.setBackgroundResource(R.drawable.setting_start);
							seekbarJindongShake.setEnabled(true);
						}
						// Unlike the lock-screen and notification toggles, this sends a start
						// command without checking SERVICE.
						startService (intentService);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// This row shows the current strength as the text of a button; the seek bar row below
			// it updates that text.
			TableRow tRow17 = (TableRow) layoutInflater.inflate(R.layout.table_row_display_button
																, (ViewGroup) findViewById(R.id.table_row_display_btn));
			tRow17.setBackgroundResource (R.drawable.middle_round_empty_75);
			textview17 = (TextView) tRow17.findViewById(R.id.table_row_text_btn);
			textview17.setText(getApplicationContext().getString (R.string.basic_vibration_yn_summary));
			textview17.setTextColor(getResources().getColor(R.color.cus_title_color));
			imageViewJindongimageBtn = (Button) tRow17.findViewById(R.id.table_row_image_button);
			imageViewJindongimageBtn.setTextColor(Color.BLUE);
			
			TableRow tRow100JindongSeek = (TableRow) layoutInflater.inflate(R.layout.table_row_seek
																			,(ViewGroup) findViewById(R.id.table_row_seekbar));
			tRow100JindongSeek.setBackgroundResource (R.drawable.bottom_round_75);
			seekbarJindongShake = (SeekBar) tRow100JindongSeek.findViewById(R.id.row_seekbar);
			// The initial setProgress(50) fires onProgressChanged while the flag is still raised,
			// so that first callback is skipped and not stored.
			seekbarJindongShake.setMax(950);
			seekbarJindongShake.setProgress(50);
			seekbarJindongShake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Example: dragging to progress 450 shows and stores "500". The flag is
					// cleared on every call, so only the first callback after displayScreen is
					// skipped. Later programmatic moves, such as the one in displaySettingValue,
					// are saved like moves made by the user.
					if(!isDefaultSelectionJindong){
						int num = progress + 50;
						try {
							imageViewJindongimageBtn.setText("" + (num));
							StringUtil.savePreferences(getApplicationContext(), "jindong_int_value", "" + (num));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					isDefaultSelectionJindong = false;
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The value is saved on every change, but the service gets a start command
					// only once, when the user lets go of the bar.
					startService(intentService);
				}
			});
			
			// sound
			TableRow tRow20 = (TableRow) layoutInflater.inflate(R.layout.table_row
																,(ViewGroup) findViewById(R.id.table_row));
			tRow20.setBackgroundResource (R.drawable.top_round_75);
			textview20 = (TextView) tRow20.findViewById(R.id.table_row_text);
			textview20.setText(getApplicationContext().getString (R.string.basic_sound_yn));
			imageView20 = (ImageView) tRow20.findViewById(R.id.table_row_image_on);
			imageView20.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "sound_yn"))){
							StringUtil.savePreferences(getApplicationContext(), "sound_yn", "False");
							
							imageView20.setBackgroundResource(R.drawable.setting_stop);
							// INVISIBLE keeps the spinner's space in the row, so the layout does
							// not shift when sound is turned off.
							spinnerScreenSound.setVisibility (View.INVISIBLE);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "sound_yn", "True");
							
							imageView20.setBackgroundResource(R.drawable.setting_start);
							spinnerScreenSound.setVisibility (View.VISIBLE);
						}
						startService (intentService);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			TableRow tRow21 = (TableRow) layoutInflater.inflate(R.layout.table_row_covertiming
																, (ViewGroup) findViewById(R.id.table_row_covertiming));
			tRow21.setBackgroundResource (R.drawable.middle_round_empty_75);
			textview21 = (TextView) tRow21.findViewById(R.id.table_row_covertiming_text);
			textview21.setText(getApplicationContext().getString (R.string.basic_sound_yn_summary));
			textview21.setTextColor(getResources().getColor(R.color.cus_title_color));
			spinnerScreenSound = (Spinner) tRow21.findViewById(R.id.table_row_covertiming_spinner);
			spinnerScreenSound.setAdapter(arrayAdapterSpinnerSound);
			spinnerScreenSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The first selection callback after displayScreen is skipped and clears the
					// flag. Every later one saves the entry text, e.g. "Star", which
					// displaySettingValue maps back to position 2.
					if(!isDefaultSelectionScreenSound){
						try {
							String screenHiddenVal = arrayAdapterSpinnerSound.getItem(position).toString();
							StringUtil.savePreferences(getApplicationContext(), "spinnerScreenSound", screenHiddenVal);
							startService (intentService);
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					isDefaultSelectionScreenSound = false;
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
						
			// Uses the optimizer row layout, whose image button opens the system sound settings
			// instead of toggling a key.
			TableRow tRow22 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer
																, (ViewGroup) findViewById(R.id.table_row_whitelist));
			tRow22.setBackgroundResource (R.drawable.bottom_round_75);
			textview22 = (TextView) tRow22.findViewById(R.id.table_row_text);
			textview22.setText(getApplicationContext().getString (R.string.basic_sound_stress_summary));
			textview22.setTextColor(getResources().getColor(R.color.cus_title_color));
			imageView22 = (ImageView) tRow22.findViewById(R.id.table_row_image_optimizer);
			imageView22.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the system sound settings screen; FLAG_ACTIVITY_NEW_TASK starts it in
					// its own task.
					Intent intent = new Intent (Settings.ACTION_SOUND_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					InitIntent.this.overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
				}
			});
			
			// notification bar
			TableRow tRow07 = (TableRow) layoutInflater.inflate(R.layout.table_row
																,(ViewGroup) findViewById(R.id.table_row));
			tRow07.setBackgroundResource (R.drawable.top_round_75);
			textview07 = (TextView) tRow07.findViewById(R.id.table_row_text);
			textview07.setText(getApplicationContext().getString (R.string.twotab_alimbar_yn));
			imageView07 = (ImageView) tRow07.findViewById(R.id.table_row_image_on);
			imageView07.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "system_alimMsg"))){
							StringUtil.savePreferences(getApplicationContext(), "system_alimMsg", "False");
							
							imageView07.setBackgroundResource(R.drawable.setting_stop);
							// imageView09 is created further down in this method, so the field is
							// set by the time a click runs. Turning notifications off hides the
							// quick-icon toggle, and turning them on shows it again.
							imageView09.setVisibility (View.INVISIBLE);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "system_alimMsg", "True");
							
							imageView07.setBackgroundResource(R.drawable.setting_start);
							imageView09.setVisibility (View.VISIBLE);
						}
						
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "SERVICE"))){
							startService (intentService);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			TableRow tRow08 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview
																, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow08.setBackgroundResource (R.drawable.middle_round_empty_75);
			textview08 = (TextView) tRow08.findViewById(R.id.table_row_text);
			textview08.setText(getApplicationContext().getString (R.string.twotab_alimbar_yn_summary));
			textview08.setTextColor(getResources().getColor(R.color.cus_title_color));
			
			TableRow tRow09 = (TableRow) layoutInflater.inflate(R.layout.table_row
																,(ViewGroup) findViewById(R.id.table_row));
			tRow09.setBackgroundResource (R.drawable.bottom_round_75);
			textview09 = (TextView) tRow09.findViewById(R.id.table_row_text);
			textview09.setText(getApplicationContext().getString (R.string.twotab_alimbar_quick_icon_yn));
			textview09.setTextColor(getResources().getColor(R.color.cus_title_color));
			imageView09 = (ImageView) tRow09.findViewById(R.id.table_row_image_on);
			imageView09.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "alimMsg_quick_icon"))){
							StringUtil.savePreferences(getApplicationContext(), "alimMsg_quick_icon", "False");
							
							imageView09.setBackgroundResource(R.drawable.setting_stop);
						}else{
							StringUtil.savePreferences(getApplicationContext(), "alimMsg_quick_icon", "True");
							
							imageView09.setBackgroundResource(R.drawable.setting_start);
						}
						
						if("True".equals(StringUtil.getPreferences(getApplicationContext(), "SERVICE"))){
							startService (intentService);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
						
			// special settings
			TableRow tRow10 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer
																, (ViewGroup) findViewById(R.id.table_row_whitelist));
			tRow10.setBackgroundResource (R.drawable.top_round_75);
			textview10 = (TextView) tRow10.findViewById(R.id.table_row_text);
			textview10.setText(getApplicationContext().getString (R.string.threetab_special_title));
			imageView10 = (ImageView) tRow10.findViewById(R.id.table_row_image_optimizer);
			imageView10.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each navigation row opens another screen and replaces the default transition
					// with the zoom animations.
					Intent whiteListIntent = new Intent (mContext, WhiteList.class);
					startActivity(whiteListIntent);
					InitIntent.this.overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
				}
			});
			
			TableRow tRow11 = (TableRow) layoutInflater.inflate(R.layout.table_row_textview
					, (ViewGroup) findViewById(R.id.table_row_textview));
			tRow11.setBackgroundResource (R.drawable.bottom_round_75);
			textview11 = (TextView) tRow11.findViewById(R.id.table_row_text);
			textview11.setText(getApplicationContext().getString (R.string.app_big_adverize));
			textview11.setTextColor(getResources().getColor(R.color.panel_color_red_nor));
			textview11.setGravity(Gravity.CENTER);
			
			TableRow tRow14 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer
					, (ViewGroup) findViewById(R.id.table_row_whitelist));
			tRow14.setBackgroundResource (R.drawable.top_round_75);
			textview14 = (TextView) tRow14.findViewById(R.id.table_row_text);			
			textview14.setText(getApplicationContext().getString (R.string.app_content_list));
			textview14.setTextColor(Color.BLACK);
			imageView14 = (ImageView) tRow14.findViewById(R.id.table_row_image_optimizer);
			imageView14.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent specialIntent = new Intent (mContext, DescriptionIntent.class);
					startActivity(specialIntent);
					InitIntent.this.overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
				}
			});
			
			// older
			TableRow tRow14_01 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer
					, (ViewGroup) findViewById(R.id.table_row_whitelist));
			tRow14_01.setBackgroundResource (R.drawable.middle_round_empty_75);
			textview14_01 = (TextView) tRow14_01.findViewById(R.id.table_row_text);
			textview14_01.setText(getApplicationContext().getString (R.string.app_old_version));
			textview14_01.setTextColor(Color.BLACK);
			imageView14_01 = (ImageView) tRow14_01.findViewById(R.id.table_row_image_optimizer);
			imageView14_01.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Points at a separately listed package. If no app can open the link,
						// startActivity throws and a short toast is shown instead.
						Uri uri = Uri.parse("market://details?id=com.renratro.orientation.locker.fresh");
						Intent marketIntent = new Intent (Intent.ACTION_VIEW).setData (uri);
						startActivity (marketIntent);
						InitIntent.this.overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
					}catch(Exception e){
						Toast.makeText(InitIntent.this, "No search app", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// more
			TableRow tRow15 = (TableRow) layoutInflater.inflate(R.layout.table_row_optimizer
					, (ViewGroup) findViewById(R.id.table_row_whitelist));
			tRow15.setBackgroundResource (R.drawable.bottom_round_75);
			textview15 = (TextView) tRow15.findViewById(R.id.table_row_text);
			textview15.setText(getApplicationContext().getString (R.string.app_more));
			textview15.setTextColor(Color.BLACK);
			imageView15 = (ImageView) tRow15.findViewById(R.id.table_row_image_optimizer);
			imageView15.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent moreIntent = new Intent (mContext, MoreIntent.class);
					startActivity(moreIntent);
					InitIntent.this.overridePendingTransition(R.anim.zoom_appear, R.anim.zoom_disappear);
				}
			});
			
			// spacer rows
			TableRow tRow101 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			TableRow tRow102 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			TableRow tRow103 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			TableRow tRow104 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			TableRow tRow105 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			TableRow tRow106 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			TableRow tRow107 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			TableRow tRow108 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_hidden_empty
					,(ViewGroup) findViewById(R.id.table_hidden_empty));
			
			// line rows
			TableRow tLine01 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine02 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine03 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine04 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine05 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine06 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine07 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine08 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine09 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine10 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine11 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			TableRow tLine12 = (TableRow)layoutInflater.inflate(
					R.layout.table_row_line
					,(ViewGroup) findViewById(R.id.table_line));
			
			// Rows are appended in order, each index equal to the current child count (0 to 39).
			// Each group is a title row, a line row, its summary or extra rows, then a spacer.
			// Inserting a row means shifting every later index by one.
			tableLayoutMiddle.addView(tRow01 , 0);
			tableLayoutMiddle.addView(tLine01, 1);
			tableLayoutMiddle.addView(tRow02 , 2);
			tableLayoutMiddle.addView(tRow101, 3);
			tableLayoutMiddle.addView(tRow03 , 4);
			tableLayoutMiddle.addView(tLine02, 5);
			tableLayoutMiddle.addView(tRow04 , 6);
			tableLayoutMiddle.addView(tRow102, 7);
			tableLayoutMiddle.addView(tRow05 , 8);
			tableLayoutMiddle.addView(tLine03, 9);
			tableLayoutMiddle.addView(tRow06 , 10);
			tableLayoutMiddle.addView(tRow103, 11);
			tableLayoutMiddle.addView(tRow16, 12);
			tableLayoutMiddle.addView(tLine04, 13);
			tableLayoutMiddle.addView(tRow17, 14);
			tableLayoutMiddle.addView(tLine05, 15);
			tableLayoutMiddle.addView(tRow100JindongSeek, 16);
			tableLayoutMiddle.addView(tRow104, 17);
			tableLayoutMiddle.addView(tRow20, 18);
			tableLayoutMiddle.addView(tLine06, 19);
			tableLayoutMiddle.addView(tRow21, 20);
			tableLayoutMiddle.addView(tLine07, 21);
			tableLayoutMiddle.addView(tRow22, 22);
			tableLayoutMiddle.addView(tRow105, 23);
			tableLayoutMiddle.addView(tRow07 , 24);
			tableLayoutMiddle.addView(tLine08, 25);
			tableLayoutMiddle.addView(tRow08 , 26);
			tableLayoutMiddle.addView(tLine09, 27);
			tableLayoutMiddle.addView(tRow09 , 28);
			tableLayoutMiddle.addView(tRow106, 29);
			tableLayoutMiddle.addView(tRow10 , 30);
			tableLayoutMiddle.addView(tLine10, 31);
			tableLayoutMiddle.addView(tRow11 , 32);
			tableLayoutMiddle.addView(tRow107, 33);
			tableLayoutMiddle.addView(tRow14 , 34);
			tableLayoutMiddle.addView(tLine11, 35);
			tableLayoutMiddle.addView(tRow14_01 , 36);
			tableLayoutMiddle.addView(tLine12, 37);
			tableLayoutMiddle.addView(tRow15 , 38);
			tableLayoutMiddle.addView(tRow108, 39);
			
			// Paints every toggle from the stored preferences once all the rows exist.
			displaySettingValue();
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Shows the stored settings in the UI.
	 * @throws Exception 
	 */
	private void displaySettingValue() throws Exception{

		/**
		 * SERVICE or middle LAYOUT 
		 */
		if("True".equals(StringUtil.getPreferences(getApplicationContext(), "SERVICE"))){
			imageView00.setBackgroundResource(R.drawable.setting_start);
			// While the service is on, the table is shown and every toggle is repainted. Otherwise
			// only the top icon changes, and the table is hidden with its rows left as they were.
			tableLayoutMiddle.setVisibility(View.VISIBLE);
			
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "system_onOff"))){
				imageView01.setBackgroundResource(R.drawable.setting_start);
			}else{
				imageView01.setBackgroundResource(R.drawable.setting_stop);
			}
			
			/**
			 * LOCKSCREEN
			 */
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "LOCKSCREEN"))){
				imageView03.setBackgroundResource(R.drawable.setting_start);
			}else{
				imageView03.setBackgroundResource(R.drawable.setting_stop);
			}
			
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "call_yn"))){
				imageView05.setBackgroundResource(R.drawable.setting_start);
			}else{
				imageView05.setBackgroundResource(R.drawable.setting_stop);
			}
			
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "system_alimMsg"))){
				imageView07.setBackgroundResource(R.drawable.setting_start);
				// The quick-icon toggle is visible only while notifications are on, which matches
				// what imageView07's listener does on click.
				imageView09.setVisibility (View.VISIBLE);
				
				if("True".equals(StringUtil.getPreferences(getApplicationContext(), "alimMsg_quick_icon"))){
					imageView09.setBackgroundResource(R.drawable.setting_start);
				}else{
					imageView09.setBackgroundResource(R.drawable.setting_stop);
				}
				
			}else{
				imageView07.setBackgroundResource(R.drawable.setting_stop);
				imageView09.setVisibility (View.INVISIBLE);
			}
			
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "jinDong_yn"))){
				imageView16.setBackgroundResource(R.drawable.setting_start);
			}else{
				imageView16.setBackgroundResource(R.drawable.setting_stop);
			}
			
			/**
			 * screen sound
			 */
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "sound_yn"))){
				imageView20.setBackgroundResource(R.drawable.setting_start);
				spinnerScreenSound.setVisibility (View.VISIBLE);
			}else{
				imageView20.setBackgroundResource(R.drawable.setting_stop);
				spinnerScreenSound.setVisibility (View.INVISIBLE);
			}
			
			/**
			 * vibration strength seekbar
			 */
			String jindongProgressVal = StringUtil.getPreferences(getApplicationContext(), "jindong_int_value");
			// A missing or empty strength falls back to "500", which puts the bar at progress 450.
			if(jindongProgressVal == null || "".equals(jindongProgressVal)){
				jindongProgressVal = "500";
			}
			// The stored value is the bar's progress plus 50, so the offset is taken off again. A
			// value that is not a number makes parseInt throw, and that exception reaches the caller.
			seekbarJindongShake.setProgress (Integer.parseInt(jindongProgressVal) - 50);
			
			if("True".equals(StringUtil.getPreferences(getApplicationContext(), "jinDong_yn"))){
				// Both branches show the same number; only whether the bar can be dragged depends
				// on the vibration flag.
				imageViewJindongimageBtn.setText (jindongProgressVal);
				seekbarJindongShake.setEnabled(true);
			}else{
				imageViewJindongimageBtn.setText (jindongProgressVal);
				seekbarJindongShake.setEnabled(false);
			}
			imageViewJindongimageBtn.setTextColor(Color.BLUE);
			
			//selects the stored sound in the spinner
			String spinnerScreenSoundCnt = StringUtil.getPreferences(this, "spinnerScreenSound");
			int spinnerScreenSoundCntInt = 0;
			
			// Maps the saved entry text back to its spinner position. A value that matches none of
			// these five names keeps position 0.
			if(spinnerScreenSoundCnt.equals ("Click")){
				spinnerScreenSoundCntInt = 0;
			}else if( spinnerScreenSoundCnt.equals("Dororong") ){
				spinnerScreenSoundCntInt = 1;
			}else if( spinnerScreenSoundCnt.equals("Star") ){
				spinnerScreenSoundCntInt = 2;
			}else if( spinnerScreenSoundCnt.equals("Ring_1") ){
				spinnerScreenSoundCntInt = 3;
			}else if( spinnerScreenSoundCnt.equals("Ring_2") ){
				spinnerScreenSoundCntInt = 4;
			}
			
			spinnerScreenSound.setSelection (spinnerScreenSoundCntInt);
			
			// The layout animation is set again on every repaint while the service is on, e.g.
			// right after the user switches the service on.
			listViewAnimation(tableLayoutMiddle);
		}else{
			imageView00.setBackgroundResource(R.drawable.setting_stop);
			tableLayoutMiddle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fade-in and slide-down animation for the table rows
	 * @param tableLayoutMiddle
	 */
	private void listViewAnimation(TableLayout tableLayoutMiddle){
		// Passing true makes the alpha and translate parts share the set's interpolator.
		AnimationSet set = new AnimationSet(true);

		Animation animation  = new  AlphaAnimation(0, 1);
		animation.setDuration(50);
		set.addAnimation(animation);

		// Each row starts one of its own heights above its place (-1.0 relative to itself on Y)
		// and slides down to it.
		animation = new  TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
		        Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
		    );
		animation.setDuration(100);
		set.addAnimation(animation);

		// The 0.5 delay is a fraction of the set's 100 ms length, so each row starts 50 ms after
		// the one before it. The 40th row in tableLayoutMiddle begins 39 × 50 = 1950 ms after the
		// first.
		LayoutAnimationController controller = new  LayoutAnimationController(set, 0.5f);
		tableLayoutMiddle.setLayoutAnimation(controller);
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly. It opens one of two quit UIs, chosen by the
		// same 500-pixel test as initQuitLayout so that each UI gets its matching layout.
		if(SCREEN_WIDTH > 500){
			popupDetailAppScreen();
		}else{
			popupDetailAppScreen2();
		}
	}
	
	/**
	 * Prepares the layout and ad shown when the back button is pressed
	 */
	private void initQuitLayout(){
		// Wider screens get the layout used inside the exit dialog, and narrower ones the layout
		// used for the full-screen popup.
		if(SCREEN_WIDTH > 500){
			quitLayout = layoutInflater.inflate(R.layout.ads_rect_pop_quit_intent, (ViewGroup) findViewById(R.id.popup_root));
		}else{
			quitLayout = layoutInflater.inflate(R.layout.ads_rect_pop_quit_intent2, (ViewGroup) findViewById(R.id.popup_root));
		}
		
		quitAdLayoutAlpha = (LinearLayout) quitLayout.findViewById(R.id.adLayoutAlpha);
		quitAdView = new AdView(this);
		quitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		// The quit ad is requested at startup, so it may already be loaded when back is first
		// pressed.
		quitAdView.setAdUnitId(StaticVoSetting.publisherBigId);
		
		quitAdView.setAdListener(new AdListener() {	
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				
				//random entry animation
				int random = StringUtil.randomNumber();
				if(quitAdLayoutAlpha != null){
					if(random == 1){
						quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
					}else if(random == 2){
						quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
					}else if(random == 3){
						quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
					}else if(random == 4){
						quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
					}else{
						quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));
					}
				}
			}
		});
		quitAdLayoutAlpha.addView(quitAdView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		quitAdView.loadAd(adRequest);
	}
	
	/**
	 * Exit dialog
	 * */
	private AlertDialog create_exitDialog() {
        // The built dialog is stored in dialogBox as well as returned. Exit finishes the activity;
        // Cancel only closes the dialog.
        return dialogBox = new AlertDialog.Builder(this)
			.setMessage(getString(R.string.app_setting_quit_question))
			.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
	}
	
	/**
	 * Shows the quit dialog (wide screens)
	 */
	private void popupDetailAppScreen() {
		if (dialogBox == null) {
			dialogBox = create_exitDialog();
		}
		// quitLayout is set as the dialog's content before each show, so the preloaded ad appears
		// inside it.
		dialogBox.setView(quitLayout);
		dialogBox.show();
	}
	
	/**
	 * Toggles the quit popup window (narrow screens)
	 */
	private void popupDetailAppScreen2() {
		try {
			if (popupWindowEnd == null) {
				// This branch runs only when initQuitLayout left no ad view, for example when
				// onCreate stopped early on an exception. It then inflates the narrow layout and
				// requests its ad here.
				if(quitAdView == null){
					quitLayout = layoutInflater.inflate(R.layout.ads_rect_pop_quit_intent2, (ViewGroup) findViewById(R.id.popup_root));
					quitAdLayoutAlpha = (LinearLayout) quitLayout.findViewById(R.id.adLayoutAlpha);
					quitAdView = new AdView(this);
					quitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
					quitAdView.setAdUnitId(StaticVoSetting.publisherBigId);
					
					quitAdView.setAdListener(new AdListener() {	
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							
							//random entry animation
							int random = StringUtil.randomNumber();
							if(quitAdLayoutAlpha != null){
								if(random == 1){
									quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
								}else if(random == 2){
									quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
								}else if(random == 3){
									quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
								}else if(random == 4){
									quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
								}else{
									quitAdLayoutAlpha.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));
								}
							}
						}
					});
					quitAdLayoutAlpha.addView(quitAdView);
					
					AdRequest adRequest = new AdRequest.Builder().build();
					quitAdView.loadAd(adRequest);
				}
				
				// Sized to the full screen in pixels, as measured in onCreate.
				popupWindowEnd = new PopupWindow(quitLayout, SCREEN_WIDTH, SCREEN_HEIGHT);
				// The listeners are set each time the popup is built. Both buttons dismiss it and
				// clear popupWindowEnd, so the next back press builds a fresh popup; Quit also
				// finishes the activity.
				quitLayout.findViewById(R.id.btnAdCancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindowEnd.dismiss();
						popupWindowEnd = null;
					}
				});
				quitLayout.findViewById(R.id.btnAdQuit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindowEnd.dismiss();
						popupWindowEnd = null;
						finish();
					}
				});
				
				popupWindowEnd.update();
				// Anchored to this screen's window and centred, so it covers the screen.
				popupWindowEnd.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			} else {
				// A back press while the popup is showing closes it instead of exiting.
				popupWindowEnd.dismiss();
				popupWindowEnd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the banner ad
	 */
	private void displayAdView(){
		try{
			layoutAds = (LinearLayout) findViewById(R.id.adLayout);
			adView = new AdView(this);
			// SMART_BANNER sizes the banner to the screen width. This ad uses publisherId, while
			// the quit ad uses publisherBigId.
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(StaticVoSetting.publisherId);
			adView.setAdListener(new AdListener() {	
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					
					//random entry animation
					int random = StringUtil.randomNumber();
					if(layoutAds != null){
						if(random == 1){
							layoutAds.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
						}else if(random == 2){
							layoutAds.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
						}else if(random == 3){
							layoutAds.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
						}else if(random == 4){
							layoutAds.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
						}else{
							layoutAds.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));
						}
					}
				}
			});
			// The container comes from the activity's own layout. If this step throws, the
			// exception is caught here and only the banner is lost.
			layoutAds.addView(adView);
			
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
