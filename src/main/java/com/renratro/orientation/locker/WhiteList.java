/*
 * Lists every launchable app and lets the user mark or unmark each one as a "Special App", sorted
 * either with the special apps first or by name. onCreate builds the layout, starts a banner ad
 * and runs WhiteListExe, which shows a spinner, fills sortArrayData from runningProcess, then
 * sorts it and binds it to the list with an entry animation. A row tap flips that package's mark
 * in preferences and restarts OrientLockerService if "SERVICE" is "True". The subtitle button
 * opens a sort dialog that reloads and rebinds the list. sortArrayData and whiteListCustomAdapter
 * are shared by the task, the tap handler and the dialog, and each rebuild replaces both.
 */
package com.renratro.orientation.locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.orientation.locker.vo.StaticVoSetting;
import com.renratro.orientation.locker.vo.StringUtil;
import com.renratro.orientation.locker.vo.SysListVO;
import com.renratro.orientation.locker.vo.WhiteListCustomAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Labels for the sort dialog: index 0 uses the special-first comparator and index 1 the name
	 * comparator, and the chosen label is also the toast text.
	 */
	private String[] taskItems = {"Sort By Special App ", "Sort By Name "};
	/**
	 * Passed to showDialog and matched in onCreateDialog.
	 */
	private static final int            ALERT_DIALOG_WHITELIST = 2;
	
	private Button btnSettingWhiteListSubTitle;
	private ListView listView;
	/**
	 * Created in dialogStart; onDestroy dismisses it if set, so closing the screen while loading
	 * does not leave the spinner window behind.
	 */
	private ProgressDialog mDialog;
	private WhiteListCustomAdapter whiteListCustomAdapter;
	/**
	 * Replaced as a whole by each runningProcess result rather than changed in place; the current
	 * adapter is built over the same list.
	 */
	private ArrayList<SysListVO> sortArrayData;
	
	private LinearLayout layoutAds;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.white_list);
			
			listView = (ListView)findViewById(R.id.listViewWhiteList);
			btnSettingWhiteListSubTitle = (Button)findViewById(R.id.btnSettingWhiteListSubTitle);
			btnSettingWhiteListSubTitle.setOnClickListener(this);
			
			// Starts empty so the field is never null before the background load replaces it.
			sortArrayData = new ArrayList<SysListVO>();
			
			// display ads
			displayAdView();
			
			// Started only after listView is found, because onPostExecute binds the adapter to it;
			// an AsyncTask runs only once, so each load needs a new instance.
			WhiteListExe whiteListExe = new WhiteListExe();
			whiteListExe.execute();
			
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// The spinner is closed before the activity goes so its window is not tied to a finished
		// activity, and the ad view is destroyed to release its resources.
		if(mDialog != null) mDialog.dismiss();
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
	protected void onStart() {
		super.onStart();
		
	}
	
	// before execute
	private void dialogStart() {
		// Not cancelable, so the user cannot leave the spinner before the list is bound; dialogEnd
		// closes it from onPostExecute.
		mDialog = new ProgressDialog(this);

		mDialog.setCancelable(false);
		mDialog.setMessage("Please wait a moment...");
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.show();
	}

	// after execute
	private void dialogEnd() {
		// Runs in onPostExecute, after onPreExecute has set mDialog through dialogStart.
		mDialog.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the zoom pair becomes the transition for this finishing screen.
		overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
	}
	
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnSettingWhiteListSubTitle:
				showDialog(ALERT_DIALOG_WHITELIST);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Each row's getValue() names the preferences file to check; a stored "Special App"
		// removes the mark, and any other value, including "", adds it.
		if("Special App".equals(getPreferences(whiteListCustomAdapter.getItem(position).getValue()))) {
			deletePreferences(whiteListCustomAdapter.getItem(position).getValue());
			
			// The adapter gets the same position in both branches, and notifyDataSetChanged
			// redraws the rows.
			whiteListCustomAdapter.setChecked(position);
			whiteListCustomAdapter.notifyDataSetChanged();
		} else {			
			savePreferences(whiteListCustomAdapter.getItem(position).getValue());

			whiteListCustomAdapter.setChecked(position);
			whiteListCustomAdapter.notifyDataSetChanged();
		}
		// A new start command makes a running service take the changed marks.
		if("True".equals(StringUtil.getPreferences(this, "SERVICE"))){
			startService(new Intent(this, OrientLockerService.class));
		}
	}
	
	/**
	 * Each package has its own private preferences file, named and keyed by the package name.
	 * Returns "" when the package is unmarked.
	 */
	private String getPreferences(String writePkgName){
        // For package p the file is named p and holds the key p, so each package's mark sits in
        // its own file.
        SharedPreferences pref = getSharedPreferences(writePkgName, MODE_PRIVATE);
        return pref.getString(writePkgName, "");
    }
    
    /**
     * Writes the mark in three places: the package's own file, "<package>_ROT" and the global
     * "SPECIAL" flag. commit writes synchronously, so the values are stored before onItemClick may
     * restart the service.
     */
    private void savePreferences(String writePkgName){
        SharedPreferences pref = getSharedPreferences(writePkgName, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(writePkgName, "Special App");
        edit.commit();
        // The service reads the mark as "<package>_ROT" and checks the app in front only while
        // SPECIAL is "True".
        StringUtil.savePreferences(this, writePkgName + "_ROT", "Special App");
        StringUtil.savePreferences(this, "SPECIAL", "True");
    }
    
    /**
     * Clears "<package>_ROT" to "" instead of removing it, and leaves "SPECIAL" as it is, so the
     * flag stays "True" after the last mark is removed.
     */
    private void deletePreferences(String writePkgName){
        SharedPreferences pref = getSharedPreferences(writePkgName, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(writePkgName);
        edit.commit();
        StringUtil.savePreferences(this, writePkgName + "_ROT", "");
    }

	/**
	 * Builds a Yes/No dialog that cannot be dismissed by back or outside touch; Yes opens the
	 * store page through a market URI and No cancels.
	 */
	private void DialogSimple() {
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder
				.setMessage(getApplicationContext().getString(R.string.app_pro_version_content))
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								try {
									// If no installed app handles the market scheme, startActivity
									// throws, and the catch shows a toast instead.
									Uri uri = Uri.parse("market://details?id=com.renratro.orientation.locker.pro");
									Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);

	                			    startActivity(goToMarket);
								} catch(Exception error) {
									Toast.makeText(WhiteList.this, "No search app", Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = alertBuilder.create();
	    alert.setTitle(getApplicationContext().getString(R.string.app_pro_version_title));
	    alert.setIcon(R.drawable.icon_star);
		alert.show();
	}
	
	/**
	 * Each row fades in over 50 ms while sliding down over 200 ms. The controller delay of 0.5
	 * times the set's 200 ms duration starts each row about 100 ms after the one before it.
	 */
	private void listViewAnimation() {
		AnimationSet set = new AnimationSet(true);

        Animation animation;
        
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        // A Y start of -1.0 relative to the row means each row begins one full row height above
        // its final place.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        // Plays when the list next lays out its children, which setAdapter has just requested.
        listView.setLayoutAnimation(controller); 
        
	}
	
	/**
	 * Asks PackageManager for every ACTION_MAIN activity in CATEGORY_LAUNCHER and makes one row
	 * per activity, so a package with two launcher activities gives two rows. Each row carries
	 * "Special App" or "" read from that package's own file. On an exception the rows built so far
	 * are returned. It runs both on the background thread and on the main thread from the sort
	 * dialog.
	 */
	public ArrayList<SysListVO> runningProcess() { 
		ArrayList<SysListVO> listVo = new ArrayList<SysListVO>();
        
        try {
        	 PackageManager packageManager = getPackageManager();
             Intent intent = new Intent(Intent.ACTION_MAIN, null);
             intent.addCategory(Intent.CATEGORY_LAUNCHER);

             List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
             
             for(ResolveInfo ri:availableActivities){
            	 String whiteList = "";
            	 if(("Special App".equals(getPreferences(ri.activityInfo.packageName )))) {
            		 whiteList = "Special App";
            	 }
            	 // Only the label, package name, icon and mark come from the system; every other
            	 // argument is the same fixed value for each row.
            	 listVo.add(new SysListVO("1", ri.loadLabel(packageManager).toString(), ri.activityInfo.packageName, ri.activityInfo.loadIcon(packageManager), 0,0,"","",0L,"", whiteList));	 
             }
             
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return listVo;
    }
	
	
	/**
	 * Hands its data over through the sortArrayData field, not through the result value:
	 * doInBackground writes the field and onPostExecute reads it on the main thread.
	 */
	class WhiteListExe extends AsyncTask<Void, Void, ArrayList<SysListVO>> {
		
		private ArrayList<SysListVO> listVo = new ArrayList<SysListVO>();
		
		@Override
		public void onPreExecute() {
			try {
				dialogStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected ArrayList<SysListVO> doInBackground(Void... params) {
			try {
				sortArrayData = runningProcess();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return this.listVo;
		}
		
		@Override
		public void onPostExecute(final ArrayList<SysListVO> resultVoList) {
			try {
				dialogEnd();
				
				// Sorts before building the adapter, using the same comparator as sort option 0,
				// which is the item the sort dialog shows checked at first.
				Collections.sort(sortArrayData, StringUtil.myComparatorWhiteListAsc);
				whiteListCustomAdapter = new WhiteListCustomAdapter(WhiteList.this.getApplicationContext(), R.layout.white_list_rows, sortArrayData);
				// The listener is attached only after whiteListCustomAdapter is assigned, so
				// onItemClick always finds an adapter.
				listView.setOnItemClickListener(WhiteList.this);
				listView.setDividerHeight(1);
				listView.setAdapter(whiteListCustomAdapter);
				
				listViewAnimation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int alertDialogNumber) {
		// showDialog creates a dialog only the first time an id is used and then reuses it, so
		// this builder runs once and the checked item carries over between openings.
		super.onCreateDialog(alertDialogNumber);
		Dialog dlg = null;
		
	    switch (alertDialogNumber) {
	    case ALERT_DIALOG_WHITELIST:
	    	dlg = new AlertDialog.Builder(WhiteList.this)
		    .setIcon(R.drawable.icon_sort)
		    .setTitle("Sort")
		    .setSingleChoiceItems(taskItems, 0, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 String strNumber = "";
		        	 
		        	 // Both choices reload the apps on the main thread, so marks set since the
		        	 // first load are included; they differ only in the comparator.
		        	 if(which == 0) {
		        		 strNumber = taskItems[which] + " ";
		        		 
		        		 sortArrayData = runningProcess();
		        		 Collections.sort(sortArrayData, StringUtil.myComparatorWhiteListAsc);
		        		 
		        	 } else {
		        		 strNumber = taskItems[which] + " ";
		        		 
		        		 sortArrayData = runningProcess();
		        		 Collections.sort(sortArrayData, StringUtil.myComparatorNameDesc);
		        	 }
		     	    
		        	 // A new adapter is needed because sortArrayData now refers to a new list, not
		        	 // the one the old adapter holds.
		        	 whiteListCustomAdapter = new WhiteListCustomAdapter(WhiteList.this.getApplicationContext(), R.layout.white_list_rows, sortArrayData);
		        	 listView.setOnItemClickListener(WhiteList.this);
		        	 listView.setDividerHeight(1);
		        	 listView.setAdapter(whiteListCustomAdapter);
		        	 
		        	 listViewAnimation();
		     		
		     		 Toast.makeText(WhiteList.this, strNumber, Toast.LENGTH_SHORT).show();
		     		 
		             dialog.dismiss();
		         }
		    }).create();
	      break;
	    // Id 99 goes back instead of building a dialog, so null is returned for it.
	    case 99:
    	  onBackPressed();
	      break;
	    }
	    
	    return dlg;
	} 
	
	/*--------------------------------------------- Start : Admob ------------------------------------------------*/
	private void displayAdView() {
		try {
			layoutAds = (LinearLayout)findViewById(R.id.adLayout);
			
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(StaticVoSetting.publisherId);
			
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					
					int random = StringUtil.randomNumber();
					if(layoutAds != null) {
						if(random == 1) {
							layoutAds.setAnimation(StringUtil.animatZoomCenterToCenter(getApplicationContext()));
						} else if(random == 2){
							layoutAds.setAnimation(StringUtil.animatZoomRightToCenter(getApplicationContext()));
						} else if(random == 3){
							layoutAds.setAnimation(StringUtil.animatZoomLeftToCenter(getApplicationContext()));
						} else if(random == 4){
							layoutAds.setAnimation(StringUtil.animatZoomBottomToCenter(getApplicationContext()));
						} else {
							layoutAds.setAnimation(StringUtil.animatZoomTopToCenter(getApplicationContext()));
						}
					}
				}
			});
		    
		    // The view is added to the layout before loadAd, so the loaded ad has a place to
		    // appear.
		    layoutAds.addView(adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*--------------------------------------------- End : Admob ------------------------------------------------*/
}
