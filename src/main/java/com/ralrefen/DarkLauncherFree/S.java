/*
 * Runs a home-screen launcher as one activity built around a ViewPager. Its pages are an optional
 * widget page, a home page with a clock and a shortcut grid, and then either one searchable app
 * grid or a row of grid pages of 20 apps each. Settings, the shortcut list and the widget ids are
 * all kept in the private SharedPreferences file "mp". onCreate reads them through
 * refreshHomeScreen and the set* methods, and the settings dialog's dismiss handler reads them
 * again. Launcher activities are loaded from PackageManager in AsyncTasks, turned into AppEntry
 * arrays and bound to grids whose listeners launch an app, pin it or open its settings after a
 * short press animation. PackageReceiver rebuilds the drawer and prunes shortcuts whenever a
 * package is added, replaced or removed.
 */
package com.ralrefen.DarkLauncherFree;

import adrt.ADRTLogCatReader;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps all launcher state in fields that its many inner listeners, tasks and adapters read
 * directly instead of receiving as arguments. Because of that, each field must be assigned, mostly
 * in onCreate, getclock and getapps, before any listener that reads it can fire. The activity
 * never finishes itself: back and page changes only move between its own pages.
 */
public class S extends Activity {

	/**
	 * The vertical-style app list, created in code by getapps inside the applist layout of
	 * appPageView. Its column count (4 or 1) also decides whether a press animates only the icon
	 * or the whole cell.
	 */
	private GridView appGrid;
	private ImageButton searchButton;
	private EditText searchEdit;
	/**
	 * Set to true by SearchTextWatcher on every text change and reset to false by the collapse
	 * methods. AppLoadTask reads it in doInBackground to decide whether to filter the app list by
	 * the text in searchEdit.
	 */
	private boolean searching;
	private InputMethodManager inputMethodManager;
	private ImageButton backButton;
	private ProgressBar progressBar;
	private TextView loadingText;
	/**
	 * The platform's short animation time, read in getapps and used by every fade of the grid, the
	 * progress bar and the loading text.
	 */
	private int animDuration;
	private ImageButton sortButton;
	/**
	 * The column count that ColumnToggleListener switches between 1 and 4. getapps starts the grid
	 * at 4 columns, so the first toggle moves it to 1.
	 */
	private int columnCount=1;
	/**
	 * Side length in pixels of each shortcut cell, screenWidth / 6. ShortcutLoadTask assigns it
	 * before ShortcutAdapter sizes its icons with it.
	 */
	private int shortcutWidth;
	/**
	 * Replaced by a new AppGridAdapter each time an AppLoadTask finishes; the previous adapter is
	 * simply dropped.
	 */
	private BaseAdapter appAdapter;
	private BaseAdapter shortcutAdapter;
	private Typeface typeface;
	private Button digitalClock;
	/**
	 * Working set for AddShortcutRunnableA to C; AddShortcutRunnableD uses storedShortcuts
	 * instead.
	 */
	private Set<String> shortcutSet;
	private int screenWidth;
	/**
	 * One sixth of the screen width, used as the base unit for icon bitmaps, margins and the
	 * clock's text size. On a screen 1080 px wide it is 180 px, which gives 90 px buttons and 36
	 * sp clock text.
	 */
	private int iconSize;
	private int screenHeight;
	private ImageView dividerTop;
	/**
	 * Overlay whose alpha the page-change listeners animate: 0 while the home page is current, 1
	 * on any other page.
	 */
	private ImageView pageDimmer;
	private ImageView dividerTopAlt;
	private ImageView dividerBottom;
	private ImageView dragHandle;
	private LayoutInflater layoutInflater;
	private LinearLayout topLayout;
	private LinearLayout all;
	private ImageButton goToAppDrawer;
	/**
	 * True while the shortcut grid has been scrolled past its first row. ShortcutScrollListener
	 * reads it to pick between toogleoff and toogleon.
	 */
	private boolean shortcuton=false;
	/**
	 * Becomes 5 when toogleon runs and 0 when toogleoff runs.
	 */
	private int  selectedItem = 0;
	private PackageManager packageManager;
	AppWidgetManager mAppWidgetManager;
	AppWidgetHost mAppWidgetHost;
	/**
	 * Created in onCreate and executed once by getapps. Later reloads construct fresh AppLoadTask
	 * objects, because an AsyncTask instance can run only once.
	 */
	private AppLoadTask appLoadTask;
	private PackageReceiver packageReceiver;
	private View appPageView;
	private View homePageView;
	private ViewPager mviewpager;
	private ImageView grad;
	private ImageButton voices;
	private LinearLayout mwidgetlayout;
	/**
	 * Request code for the widget configuration activity. onActivityResult answers it by saving
	 * the id and creating the widget view.
	 */
	private static final int REQUEST_CREATE_APPWIDGET = 5;
	/**
	 * Id of this launcher's AppWidgetHost; the widget ids stored under "widgetset" were allocated
	 * under this host.
	 */
	private final int APPWIDGET_HOST_ID = 2048;
	private View widgetPageView;
	private GestureDetectorCompat gesture;
	/**
	 * Request code for the system widget picker. onActivityResult passes its result to
	 * configureWidget, which either starts configuration or creates the widget directly.
	 */
	private static final int REQUEST_PICK_APPWIDGET = 9;
	/**
	 * These constants hold the same key strings that other code writes as literals, for example
	 * "widgetenable", so both spellings must stay equal. The value of screentransition starts with
	 * a space, exactly like the literal " screentransition" used in onCreate and
	 * TransitionClickListener.
	 */
	private static String appDrawerStyle="appDrawerStyle";
	private static String appsearchenable="appsearchenable";
	private static String mVerticalSpacing="mVerticalSpacing";
	private static String screentransition=" screentransition";
	private static String searchenable="searchenable";
	private static String shadowenable="shadowenable";
	private static String widgetenable="widgetenable";
	/**
	 * The search bar on the app page; getclock assigns it even though it belongs to appPageView,
	 * and setAppSearchEnable shows or hides it.
	 */
	private LinearLayout appsearch;
	private ConnectivityManager connectivityManager;


	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hooks this activity's log output to the package given as the second argument.
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sf);
		appLoadTask = new AppLoadTask();
		// Feeds long presses and double taps on dragHandle, via GestureTouchListener, into
		// myGestureDetector. A long press opens the settings dialog and a double tap locks the
		// screen.
		gesture = new GestureDetectorCompat(this, new myGestureDetector());
		gesture.setOnDoubleTapListener(new myGestureDetector());
		mAppWidgetManager = AppWidgetManager.getInstance(this);
		mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Every later icon and margin size derives from this; 1080 / 6 gives 180.
		iconSize = screenWidth / 6;
		// On Jelly Bean and later the real metrics include the system bar areas; older versions
		// fall back to the height available to the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			DisplayMetrics realMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
			screenHeight = realMetrics.heightPixels;
		} else {
			screenHeight = getResources().getDisplayMetrics().heightPixels;
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		typeface = Typeface.createFromAsset(getAssets(),"fonts/CaviarDreams.ttf");
		layoutInflater = getLayoutInflater();
		// The three page views are inflated without a parent; myPageAdapter attaches them to the
		// pager when it instantiates each page.
		homePageView = layoutInflater.inflate(R.layout.s1, null);
		appPageView = layoutInflater.inflate(R.layout.s2, null);
		widgetPageView = layoutInflater.inflate(R.layout.s3, null);
		mviewpager = (ViewPager) findViewById(R.id.pager);
		mwidgetlayout = (LinearLayout) widgetPageView.findViewById(R.id.s3LinearLayout);
		ImageButton mimagebuttonadd;
		ImageButton mimageButtonRefresh;
		mimageButtonRefresh=(ImageButton)widgetPageView.findViewById(R.id.s3ImageButton2);
		mimageButtonRefresh.setOnClickListener(new RefreshWidgetsListener());
		// The refresh button reruns initwidget, which rebuilds every widget view from the stored
		// ids.
		mimageButtonRefresh.setImageResource(android.R.drawable.stat_notify_sync);
		mimagebuttonadd = (ImageButton) widgetPageView.findViewById(R.id.s3ImageButton);
		// The add button opens the widget picker on a tap and toggles the close icons of all
		// widgets on a long press, set a few lines below.
		mimagebuttonadd.setImageBitmap(resize(R.drawable.ic_action_new,iconSize / 2, iconSize / 2));
		mimagebuttonadd.setOnClickListener(new AddWidgetClickListener());
		// Returns true for every touch, so this area handles all touches itself and tapping it
		// does nothing.
		widgetPageView.findViewById(R.id.s3View).setOnTouchListener(new ConsumeTouchListener());
		ScrollView mscrollvv = (ScrollView) widgetPageView.findViewById(R.id.s3ScrollView);
		// bringToFront moves a view to the end of its parent's child list, so the scroll view and
		// then the relative layout draw above their siblings.
		mscrollvv.bringToFront();
		RelativeLayout mrelativelayout = (RelativeLayout) widgetPageView.findViewById(R.id.s3RelativeLayout);
		mrelativelayout.bringToFront();
		mimagebuttonadd.setOnLongClickListener(new WidgetLongClickListener());
		// The order is required. getclock assigns the home-page views and appsearch, and getapps
		// assigns packageManager, dividerTop and appGrid. refreshHomeScreen and the set* calls
		// below use all of these.
		getclock();
		getapps();
		// Defaults are no widget page and the horizontal, paged drawer. SettingsDismissListener
		// reads the same defaults.
		refreshHomeScreen(getBooleanpreferences("widgetenable", false), getBooleanpreferences("appDrawerStyle", true));
		packageReceiver = new PackageReceiver();
		IntentFilter appFilter = new IntentFilter();
		appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI, so the filter needs this scheme to match
		// them at all.
		appFilter.addDataScheme("package");
		registerReceiver(packageReceiver, appFilter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Lets the content draw behind the status and navigation bars, while fitsSystemWindows
			// pads the pager so its pages stay clear of them.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			mviewpager.setFitsSystemWindows(true);
		}
		
		pageDimmer=(ImageView)findViewById(R.id.sfImageView);
		// The dimmer starts fully transparent; the page-change listeners animate its alpha from
		// here.
		pageDimmer.setBackgroundColor(getResources().getColor(R.color.fulltrans));
		mviewpager.bringToFront();
		// Applies the saved settings with the same defaults the settings dialog shows: search on,
		// shadow off, app search off, transition 0.
		setSearchEnable(getBooleanpreferences("searchenable", true));
		setShadowEnable(getBooleanpreferences("shadowenable",false));
		setAppSearchEnable(getBooleanpreferences("appsearchenable",false));
		setScreentransition(getIntpreferences(" screentransition", 0));
	}
	/**
	 * Builds the pager's page list for the chosen layout and sets it current on the home page.
	 * With widgets the order is widget, home, drawer, and home sits at index 1; without widgets it
	 * is home, drawer, and home sits at index 0. In the horizontal style createHorizontalDrawer
	 * appends one grid per 20 apps and sets the adapter itself; in the vertical style the single
	 * appPageView is added. Each call rebuilds the drawer pages from scratch.
	 */
	private void refreshHomeScreen(boolean widgeton, boolean appdrawerstyle) {
		// Only the listener of the layout set up here stays.
		mviewpager.clearOnPageChangeListeners();
		if (widgeton) {
        	
			ArrayList<View> vs = new ArrayList<View>();
			vs.add(widgetPageView);
			vs.add(homePageView);
			if (appdrawerstyle) {
				createHorizontalDrawer(vs);
			} else {
				vs.add(appPageView);
				mviewpager.setAdapter(new  myPageAdapter(vs));

			}

			// Index 1 is the home page because the widget page comes first in this layout.
			mviewpager.setCurrentItem(1);
			mviewpager.addOnPageChangeListener(new mypagechangelistener());
			// Reloads the widget views from the stored ids and starts the host listening, which is
			// needed only when the widget page exists.
			new initwidget().execute();
			mAppWidgetHost.startListening();
		} else {
			ArrayList<View> vs = new ArrayList<View>();
			vs.add(homePageView);
			if (appdrawerstyle) {
				createHorizontalDrawer(vs);
			} else {
				vs.add(appPageView);
				mviewpager.setAdapter(new myPageAdapter(vs));

			}
			mviewpager.setCurrentItem(0);
			// pagechangelistener treats index 0 as home, matching this layout, and the host stops
			// listening because no widgets are shown.
			mviewpager.addOnPageChangeListener(new pagechangelistener());
			mAppWidgetHost.stopListening();
		}
	}
	

	/**
	 * INVISIBLE rather than GONE keeps the clock's and the mic button's layout space, so the views
	 * around them do not move when search is turned off.
	 */
	private void setSearchEnable(boolean e)
	{
		if(e)
		{
			voices.setVisibility(View.VISIBLE);
			digitalClock.setVisibility(View.VISIBLE);	
		}
		else
		{
			voices.setVisibility(View.INVISIBLE);
			digitalClock.setVisibility(View.INVISIBLE);	
		}
	}
	private void setShadowEnable(boolean e)
	{
		if(e)
		{
			grad.setVisibility(View.VISIBLE);	
		}
		else
		{
			grad.setVisibility(View.INVISIBLE);	
		}
	}
	/**
	 * With app search on, the grid is placed below dividerTop, under the search bar. With it off,
	 * the new parameters carry no rule, so the grid starts at the top of its RelativeLayout over
	 * the hidden bar's area.
	 */
	private void setAppSearchEnable(boolean e)
	{
		if(e)
		{
			appsearch.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new
					 RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT);
					 lp.addRule(RelativeLayout.BELOW,dividerTop.getId());
					 appGrid.setLayoutParams(lp);
		}
		else
		{
			appsearch.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams lpx = new
					 RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT);
					 appGrid.setLayoutParams(lpx);
			
				
		}
	}
	
	
/**
 * The index follows the order of the names in mscreentransition: 0 is the plain slide, 1 the
 * zoom-out and 2 the depth effect. Any other value leaves the current transformer in place.
 */
private void setScreentransition(int transition)
{
	switch (transition) {
	case 0:
	mviewpager.setPageTransformer(true,new NomalPageTransformer());
		break;
	case 1:
		mviewpager.setPageTransformer(true,new ZoomOutPageTransformer());
		break;
	case 2:
		mviewpager.setPageTransformer(true,new mDepthPageTransformer());
		break;
	default:
		break;
	}
}
	/**
	 * Stores the shortcut set under "shortcut" in "mp". It removes and commits first, then puts
	 * and commits again. Each commit writes synchronously on the calling thread, so the next
	 * getValue call sees the new set.
	 */
	public void save(Context mContext, Set<String> shortcutSetx) {
		SharedPreferences settings;
		Editor editor;
		settings = mContext.getSharedPreferences("mp", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.remove("shortcut");
		editor.commit();
		editor.putStringSet("shortcut", shortcutSetx);
		editor.commit();
        
	}
	



	public void remove(Context mContext, String key) {
		SharedPreferences settings;
		Editor editor;
		settings = mContext.getSharedPreferences("mp", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}
	/**
	 * Returns null when no shortcut set has ever been saved, and callers test for null before
	 * copying the set into a list. A set emptied by removing the last shortcut is stored as
	 * non-null with size 0.
	 */
	public Set<String> getValue(Context mContext, String key) {

		SharedPreferences settings;
		Set<String> text;
		settings = mContext.getSharedPreferences("mp", Context.MODE_PRIVATE);
		text = settings.getStringSet(key, null);
		return text;
	}
	/**
	 * Wires up the app-list page: the search field, the back and column buttons, and a GridView
	 * created in code inside the applist layout. It then starts the first app load. The grid
	 * starts GONE, and showAppGrid reveals it once AppLoadTask has finished.
	 */
	private void getapps() {
		packageManager = getPackageManager();
		loadingText = (TextView)appPageView.findViewById(R.id.mainProgressBar);
		loadingText.setTypeface(typeface);
		progressBar = (ProgressBar) appPageView.findViewById(R.id.s2ProgressBar);
		dividerTop=(ImageView)appPageView.findViewById(R.id.mainImageView);
		dividerTop.setPadding(8, 8, 8, 8);
		dividerTop.setImageBitmap(resize(R.drawable.clockdiv,iconSize*2,1));
		searchButton=(ImageButton)appPageView.findViewById(R.id.mainImageViewsearch);
		searchButton.setImageBitmap(resize(R.drawable.o, iconSize / 2, iconSize / 2));
		searchEdit=(EditText)appPageView.findViewById(R.id.mainEditText);
		searchEdit.setTypeface(typeface);
		// The search field fills the width left after one icon and 30 px: on a 1080 px screen that
		// is 1080 - 180 - 30 = 870 px.
		LinearLayout.LayoutParams searchE=new LinearLayout.LayoutParams(screenWidth-iconSize-30,LayoutParams.MATCH_PARENT);
		searchEdit.setLayoutParams(searchE);
		searchEdit.setGravity(Gravity.CENTER_VERTICAL);
		searchEdit.setPadding(10, 10, 10, 10);
		// The field cannot take focus until it is tapped, so the keyboard does not open when the
		// page appears. SearchClickListener turns focus back on, and the collapse methods turn it
		// off again.
		searchEdit.setFocusableInTouchMode(false);
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(new SearchClickListener());
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		backButton = (ImageButton) appPageView.findViewById(R.id.mainImageButtonback);
		backButton.setImageBitmap(resize(R.drawable.back, iconSize / 2,iconSize / 2));
		backButton.setOnClickListener(new BackClickListener());
		appGrid=new GridView(this);
		RelativeLayout.LayoutParams lp = new
		 RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	 ViewGroup.LayoutParams.WRAP_CONTENT);
		 lp.addRule(RelativeLayout.BELOW,dividerTop.getId());
		 appGrid.setLayoutParams(lp);
		 appGrid.setSelector(android.R.color.transparent);
		 RelativeLayout rr=(RelativeLayout)appPageView.findViewById(R.id.applist);
		 rr.addView(appGrid);
		 appGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		 appGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		 appGrid.setVisibility(View.GONE);
		 appGrid.setNumColumns(4);
		 appGrid.setDrawingCacheEnabled(true);
		 appGrid.setHorizontalSpacing(20);
		 // Vertical spacing comes from the same preference (default 54) that the verticalspacing
		 // dialog edits and that createHorizontalDrawer applies to its pages.
		 appGrid.setVerticalSpacing(getIntpreferences(mVerticalSpacing, 54));
		 appGrid.setVerticalScrollBarEnabled(false);
		 appGrid.setColumnWidth(80);
		 appGrid.setPadding(0, 0, 0, 0);
		animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		sortButton = (ImageButton) appPageView.findViewById(R.id.stt);
		sortButton.setImageBitmap(resize(R.drawable.stt, iconSize / 2,
				iconSize / 2));
		sortButton.setOnClickListener(new ColumnToggleListener());
		appLoadTask.execute();
	}
	/**
	 * Back never leaves the launcher. It either clears an active search or returns to the home
	 * index, which is 1 when the widget page is on and 0 when it is off.
	 */
	@Override
	public void onBackPressed() {
		if(getBooleanpreferences(widgetenable, false))
		{
		collapseSearchPage1();	
		}
		else
		{
			collapseSearchPage0();
		}
	}
	
	/**
	 * Used when the widget page is present. If a search is active, the field has text or the field
	 * has focus, it clears the text, hides the keyboard and makes the field unfocusable again;
	 * otherwise it moves to home index 1. Clearing the text fires SearchTextWatcher, which sets
	 * searching and starts a reload; searching is then reset to false on the next line.
	 */
	private void collapseSearchPage1()
	{
		if (searching || (!searchEdit.getText().toString().equals(""))|| searchEdit.isFocused()) {
			if(!searchEdit.getText().toString().equals(""))searchEdit.setText("");
			searching=false;
			View view = this.getCurrentFocus();
			if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			searchEdit.setFocusableInTouchMode(false);
			searchEdit.setFocusable(false);
		} else {
			mviewpager.setCurrentItem(1);
		}
	
	}
	
	
	
	/**
	 * Same as collapseSearchPage1 except that it returns to home index 0, for the layout without a
	 * widget page. pagechangelistener also calls it on every scroll frame while home is current.
	 */
	private void collapseSearchPage0()
	{
		if (searching || (!searchEdit.getText().toString().equals(""))|| searchEdit.isFocused()) {
			if(!searchEdit.getText().toString().equals(""))searchEdit.setText("");
			searching=false;
			View view = this.getCurrentFocus();
			if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			searchEdit.setFocusableInTouchMode(false);
			searchEdit.setFocusable(false);
		} else {
			mviewpager.setCurrentItem(0);
		}
	
	}

/**
 * Sets up the home page: the clock, the mic button, the shortcut grid, the bottom bar with its
 * buttons, the dividers, the drag handle and the status-bar shadow. It also assigns appsearch from
 * the app page, which setAppSearchEnable needs later.
 */
private void getclock() {
	appsearch=(LinearLayout)appPageView.findViewById(R.id.s2LinearLayout);
	digitalClock=(Button) homePageView.findViewById(R.id.mainDigitalClock);
	// Clock text scales with the screen: iconSize 180 gives 36 sp.
	digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconSize/5);
	digitalClock.setTypeface(typeface);
	digitalClock.bringToFront();
	digitalClock.setOnClickListener(new ClockClickListener());
	RelativeLayout.LayoutParams lp = new
	 RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			 ViewGroup.LayoutParams.WRAP_CONTENT);
	lp.setMargins(iconSize/2, 0, iconSize/2, 0);
	voices=(ImageButton)homePageView.findViewById(R.id.voicesearch);
	// Posted to the view's message queue, so the mic bitmap is set after the current setup work
	// finishes.
	voices.post(new MicIconRunnable());
	voices.setOnClickListener(new VoiceSearchClickListener());
	shortcutGrid=(GridView)homePageView.findViewById(R.id.scg);
	shortcutGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	shortcutGrid.bringToFront();
	ImageButton startButton =(ImageButton) homePageView.findViewById(R.id.startButton);
	startButton.setOnClickListener(new ShowWidgetPageListener());
	topLayout=(LinearLayout)homePageView.findViewById(R.id.s1LinearLayoutj);
	topLayout.setLayoutParams(lp);
	topLayout.post(new MeasureRunnable());
	RelativeLayout.LayoutParams llpp = new
	RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize);
	llpp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	llpp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	all=(LinearLayout)homePageView.findViewById(R.id.s1LinearLayout);
	all.setLayoutParams(llpp);
	topLayout.bringToFront();
	goToAppDrawer=(ImageButton)homePageView.findViewById(R.id.toogleshortcut);
	// The chevron bitmap is rotated 90 degrees; the button fills an iconSize square at the
	// bottom-right corner.
	goToAppDrawer.setRotation(90);
	goToAppDrawer.setOnClickListener(new TogglePageClickListener());
	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(iconSize, iconSize);
	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	goToAppDrawer.setImageBitmap(resize(R.drawable.ic_chevron_up, iconSize/2, iconSize/2));
	goToAppDrawer.setLayoutParams(params);
	dividerTopAlt=(ImageView)homePageView.findViewById(R.id.startImageViewq);
	// The divider bitmap is stretched to the full screen width and 1 px high, which makes it a
	// thin line.
	dividerTopAlt.setImageBitmap(resize(R.drawable.clockdiv,screenWidth,1));
	dividerBottom=(ImageView)homePageView.findViewById(R.id.startImageView);
	dividerBottom.setImageBitmap(resize(R.drawable.clockdiv,screenWidth,1));
	dragHandle=(ImageView)homePageView.findViewById(R.id.lButton);
	myLastVisiblePos = shortcutGrid.getFirstVisiblePosition();
	shortcutGrid.setOnScrollListener(new ShortcutScrollListener());
	startButton.setImageBitmap(resize(R.drawable.appdrawer, iconSize, iconSize));
	// Long presses and double taps on the drag handle reach myGestureDetector through this
	// listener.
	dragHandle.setOnTouchListener(new GestureTouchListener());
	shortcuton=false;
			// ShortcutLoadTask copies the stored set into an ArrayList, which throws on null, so
			// the task starts only once a set has been saved.
			if (getValue(this, "shortcut")!=null) {
				new ShortcutLoadTask().execute();
			} else {
			}
	grad=(ImageView)findViewById(R.id.grad);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	{
		
		// On KitKat and later the content draws under the status bar (see onCreate), so the shadow
		// strip is given exactly the status bar's height.
		RelativeLayout.LayoutParams shadow=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,getStatusBarHeight());
	    grad.setLayoutParams(shadow);
	    grad.setBackgroundDrawable(ContextCompat
	            .getDrawable(S.this, R.drawable.shadow));
	}
}


/**
 * Looks up the platform dimension "status_bar_height" by name. getIdentifier returns 0 when no
 * such resource exists, and the method then returns 0.
 */
public int getStatusBarHeight() { 
    int result = 0;
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
    	result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
}
	
	
	/**
	 * Acts only when at least 5 shortcuts are stored, more than the 4 that fit in one row. The
	 * scroll target is iconSize*2, an index of 360 on a 1080 px screen, which lies past every
	 * stored shortcut.
	 */
	public void toogleon() {
		if ((getValue(this, "shortcut")!=null)&&(getValue(this, "shortcut").size()>=5)) {
		shortcuton = true;
		int pos = iconSize*2;
		selectedItem = 5;
		shortcutGrid.smoothScrollToPosition(pos);
		}
	}

	/**
	 * Same guard as toogleon; it scrolls back to the first row and clears shortcuton.
	 */
	public void toogleoff() {
		if ((getValue(this, "shortcut")!=null)&&(getValue(this, "shortcut").size()>=5)) {
		shortcuton = false;
		selectedItem = 0;
		shortcutGrid.smoothScrollToPosition(0);
		}
	}
	
	
	
	/**
	 * Makes the grid visible at alpha 0 and fades the progress bar and loading text out; their
	 * listeners set them to GONE when each fade ends. The grid fades in through FadeGridRunnable
	 * 200 ms later.
	 */
	private void showAppGrid()
	{
		appGrid.setAlpha(0.0f);
		appGrid.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.animate().alpha(0.0f).setDuration(animDuration).setListener(new ProgressHideListener());
		new Handler().postDelayed(new FadeGridRunnable(), 200);
		loadingText.animate().alpha(0.0f).setDuration(animDuration).setListener(new TitleHideListener());
	}
	
	/**
	 * Builds the paged drawer. It queries all launcher activities, drops the first one belonging
	 * to this package, sorts by label and splits the list into pages of 20. ceil(n / 20) pages are
	 * created: 45 apps give 45 / 20 = 2 plus 1 for the remainder of 5, so the pages hold 20, 20
	 * and 5 apps. With no apps at all, no drawer page is added.
	 */
	public void createHorizontalDrawer(ArrayList<View> vs)
	{
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
       final	List<ResolveInfo> global_pkgtList=packageManager.queryIntentActivities(mainIntent, 0);
       // Only the first entry from this launcher's own package is removed, and the loop stops
       // there.
       for(int i=0;i<global_pkgtList.size();i++)if(global_pkgtList.get(i).activityInfo.packageName.toString().equals(getPackageName())){global_pkgtList.remove(i);break;}
       // Sorting before splitting keeps the alphabetical order running across pages.
       Collections.sort(global_pkgtList,new LabelComparator());
       ArrayList<GridView> ss=new ArrayList<GridView>();
       ArrayList<ArrayList<ResolveInfo>> rrs=new ArrayList<ArrayList<ResolveInfo>>();
       int pp=global_pkgtList.size()/20;
       if(global_pkgtList.size()%20!=0)pp++;
       for(int i=0;i<pp;i++)
       { 
    	   GridView gridview;
    	   gridview=new GridView(this);
    	   gridview.setSelector(android.R.color.transparent);
    	   gridview.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	   gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    	   gridview.setNumColumns(4);
    	   // Padding grows by one pixel per page index: page 0 gets none and page 3 gets 3 px on
    	   // each side.
    	   gridview.setPadding(i, i, i, i);
    	   gridview.setVerticalScrollBarEnabled(false);
    	   gridview.setVerticalSpacing(getIntpreferences(mVerticalSpacing, 54));
    	   gridview.setDrawingCacheEnabled(true);
    	   ss.add(gridview);
			 // While more than 20 apps remain, the first 20 are moved off the front of the list.
			 // The last page copies whatever is left without removing it. With exactly 40 apps,
			 // page 0 takes 20 and page 1 copies the remaining 20.
			 if(global_pkgtList.size()>20)
			 {
				 ArrayList<ResolveInfo> rrx=new ArrayList<ResolveInfo>();
				 for(int j=0;j<20;j++){
					 rrx.add(global_pkgtList.get(0));
					 global_pkgtList.remove(0);
					 }
				 rrs.add(rrx);
			 }
			 else
			 {
				 ArrayList<ResolveInfo> rrx=new ArrayList<ResolveInfo>();
				 for(int j=0;j<global_pkgtList.size();j++){
					 rrx.add(global_pkgtList.get(j));
					 }
				 rrs.add(rrx);
			 }      
       }
       for(int i=0;i<ss.size();i++)vs.add(ss.get(i));
		mviewpager.setAdapter(new myPageAdapter(vs));
		// The off-screen limit equals the page count, so the pager keeps every page attached and
		// myPageAdapter.destroyItem never removes a loaded grid.
		mviewpager.setOffscreenPageLimit(vs.size());
       // Each page loads its own icons and labels in a separate InitHorizontalDrawer task and
       // binds them when that task finishes.
       for(int i=0;i<pp;i++) new InitHorizontalDrawer(ss.get(i),rrs.get(i)).execute();
	}
	
	/**
	 * Shrinks the view to 85% over 2 ms. PressBounceListener then scales it back to full size and
	 * runs the action when that second animation ends, so the launch or menu always follows the
	 * visual press.
	 */
	private void animatePress(final View view,final Runnable action) {
		view.animate()
				.scaleX(0.85f)
				.scaleY(0.85f)
				.setDuration(2)
				.setListener(new PressBounceListener(view, action));
	}
	/**
	 * Decodes the resource at full size and scales it to exactly width by height without
	 * filtering, ignoring the aspect ratio. The divider, for example, becomes screenWidth by 1 px.
	 */
	private Bitmap resize(int res,int width,int height)
	{
		return Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(getResources(), res), width,
				height, false);
	}
	/**
	 * Second half of a press. When the shrink ends it starts the restore to full size and hands
	 * the action to PressCallbackListener, which runs it at the end of that restore.
	 */
	class PressBounceListener implements AnimatorListener {
		private final Runnable action;
		private final View view;

		PressBounceListener(final View view,final Runnable action) {
			this.view = view;
			this.action = action;
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			view.animate()
					.scaleX(1.0f)
					.scaleY(1.0f)
					.setDuration(2)
					.setListener(new PressCallbackListener(action));
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {
		}

		class PressCallbackListener implements AnimatorListener {
			private final Runnable action;

			PressCallbackListener(final Runnable action) {
				this.action = action;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			/**
			 * Runs the stored action once the restore animation ends; a null action means no
			 * follow-up.
			 */
			@Override
			public void onAnimationEnd(Animator animator) {
				if (action != null) {
					action.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		}
	}
	/**
	 * Behaves like PressBounceListener: restores the view to full size over 2 ms, then runs the
	 * action through its nested listener.
	 */
	class PressBounceEndListener implements AnimatorListener {
		private final Runnable action;
		private final View view;

		PressBounceEndListener(final View view,final Runnable action) {
			this.view = view;
			this.action = action;
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			view.animate()
					.scaleX(1.0f)
					.scaleY(1.0f)
					.setDuration(2)
					.setListener(new PressBounceCallbackListener(action));
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {


		}

		class PressBounceCallbackListener implements AnimatorListener {
			private final Runnable action;

			PressBounceCallbackListener(final Runnable action) {
				this.action = action;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (action != null) {
					action.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		}
	}
	/**
	 * Behaves like PressBounceListener: restores the view to full size over 2 ms, then runs the
	 * action through its nested listener.
	 */
	class PressBounceEndListenerB implements AnimatorListener {
		private final Runnable action;
		private final View view;

		PressBounceEndListenerB(final View view,final Runnable action) {
			this.view = view;
			this.action = action;
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			view.animate()
					.scaleX(1.0f)
					.scaleY(1.0f)
					.setDuration(2)
					.setListener(new PressBounceCallbackListenerB(action));
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {


		}

		class PressBounceCallbackListenerB implements AnimatorListener {
			private final Runnable action;

			PressBounceCallbackListenerB(final Runnable action) {
				this.action = action;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (action != null) {
					action.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		}
	}
	/**
	 * Behaves like PressBounceListener: restores the view to full size over 2 ms, then runs the
	 * action through its nested listener.
	 */
	class PressBounceEndListenerC implements AnimatorListener {
		private final Runnable action;
		private final View view;

		PressBounceEndListenerC(final View view,final Runnable action) {
			this.view = view;
			this.action = action;
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			view.animate()
					.scaleX(1.0f)
					.scaleY(1.0f)
					.setDuration(2)
					.setListener(new PressBounceCallbackListenerC(action));
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {


		}

		class PressBounceCallbackListenerC implements AnimatorListener {
			private final Runnable action;

			PressBounceCallbackListenerC(final Runnable action) {
				this.action = action;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (action != null) {
					action.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		}
	}
	/**
	 * Shows a two-item list. The choice is only stored; refreshHomeScreen reads it the next time
	 * it runs, from SettingsDismissListener or PackageReceiver.
	 */
	public void changeAppDrawerStyle(View view) {
		final String[] appDrawerStyleList = new String[] { "Vertical",
				"Horizontal" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(appDrawerStyleList, new ChangeStyleClickListener());
		builder.create().show();
	}
    
	class ChangeStyleClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Item 0, Vertical, stores false and item 1, Horizontal, stores true, so true means
			// the paged drawer.
			switch (which) {
			case 0:
				saveBooleanpreferences("appDrawerStyle", false);
				break;
			case 1:
				saveBooleanpreferences("appDrawerStyle", true);
				break;
			}
		}
	}
	/**
	 * Shows a dialog with a number label above a seek bar running from 0 to 100, starting at the
	 * stored spacing (default 54). The value is saved only when the dialog is dismissed, and
	 * SettingsDismissListener applies it to appGrid afterwards.
	 */
	public void verticalspacing(View view) {
		AlertDialog.Builder verticamSizelBuilder = new AlertDialog.Builder(this);
		SeekBar tempSeekBar = new SeekBar(this);
		TextView tempTextView = new TextView(this);
		LinearLayout ll = new LinearLayout(this);
		LayoutParams alLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(alLayoutParams);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(tempTextView);
		ll.addView(tempSeekBar);

		LinearLayout.LayoutParams layoutParamsAM = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tempTextView.setLayoutParams(layoutParamsAM);
		tempSeekBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll.setPadding(10, 10, 10, 10);

		tempTextView.setText(String.valueOf(getIntpreferences(mVerticalSpacing, 54)));

		tempSeekBar.setOnSeekBarChangeListener(new SpacingSeekListener(tempTextView));

		tempSeekBar.setMax(100);
		tempSeekBar.setProgress(getIntpreferences(mVerticalSpacing, 54));
		verticamSizelBuilder.setView(ll);
		verticamSizelBuilder.setOnDismissListener(new SpacingDismissListener(tempSeekBar));
		verticamSizelBuilder.create().show();
	}
	/**
	 * Keeps the label in step with the bar while it moves; nothing is saved until the dialog is
	 * dismissed.
	 */
	class SpacingSeekListener implements OnSeekBarChangeListener {
		private final TextView tempTextView;

		SpacingSeekListener(final TextView tempTextView) {
			this.tempTextView = tempTextView;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			tempTextView.setText(String.valueOf(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	class SpacingDismissListener implements OnDismissListener {
		private final SeekBar tempSeekBar;

		SpacingDismissListener(final SeekBar tempSeekBar) {
			this.tempSeekBar = tempSeekBar;
		}

		/**
		 * Saves on any dismissal, back and outside taps included, so the last bar position always
		 * becomes the stored spacing.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			saveIntpreferences(mVerticalSpacing,tempSeekBar.getProgress());
		}
	}
	/**
	 * The order of these names must match the cases in setScreentransition: none is 0, ZoomOut 1
	 * and Depth 2.
	 */
	private static final String[] mscreentransition=new String[]{"none","ZoomOut","Depth"};
	public void Screentransition(View view) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setItems(mscreentransition, new TransitionClickListener());
		builder.create().show();
	}
	class TransitionClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stores the chosen index under the space-prefixed key; setScreentransition applies it
			// when the settings dialog is dismissed.
			saveIntpreferences(" screentransition",which);						
		}
	}
	/**
	 * Entries have the form "<one-digit ordinal><package>;<class>". The string sort orders them by
	 * ordinal, the first character is stripped, and the list is renumbered from 1. For example,
	 * ["3b;B", "1a;A"] sorts to ["1a;A", "3b;B"], is stripped to ["a;A", "b;B"] and is renumbered
	 * to ["1a;A", "2b;B"], closing the gap a removal left. The list is changed in place and
	 * returned.
	 */
	private List<String> rearangeshortcut(List<String> ss)
	{
		if(ss.size()>1)Collections.sort(ss);
		for(int i=0;i<ss.size();i++)ss.set(i, ss.get(i).substring(1));
		for(int i=0;i<ss.size();i++)ss.set(i, String.valueOf(i+1)+ss.get(i));
		return ss;
	}
	/**
	 * A component that no longer resolves gets the default icon, and its class name as label.
	 */
	public Drawable getActivityIcon(String app,String name) 
	{
	PackageManager manager = getPackageManager();    
	Intent i = new Intent();
	i.setComponent(new ComponentName(app, name));
	ResolveInfo resolveInfo = manager.resolveActivity(i, 0);
	return resolveInfo==null?manager.getDefaultActivityIcon():resolveInfo.loadIcon(manager);
	}
	/**
	 * Same lookup as getActivityIcon, but returns the label; if the component no longer resolves,
	 * the class name is returned instead.
	 */
	public CharSequence getActivitylabel(String app,String name) 
	{
	PackageManager manager = getPackageManager();    
	Intent i = new Intent();
	i.setComponent(new ComponentName(app, name));
	ResolveInfo resolveInfo = manager.resolveActivity(i, 0);
	return resolveInfo==null?name:resolveInfo.loadLabel(manager);
	}
	/**
	 * Loads icons and labels for one drawer page off the UI thread, then binds the adapter and
	 * both listeners on the UI thread. The same array goes to the adapter and the listeners, so
	 * grid positions index the same entries.
	 */
	private class InitHorizontalDrawer extends AsyncTask<Void, Void, AppEntry[]> {
		GridView v;
		ArrayList<ResolveInfo> temp;
		 public InitHorizontalDrawer(GridView v,ArrayList<ResolveInfo> temp)
		 {
			this.v=v; 
			this.temp=temp;
		 }
		@Override
		 protected AppEntry[] doInBackground(Void ... params ) {
			 AppEntry[] pacs = new AppEntry[temp.size()];
	         for (int i=0;i<temp.size();i++) {
	             pacs[i] = new AppEntry();
	             pacs[i].icon=temp.get(i).loadIcon(packageManager);
	             pacs[i].packageName=temp.get(i).activityInfo.applicationInfo.packageName;
	             pacs[i].className=temp.get(i).activityInfo.name;
	             pacs[i].label=temp.get(i).loadLabel(packageManager).toString();
	         }
	       return pacs;
	 }
		  @Override
	      protected void onPostExecute(AppEntry[] result) {
	         	v.setAdapter(new AppGridAdapter(S.this,result));
	         	v.setOnItemClickListener(new AppItemClickListener(S.this,result,packageManager));
	         	v.setOnItemLongClickListener(new AppItemLongClickListener(S.this,result,packageManager));

	         }
	 }
	
	/**
	 * Orders launcher activities by label using the default locale's Collator. Each comparison
	 * loads both labels again.
	 */
	class LabelComparator implements Comparator<ResolveInfo> {
		public int compare(ResolveInfo o1, ResolveInfo o2) {
			final Collator c = Collator.getInstance();
			CharSequence s1 = o1.loadLabel(packageManager);
			CharSequence s2 = o2.loadLabel(packageManager);
			String m1 = s1.toString();
			String m2 = s2.toString();
			return c.compare(m1, m2);
		}
	}
	/**
	 * Same label ordering as LabelComparator, but it asks the activity for the PackageManager
	 * instead of using the field.
	 */
	class AppLabelComparatorB implements Comparator<ResolveInfo> {
		public int compare(ResolveInfo o1, ResolveInfo o2) {
			final Collator c = Collator.getInstance();
			CharSequence s1 = o1.loadLabel(getPackageManager());
			CharSequence s2 = o2.loadLabel(getPackageManager());
			String m1 = s1.toString();
			String m2 = s2.toString();
			return c.compare(m1, m2);
		}
	}
	class AppLabelComparatorC implements Comparator<ResolveInfo> {
		public int compare(ResolveInfo o1, ResolveInfo o2) {
			final Collator c = Collator.getInstance();
			CharSequence s1 = o1.loadLabel(getPackageManager());
			CharSequence s2 = o2.loadLabel(getPackageManager());
			String m1 = s1.toString();
			String m2 = s2.toString();
			return c.compare(m1, m2);
		}
	}
	class AppLabelComparatorD implements Comparator<ResolveInfo> {
		public int compare(ResolveInfo o1, ResolveInfo o2) {
			final Collator c = Collator.getInstance();
			CharSequence s1 = o1.loadLabel(getPackageManager());
			CharSequence s2 = o2.loadLabel(getPackageManager());
			String m1 = s1.toString();
			String m2 = s2.toString();
			return c.compare(m1, m2);
		}
	}
	/**
	 * Queries every launcher activity, sorts the list by label and drops the first entry belonging
	 * to this package. While searching, it keeps only labels that contain the search text,
	 * ignoring case. onPreExecute fades the grid out and the progress indicator in; onPostExecute
	 * binds the results and calls showAppGrid.
	 */
	private class AppLoadTask extends AsyncTask<Void, Void, AppEntry[]> {
		@Override
		protected AppEntry[] doInBackground(Void... params) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
			Collections.sort(appList, new AppLabelComparatorE());
			for(int i=0;i<appList.size();i++)
			{
				if(appList.get(i).activityInfo.packageName.toString().equals(getPackageName()))
				{
					appList.remove(i);break;
				}
			}
			// A case-insensitive substring match: "ma" keeps both "Maps" and "Gmail". Empty text
			// keeps every app, because every label contains "".
			if (searching) {
				String search = searchEdit.getText().toString().toLowerCase();
				List<ResolveInfo> searchList = new ArrayList<ResolveInfo>();
				for (int i = 0; i < appList.size(); i++) {
					if (appList.get(i).loadLabel(packageManager).toString().toLowerCase().contains(search)) {
						searchList.add(appList.get(i));
					}
				}
				AppEntry[] apps = new AppEntry[searchList.size()];
				for (int i = 0; i < searchList.size(); i++) {
					apps[i] = new AppEntry();
					apps[i].icon = searchList.get(i).loadIcon(packageManager);
					apps[i].packageName = searchList.get(i).activityInfo.applicationInfo.packageName;
					apps[i].className = searchList.get(i).activityInfo.name;
					apps[i].label = searchList.get(i).loadLabel(packageManager).toString();
				}
				return apps;
			} else {
				AppEntry[] apps = new AppEntry[appList.size()];
				for (int i = 0; i < appList.size(); i++) {
					apps[i] = new AppEntry();
					apps[i].icon = appList.get(i).loadIcon(packageManager);
					apps[i].packageName = appList.get(i).activityInfo.applicationInfo.packageName;
					apps[i].className = appList.get(i).activityInfo.name;
					apps[i].label = appList.get(i).loadLabel(packageManager).toString();
				}
				return apps;
			}
		}
		@Override
		protected void onPreExecute() {
			loadingText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.bringToFront();
			loadingText.bringToFront();
			progressBar.setAlpha(0.0f);
			loadingText.setAlpha(0.0f);
			// Clearing the grid's animation listener here keeps an earlier listener from firing
			// when this fade ends.
			appGrid.animate().alpha(0.0f).setDuration(animDuration).setListener(null);
			progressBar.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
			loadingText.animate().alpha(1.0f).setDuration(animDuration).setListener(null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AppEntry[] result) {
			// The adapter and both listeners get the same array, so a tapped position maps to the
			// entry that was drawn there.
			appAdapter=new AppGridAdapter(S.this,result);
			appGrid.setAdapter(appAdapter);
			appGrid.setOnItemClickListener(new AppItemClickListener(S.this,result,packageManager));
			appGrid.setOnItemLongClickListener(new AppItemLongClickListener(S.this, result,packageManager));
			showAppGrid();
			if (searching&&((appGrid.getVisibility()==View.GONE)|(appGrid.getVisibility()==View.INVISIBLE))) {
			}
		}
		
		class AppLabelComparatorE implements Comparator<ResolveInfo> {
			public int compare(ResolveInfo o1, ResolveInfo o2) {
				final Collator c = Collator.getInstance();
				CharSequence s1 = o1.loadLabel(packageManager);
				CharSequence s2 = o2.loadLabel(packageManager);
				String m1 = s1.toString();
				String m2 = s2.toString();
				return c.compare(m1, m2);
			}
		}
		
	}
	/**
	 * Plain holder for one launcher activity. ShortcutLoadTask fills only icon, packageName and
	 * className and leaves label null.
	 */
	private static class AppEntry {
		String label;
		Drawable icon;
		String packageName;
		String className;
	}
	
	/**
	 * Frees the widget id in the host and removes its container from the widget page. The stored
	 * id list is updated separately by rearangewidget, which RemoveWidgetRunnableD calls first.
	 */
	public void removeWidget(AppWidgetHostView hostView,RelativeLayout ff) {
	mAppWidgetHost.deleteAppWidgetId(hostView.getAppWidgetId());
	mwidgetlayout.removeView(ff);	
	}

	public void createWidget(Intent data) {
	// The id comes from the picker's or configuration activity's result, or -1 if the extra is
	// missing.
	int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
	AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
	addWidgetView(appWidgetId,appWidgetInfo);
	}
	
	public void createWidget(String s) {
	// The stored string is the id with its ordinal already stripped by initwidget; Integer.valueOf
	// throws on non-numeric text.
	int appWidgetId = Integer.valueOf(s);
	AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
	addWidgetView(appWidgetId,appWidgetInfo);
	}
	
	/**
	 * Wraps the widget in a RelativeLayout together with a close icon. The icon is added first and
	 * the host view second, then icon.bringToFront moves the icon to the end of the child list.
	 * After that the host view is child 0 and the icon child 1, which is what
	 * WidgetLongClickListener and deletewidget rely on.
	 */
	private void addWidgetView(int key,AppWidgetProviderInfo appWidgetInfo) {
	LayoutParams newCategoryParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	AppWidgetHostView hostView = mAppWidgetHost.createView(S.this, key, appWidgetInfo);
	hostView.setAppWidget(key, appWidgetInfo);
	RelativeLayout relativeLayout= new RelativeLayout(this);
	relativeLayout.setLayoutParams(newCategoryParams);
	ImageView imageView=new ImageView(this);
	imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
	// A widget whose provider is gone has no info; it still shows, empty, so it can be deleted.
	int resizeMode=appWidgetInfo==null?0:appWidgetInfo.resizeMode;
	if(resizeMode==AppWidgetProviderInfo.RESIZE_BOTH){}
	// Hides the close icon of every existing widget, so adding a widget always leaves delete mode.
	for(int i=0;i<mwidgetlayout.getChildCount();i++)
	{
		RelativeLayout rr=(RelativeLayout)mwidgetlayout.getChildAt(i);
		ImageView ii=(ImageView)rr.getChildAt(1);
		ii.setVisibility(View.INVISIBLE);
	}
	relativeLayout.addView(imageView);
	relativeLayout.addView(hostView, newCategoryParams);
	imageView.bringToFront();
	imageView.setVisibility(View.INVISIBLE);
	imageView.setOnClickListener(new deletewidget());
	mwidgetlayout.addView(relativeLayout);
	}
	
	
	
	/**
	 * Picker result: configureWidget starts the configuration activity or creates the widget
	 * directly. Configuration result: the id is saved and the widget created. If either is
	 * cancelled with an id attached, that id is freed so no allocated id is left behind.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (resultCode == RESULT_OK) {
		if (requestCode == REQUEST_PICK_APPWIDGET) {
		configureWidget(data);
		} else if (requestCode == REQUEST_CREATE_APPWIDGET) {
			savewidgetid(data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			createWidget(data);
		} 
		
		} else if (resultCode == RESULT_CANCELED && data != null) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		if (appWidgetId != -1) {
		mAppWidgetHost.deleteAppWidgetId(appWidgetId);
		}
		}
		
		}
	
	
	/**
	 * Adds "<ordinal><id>" with ordinal size + 1: with two widgets stored, id 57 is saved as
	 * "357". AddWidgetClickListener only allows an add while fewer than 9 are stored, so the
	 * ordinal stays a single digit, and initwidget strips exactly one character.
	 */
	private void savewidgetid(int key)
	{
		Set<String> ss = getwidgetset();
		int num = 1;
		if (ss.isEmpty())
			;
		else
			num = (ss.size()) + 1;
		ss.add(new StringBuffer().append(String.valueOf(num)).append(key).toString());
		savewidget(ss);
	}
	/**
	 * If the provider declares a configuration activity, that activity is started with the id and
	 * the widget is created only after it returns. Otherwise the id is saved and the widget
	 * created immediately.
	 */
	private void configureWidget(Intent data) {
	Bundle extras = data.getExtras();
	int appWidgetId=extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
	AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
	if (appWidgetInfo.configure != null) {
	Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
	intent.setComponent(appWidgetInfo.configure);
	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
	} else {
		savewidgetid(appWidgetId);
	createWidget(data);
	}
	}
	
	void selectWidget() {
	// The id is allocated before the picker opens; the picker binds the chosen provider to it, and
	// onActivityResult frees it on cancel.
	int appWidgetId = this.mAppWidgetHost.allocateAppWidgetId();
	Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
	pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	addEmptyData(pickIntent);
	startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
	}
	/**
	 * Adds the two custom-item extras, both empty, so the picker lists only the installed
	 * providers.
	 */
	void addEmptyData(Intent pickIntent) {
	ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<AppWidgetProviderInfo>();
	pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
	ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
	pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
	}
	/**
	 * Removes one id from the stored list and renumbers the rest. For {"112", "245", "378"} with
	 * id 45: sorting and stripping give ["12", "45", "78"], removing "45" leaves ["12", "78"], and
	 * renumbering stores {"112", "278"}. ss.remove takes a String here, so it removes by value,
	 * not by index.
	 */
	private void rearangewidget(AppWidgetHostView hostView)
	{
		List<String> ss=new ArrayList<String>(getwidgetset());
		String key=String.valueOf(hostView.getAppWidgetId());
		if(ss.size()>1)Collections.sort(ss);
		for(int i=0;i<ss.size();i++)ss.set(i, ss.get(i).substring(1));
		ss.remove(key);
		for(int i=0;i<ss.size();i++)ss.set(i, String.valueOf(i+1)+ss.get(i));
		Set<String> sset=new HashSet<String>(ss);
		savewidget(sset);
		}
	
	public void savewidget(Set<String> widgetsetx) {
		SharedPreferences settings;
		Editor editor;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.remove("widgetset");
		editor.commit();
		editor.putStringSet("widgetset", widgetsetx);
		editor.commit();
	}
	public Set<String> getwidgetset() {
		SharedPreferences settings;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		// Returns a new empty set when nothing is stored, so unlike getValue the callers never
		// receive null.
		return settings.getStringSet("widgetset", new HashSet<String>());
	}
	 @Override
	    protected void onStart() {
	        // The host delivers widget updates only while it is listening, so listening starts
	        // again on each return to the foreground.
	        mAppWidgetHost.startListening();
	        super.onStart();
	    }

	    @Override
	    protected void onRestart() {
	        mAppWidgetHost.startListening();
	        super.onRestart();
	    }

	    @Override
	    protected void onResume() {
	        mAppWidgetHost.startListening();
    	// The default here is false, matching onCreate, so a missing setting means no widget page.
    	if(getBooleanpreferences("widgetenable", false))
		{if(mviewpager.getCurrentItem()>1)mviewpager.setCurrentItem(1);}
    	else
    	{if(mviewpager.getCurrentItem()>0)mviewpager.setCurrentItem(0);}
	        super.onResume();
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	    }	
	    @Override
	    protected void onDestroy() {
	        // Unregisters the receiver registered in onCreate and stops widget updates.
	        unregisterReceiver(packageReceiver);
	        mAppWidgetHost.stopListening();
	        super.onDestroy();
	    }
	    @Override
	    protected void onStop() {
	    	// Leaving the foreground resets the pager to the home index and clears the dimmer, so
	    	// the launcher reopens on its home page.
	    	if(getBooleanpreferences("widgetenable", false))
			{
	            mviewpager.setCurrentItem(1);
	            pageDimmer.animate().alpha(0);
			}
	    	else
	    	{
	    		mviewpager.setCurrentItem(0);
	    		pageDimmer.animate().alpha(0);
	    	}
	    	super.onStop();
	    }
	/**
	 * Each save helper removes the key and commits, then writes the new value and commits again,
	 * in the same "mp" file that holds the shortcut and widget sets.
	 */
	public void saveIntpreferences(String title,int in) {
		SharedPreferences settings;
		Editor editor;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.remove(title);
		editor.commit();
		editor.putInt(title, in);
		editor.commit();
	}
	public void saveStringpreferences(String title,String in) {
		SharedPreferences settings;
		Editor editor;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.remove(title);
		editor.commit();
		editor.putString(title, in);
		editor.commit();
	}
	public void saveBooleanpreferences(String title, boolean in) {
		SharedPreferences settings;
		Editor editor;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.remove(title);
		editor.commit();
		editor.putBoolean(title, in);
		editor.commit();
	}
	
	public String getStringpreferences(String title, String in) {
		SharedPreferences settings;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		return settings.getString(title, in);
	}
	public int getIntpreferences(String title, int in) {
		SharedPreferences settings;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		return settings.getInt(title, in);
	}
	/**
	 * Readers return the given default when the key has never been written; each caller passes its
	 * own default.
	 */
	public boolean getBooleanpreferences(String title, boolean in) {
		SharedPreferences settings;
		settings = getSharedPreferences("mp", Context.MODE_PRIVATE);
		return settings.getBoolean(title, in);
	}
	
	/*
	 * Inner private class
	 * */
	 class WallpaperClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the system chooser for apps that handle ACTION_SET_WALLPAPER.
			Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
			startActivity(Intent.createChooser(intent, "Set Wallpaper"));
		}
	}

	 class WidgetSwitchListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Each switch listener in the settings dialog saves its value at once. Nothing visible
			// changes until SettingsDismissListener reapplies every setting.
			saveBooleanpreferences("widgetenable",isChecked);
		}
	}

	 class AppSearchSwitchListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			saveBooleanpreferences("appsearchenable",isChecked);
		}
	}

	 class SearchSwitchListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			saveBooleanpreferences("searchenable",isChecked);
		}
	}
	 class ShadowSwitchListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			saveBooleanpreferences("shadowenable",isChecked);
		}
	}

	 class SettingsDismissListener implements
			DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reapplies every stored setting whenever the settings dialog closes.
			// refreshHomeScreen rebuilds all pager pages, even when no value has changed.
			refreshHomeScreen(getBooleanpreferences(widgetenable, false), getBooleanpreferences(appDrawerStyle, true));
			setSearchEnable(getBooleanpreferences(searchenable, true));
			setShadowEnable(getBooleanpreferences(shadowenable,false));
			setAppSearchEnable(getBooleanpreferences(appsearchenable,false));
			setScreentransition(getIntpreferences(screentransition, 0));
			appGrid.setVerticalSpacing(getIntpreferences(mVerticalSpacing, 54));
		}
	}
	 /**
	  * Long press opens the settings dialog and double tap locks the screen; every other callback
	  * returns false.
	  */
	 class myGestureDetector implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			dragHandle.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			View view = getLayoutInflater().inflate(
					R.layout.popupsettings, null);
			Switch widgetSwitch = (Switch) view
					.findViewById(R.id.popupsettingsSwitch);
			widgetSwitch.setTypeface(typeface);
			Switch searchSwitch = (Switch) view
					.findViewById(R.id.popupsettingssearchSwitch);
			searchSwitch.setTypeface(typeface);
			Switch shadowSwitch = (Switch) view
					.findViewById(R.id.popupsettingsshadowSwitch);
			shadowSwitch.setTypeface(typeface);
			Switch appsearchSwitch = (Switch) view
					.findViewById(R.id.popupsettingsappsearchSwitch);
			appsearchSwitch.setTypeface(typeface);
			Button setWallpaper = (Button) view
					.findViewById(R.id.popupsettingsSetWallpaper);
			setWallpaper.setTypeface(typeface);
			Button Screentransition=(Button)view.findViewById(R.id.popupsettingsScreentransition);
			Screentransition.setTypeface(typeface);
			Button changeAppDrawerStyle = (Button) view
					.findViewById(R.id.popupsettingsAppDrawerStyle);
			changeAppDrawerStyle.setTypeface(typeface);
			Button verticalspacing = (Button) view
					.findViewById(R.id.popupsettingsVerticalSpacing);
				verticalspacing.setTypeface(typeface);		
			// The ad button stays hidden unless the app name contains "free" in any case; Free
			// then shows and wires it.
			adButton=(Button)view.findViewById(R.id.Button);
			adButton.setVisibility(View.GONE);
			if(getString(R.string.app_name).toLowerCase().contains("free"))Free();
			setWallpaper.setOnClickListener(new WallpaperClickListener());
			// Each switch is set to its stored value before its listener is attached, so setting
			// the initial state does not save anything back.
			widgetSwitch.setChecked(getBooleanpreferences(widgetenable, false));
			widgetSwitch.setOnCheckedChangeListener(new WidgetSwitchListener());
			appsearchSwitch.setChecked(getBooleanpreferences(appsearchenable, false));
			appsearchSwitch.setOnCheckedChangeListener(new AppSearchSwitchListener());
			searchSwitch.setChecked(getBooleanpreferences(searchenable, true));
			searchSwitch.setOnCheckedChangeListener(new SearchSwitchListener());
			shadowSwitch.setChecked(getBooleanpreferences(shadowenable,false));
			shadowSwitch.setOnCheckedChangeListener(new ShadowSwitchListener());
			AlertDialog.Builder builder = new AlertDialog.Builder(
					S.this);
			builder.setView(null).setMessage(null);
			builder.setView(view);
			builder.setOnDismissListener(new SettingsDismissListener());
			builder.show();
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onDoubleTap(MotionEvent ee) {
	    	// lockNow throws when this app is not an active device administrator; the catch shows
	    	// a toast in that case.
	    	DevicePolicyManager mgr = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
	        try{ mgr.lockNow();}   
	        catch(Exception ex){Toast.makeText(S.this, "Go to settings/safty/ and set me device admin enable", Toast.LENGTH_LONG).show();}
			return true;
		}
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {	
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	
	 /**
	  * Same double-tap screen lock as myGestureDetector, but a long press does nothing.
	  */
	 class searchgestureDetector implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	
		


		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
        
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent ee) {
	    	DevicePolicyManager mgr = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
	        try{ mgr.lockNow();}   
	        catch(Exception ex){Toast.makeText(S.this, "Go to settings/safty/ and set me device admin enable", Toast.LENGTH_LONG).show();}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {	
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	
	 /**
	  * Passes every touch to the shared gesture detector and consumes it, so the view itself
	  * handles no clicks.
	  */
	 class ForwardTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gesture.onTouchEvent(event);
			return true;
		}
	}

	 /**
	  * Used when there is no widget page, so home is index 0. onPageScrolled fires on every scroll
	  * frame: while home is current it collapses any search and clears the dimmer, and on any
	  * other page it dims.
	  */
	 class pagechangelistener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(mviewpager.getCurrentItem()==0)
			{
		       collapseSearchPage0();
		       pageDimmer.animate().alpha(0);
			}
			else
			{
				pageDimmer.animate().alpha(1);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	 /**
	  * Used with the widget page, where home is index 1. The widget page at index 0 is dimmed just
	  * like the drawer pages.
	  */
	 class mypagechangelistener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(mviewpager.getCurrentItem()==1)
			{
			   collapseSearchPage1();
			   pageDimmer.animate().alpha(0);
			}
			else
			{
				 pageDimmer.animate().alpha(1);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	 /**
	  * Serves a fixed list of views. Each view is its own page key, which is why isViewFromObject
	  * compares by identity.
	  */
	 class myPageAdapter extends PagerAdapter {
		private List<View> vss;

		public myPageAdapter(List<View> vs) {
			vss = vs;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(vss.get(position),0);
			return vss.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(vss.get(position));
		}

		@Override
		public int getCount() {
			return vss.size();
		}

	}

	 /**
	  * Behaves like myPageAdapter: a fixed view list, each view its own key.
	  */
	 class ScreenSlidePagerAdapter extends PagerAdapter {
		private List<View> vss;
		public ScreenSlidePagerAdapter(List<View> vs) {
			vss = vs;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(vss.get(position),0);
			return vss.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(vss.get(position));
		}

		@Override
		public int getCount() {
			return vss.size();
		}
	}

	 /**
	  * Reads the stored widget list in the background and sorts it so the single-digit ordinals
	  * give the saved order. On the UI thread it clears the widget page and recreates each widget
	  * after stripping the ordinal: "357" becomes id 57.
	  */
	 class initwidget extends AsyncTask<Void,Void,List<String>>
	{
	@Override
	protected List<String> doInBackground(Void... params) {
	List<String> ll = new ArrayList<String>(getwidgetset());
	if (ll.size() > 1)
	{
	Collections.sort(ll);
	}
	return ll;
	}
	@Override
	protected void onPostExecute(List<String> result) {
	mwidgetlayout.removeAllViews();
	for (int i = 0; i < result.size(); i++)
	{
	String k=result.get(i).substring(1);
	createWidget(k);
	}
	}
	}
	 class RefreshWidgetsListener implements OnClickListener {
	@Override
	public void onClick(View v) {
		new initwidget().execute();
	}
	}



	 class AddWidgetClickListener implements Button.OnClickListener {
	@Override
	public void onClick(View v) {
		// Caps the widget page at 9 widgets, which keeps savewidgetid's ordinal to one digit.
		if (getwidgetset().size() < 9)selectWidget();else Toast.makeText(S.this, "no more space",Toast.LENGTH_SHORT).show();
	}
	}

	 class WidgetLongClickListener implements OnLongClickListener {
	@Override
	public boolean onLongClick(View v) {
		// Child 1 of each container is the close icon, because addWidgetView moved it to the end;
		// each long press flips every icon between visible and invisible.
		for (int i = 0; i < mwidgetlayout.getChildCount(); i++) {
		RelativeLayout rr = (RelativeLayout) mwidgetlayout.getChildAt(i);
		ImageView ii = (ImageView) rr.getChildAt(1);
		if (ii.getVisibility() == View.INVISIBLE) ii.setVisibility(View.VISIBLE);else ii.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	}
	 class ConsumeTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			return true;
		}
	}

	 /**
	  * Attached to dragHandle: passes every touch to the gesture detector and consumes it.
	  */
	 class GestureTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gesture.onTouchEvent(event);
			return true;
		}
	}

	 class TogglePageClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
	        // Jumps to the first drawer page, the page after home: index 2 with the widget page, 1
	        // without.
	        if(getBooleanpreferences(widgetenable, false))
			{mviewpager.setCurrentItem(2, true);}
	        else
	        {mviewpager.setCurrentItem(1, true);}
		}
		/**
		 * Runs the stored action when its animation ends; a null action does nothing.
		 */
		class TogglePageAnimEndListener implements AnimatorListener {
			private final Runnable action;
			TogglePageAnimEndListener(final Runnable action) {
				this.action = action;
			}
			@Override
			public void onAnimationCancel(Animator animator) {
			}
			@Override
			public void onAnimationEnd(Animator animator) {
			if (action != null) {
			action.run();
			}
			}
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
			@Override
			public void onAnimationStart(Animator animator) {
			}
			}
			 }

	 class SearchClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Turns focus back on, which getapps and the collapse methods turned off, then focuses
			// the field and asks for the keyboard.
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			inputMethodManager.showSoftInput(searchEdit,InputMethodManager.SHOW_IMPLICIT);
		}
	}

	 class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			// Every keystroke starts a new AppLoadTask that filters by the current text; each
			// finished task replaces the grid's adapter with its own result.
			searching = true;
			new AppLoadTask().execute();
		}
	}

	 class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	}

	 class ColumnToggleListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Switches between 4 columns and a 1-column list; only the list shows a scroll bar.
			// AppItemClickListener also reads the count to choose what to animate.
			if (appGrid.getNumColumns() == 4) {
				appGrid.setVerticalScrollBarEnabled(true);
				columnCount=1;
			} else {
				appGrid.setVerticalScrollBarEnabled(false);
				columnCount=4;
			}
			appGrid.setNumColumns(columnCount);
		}
	}
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Restarts widget listening and shows a short toast.
			mAppWidgetHost.stopListening();
			Toast.makeText(S.this, "yeah", Toast.LENGTH_SHORT).show();
			mAppWidgetHost.startListening();
		}
	}

	public class PackageReceiver extends BroadcastReceiver {  
	    @Override  
	    public void onReceive(Context arg0, Intent arg1) {
	    	if(!getBooleanpreferences("appDrawerStyle", true))
	    	{
	    		new AppLoadTask().execute();
	    	}
	    	else
	    	{
	    		refreshHomeScreen(getBooleanpreferences(widgetenable, false), true);
	    	}
	    	if(getValue(S.this, "shortcut")!=null)
	    	{
	    		rebuildShortcuts();
	    	}
	    }

		/**
		 * A stored entry is kept when the text after its ordinal equals "<package>;<class>" of
		 * some current launcher activity: "2com.a;com.a.Main" survives while com.a.Main is still
		 * installed. The kept entries are renumbered, saved and reloaded.
		 */
		private void rebuildShortcuts() {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<String> cc=new ArrayList<String>();
			List<String> local_pkgt_Sort=new ArrayList<String>(getValue(S.this, "shortcut"));
			final	List<ResolveInfo> global_pkgtList =packageManager.queryIntentActivities(mainIntent, 0);
			// Keep only shortcuts whose activity is still installed
			for(int x=0;x<local_pkgt_Sort.size();x++)
			{
				for(int y=0;y<global_pkgtList.size();y++)
				{
					String name=global_pkgtList.get(y).activityInfo.name;
					String app=global_pkgtList.get(y).activityInfo.packageName;
					String localapp=local_pkgt_Sort.get(x).substring(1);
					String packagename=new StringBuffer().append(app+";").append(name).toString();
					if(localapp.equals(packagename)){cc.add(local_pkgt_Sort.get(x));}
				}
			}
			cc=rearangeshortcut(cc);
			Set<String> ff=new HashSet<String>(cc);
			save(S.this, ff);
			new ShortcutLoadTask().execute();
		}  
	}  
	class MicIconRunnable implements Runnable {
		@Override
		public void run() {
			// Scales the mic bitmap to half an icon, 90 px on a 1080 px screen.
			voices.setImageBitmap(resize(R.drawable.ic_microphone_outline,iconSize / 2, iconSize / 2));
		}
	}

	class HideViewOnEndListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			loadingText.setVisibility(View.GONE);
		}
	}

	 /**
	  * Fades appGrid in; showAppGrid posts it with a 200 ms delay.
	  */
	 class FadeGridRunnable implements Runnable {
		@Override
		public void run() {
			appGrid.animate().alpha(1.0f).setDuration(animDuration)
					.setListener(null);
		}
	}
	 /**
	  * Fades the shortcut grid in over the same short animation time.
	  */
	 class FadeInGridRunnable implements Runnable {
		@Override
		public void run() {
			shortcutGrid.animate().alpha(1.0f).setDuration(animDuration)
					.setListener(null);
		}
	}

	 /**
	  * Removes the progress bar from layout once its fade-out ends.
	  */
	 class ProgressHideListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	 class TitleHideListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			loadingText.setVisibility(View.GONE);
		}
	}

	 class MeasureRunnable implements Runnable {
		@Override
		public void run() {
			// Measures the top layout with the bare mode constants as specs, which means
			// unspecified width and height exactly 0 px.
			topLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.EXACTLY);
		}
	}

	 class VoiceSearchClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
			// Starts the voice search activity named here. If that activity is missing,
			// startActivity throws and the catch shows a toast.
			Intent searchIntent = new Intent(Intent.ACTION_MAIN);
			searchIntent.setClassName("com.google.android.googlequicksearchbox","com.google.android.googlequicksearchbox.VoiceSearchActivity");
			startActivity(searchIntent);
			} catch (Exception e) {
				Toast.makeText(S.this,"Can not find google search app", Toast.LENGTH_SHORT).show();
			}
		}
	}

	 class ClockClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
			// getLaunchIntentForPackage gives null when the package is absent; the launch then
			// fails and the catch shows the toast.
			Intent searchAppIntent = packageManager.getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
			startActivity(searchAppIntent);
			} catch (Exception e) {
				Toast.makeText(S.this,"Can not find google search app", Toast.LENGTH_SHORT).show();
			}
			 
		}
		
		/**
		 * Sleeps 350 ms, then sets voiceSearchTrigger.
		 */
		class VoiceDelayThread extends Thread {
			@Override
			public void run() {
				try {
					Thread.sleep(350);
					if (!voiceSearchTrigger) {
						voiceSearchTrigger = true;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	  /**
	   * Launches the tapped app after a press animation. In a grid of more than 3 columns only the
	   * icon (id 8, set by AppGridAdapter) pulses; in the single-column list the whole row does.
	   */
	  class AppItemClickListener implements OnItemClickListener {
		Context context;
		AppEntry[] entries;
		PackageManager packageManager;
		public AppItemClickListener(Context context, AppEntry[] entries,PackageManager packageManager) {
			this.context = context;
			this.entries = entries;
			this.packageManager = packageManager;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
			final View v=view.findViewById(8);
			Runnable action = new LaunchAppRunnableD(position);
			if(appGrid.getNumColumns()>3){animatePress(v, action);} else {animatePress(view, action);}
		}
		/**
		 * Each LaunchAppRunnable builds an explicit launcher intent for the exact activity in the
		 * entry, hides the keyboard and starts it in a new task.
		 */
		class LaunchAppRunnableA implements Runnable {
			private final int position;
			LaunchAppRunnableA(final int position) {this.position = position;}
			@Override
			public void run() {
			String packagename=entries[position].packageName;
			String componentName=entries[position].className;
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.setClassName(packagename, componentName);
			View view = getCurrentFocus();
			if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			startActivity(mainIntent);
		   }
		}
		class LaunchAppRunnableB implements Runnable {
			private final int position;
			LaunchAppRunnableB(final int position) {this.position = position;}
			@Override
			public void run() {
			String packagename=entries[position].packageName;
			String componentName=entries[position].className;
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.setClassName(packagename, componentName);
			View view = getCurrentFocus();
			if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			startActivity(mainIntent);
		   }
		}
		class LaunchAppRunnableD implements Runnable {
			private final int position;
			LaunchAppRunnableD(final int position) {this.position = position;}
			@Override
			public void run() {
			String packagename=entries[position].packageName;
			String componentName=entries[position].className;
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.setClassName(packagename, componentName);
			View view = getCurrentFocus();
			if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			startActivity(mainIntent);
		   }
		}
		class LaunchAppRunnableC implements Runnable {
			private final int position;
			LaunchAppRunnableC(final int position) {this.position = position;}
			@Override
			public void run() {
			String packagename=entries[position].packageName;
			String componentName=entries[position].className;
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.setClassName(packagename, componentName);
			View view = getCurrentFocus();
			if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			startActivity(mainIntent);
		   }
		}
		/**
		 * Starts the package's default launch intent rather than the stored activity, and ignores
		 * any failure.
		 */
		class OpenAppRunnable implements Runnable {
			private final int position;
			OpenAppRunnable(final int position) {this.position=position;}
			@Override
			public void run() {
				try {
					Intent intent = packageManager.getLaunchIntentForPackage(entries[position].packageName);
					View view = getCurrentFocus();
					if (view != null) {
						inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					context.startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
	}
	 /**
	  * A long press pulses the item, then shows a menu titled with the app's label. Item 0, "Add
	  * to shortcut", runs AddShortcutRunnableD (passed as otherAction); item 1, "More", runs
	  * ProfileSettingsRunnableD (passed as action).
	  */
	 class AppItemLongClickListener implements OnItemLongClickListener {
		Context context;
		AppEntry[] entries;
		PackageManager packageManager;
		public AppItemLongClickListener(Context context, AppEntry[] entries,PackageManager packageManager) {
		this.context = context;
		this.entries = entries;
		this.packageManager = packageManager;	
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			final String[]items = new String[] { "Add to shortcut", "More" };
			final View v=view.findViewById(8);
			Runnable action=new ProfileSettingsRunnableD(position);
			Runnable otherAction=new AddShortcutRunnableD(position);
			Runnable action2 = new ItemMenuRunnableD(items, action,otherAction,position);
			if (appGrid.getNumColumns() > 3) {animatePress(v, action2);
			} else {animatePress(view, action2);}
			return true;
		}
		/**
		 * Stores the bare package name, with no ordinal or activity, and allows up to 10 entries.
		 * If the package is unknown the add is skipped silently.
		 */
		class AddShortcutRunnableA implements Runnable {
			private final int position;
			AddShortcutRunnableA(final int position) {this.position=position;}
			@Override
			public void run() {
			if(getValue(S.this, "shortcut")==null)
			{
				try {
					shortcutSet=new HashSet<String>();
					shortcutSet.add(packageManager.getPackageInfo(entries[position].packageName,0).packageName);
					save(S.this, shortcutSet);new ShortcutLoadTask().execute();
				} catch (Exception e) {
				}
			}
			else
			{
				if(getValue(S.this, "shortcut").size()<10)
				{
					try {
						shortcutSet=getValue(S.this, "shortcut");
						shortcutSet.add(packageManager.getPackageInfo(entries[position].packageName,0).packageName);
						save(S.this, shortcutSet);new ShortcutLoadTask().execute();
					} catch (Exception e) {
					}	
				}
				else Toast.makeText(S.this, "No more space", Toast.LENGTH_SHORT).show();
			}
		}
		}
		/**
		 * Stores "<package>;<class>" with no ordinal; a new entry is added only while fewer than 8
		 * are stored.
		 */
		class AddShortcutRunnableB implements Runnable {
			private final int position;
			AddShortcutRunnableB(final int position) {this.position=position;}
			@Override
			public void run() {
			if(getValue(S.this, "shortcut")==null)
			{
				try {
					shortcutSet=new HashSet<String>();
					shortcutSet.add(new StringBuffer().append(entries[position].packageName+";").append(entries[position].className).toString());
					save(S.this, shortcutSet);new ShortcutLoadTask().execute();
				} catch (Exception e) {
				}
			}
			else
			{
				if(getValue(S.this, "shortcut").size()<8)
				{
					try {
						shortcutSet=getValue(S.this, "shortcut");
						shortcutSet.add(new StringBuffer().append(entries[position].packageName+";").append(entries[position].className).toString());
						save(S.this, shortcutSet);new ShortcutLoadTask().execute();
					} catch (Exception e) {
					}	
				}
				else Toast.makeText(S.this, "No more space", Toast.LENGTH_SHORT).show();
			}
		}
		}
		/**
		 * Same format and limit as AddShortcutRunnableD, but it works on shortcutSet instead of
		 * storedShortcuts.
		 */
		class AddShortcutRunnableC implements Runnable {
			private final int position;
			AddShortcutRunnableC(final int position) {this.position=position;}
			@Override
			public void run() {
			if(getValue(S.this, "shortcut")==null)
			{
				try {
					shortcutSet=new HashSet<String>();
					shortcutSet.add(new StringBuffer().append("1"+entries[position].packageName+";").append(entries[position].className).toString());
					save(S.this, shortcutSet);new ShortcutLoadTask().execute();
				} catch (Exception e) {
				}
			}
			else
			{
				if(getValue(S.this, "shortcut").size()<8)
				{
					try {
						shortcutSet=getValue(S.this, "shortcut");
						shortcutSet.add(new StringBuffer().append(String.valueOf(shortcutSet.size()+1)+entries[position].packageName+";").append(entries[position].className).toString());
						save(S.this, shortcutSet);new ShortcutLoadTask().execute();
					} catch (Exception e) {
					}	
				}
				else Toast.makeText(S.this, "No more space", Toast.LENGTH_SHORT).show();
			}
		}
		}
		class AddShortcutRunnableD implements Runnable {
			private final int position;
			AddShortcutRunnableD(final int position) {this.position=position;}
			@Override
			public void run() {
			// With nothing stored yet, the first shortcut gets ordinal 1: for example
			// "1com.a;com.a.Main".
			if(getValue(S.this, "shortcut")==null)
			{
				try {
					storedShortcuts=new HashSet<String>();
					storedShortcuts.add(new StringBuffer().append("1"+entries[position].packageName+";").append(entries[position].className).toString());
					save(S.this, storedShortcuts);new ShortcutLoadTask().execute();
				} catch (Exception e) {
				}
			}
			else
			{
				// An entry is added only while fewer than 8 are stored, so the ordinal
				// storedShortcuts.size()+1 stays in 1..8. rearangeshortcut and ShortcutLoadTask strip
				// exactly one leading character from each entry, so a two-digit ordinal would corrupt
				// the package name.
				if(getValue(S.this, "shortcut").size()<8)
				{
					try {
						storedShortcuts=getValue(S.this, "shortcut");
						storedShortcuts.add(new StringBuffer().append(String.valueOf(storedShortcuts.size()+1)+entries[position].packageName+";").append(entries[position].className).toString());
						save(S.this, storedShortcuts);new ShortcutLoadTask().execute();
					} catch (Exception e) {
					}	
				}
				else Toast.makeText(S.this, "No more space", Toast.LENGTH_SHORT).show();
			}
		}
		}
		/**
		 * Shows the item menu titled with the entry's label. Choice 0 runs otherAction and choice
		 * 1 runs action; any other index does nothing.
		 */
		class ItemMenuRunnableA implements Runnable {
			private final String[] items;
			private final int position;
			private final Runnable action;
			private final Runnable otherAction;
			ItemMenuRunnableA(final String[] items, final Runnable action,final Runnable otherAction,final int position) {
				this.items = items;
				this.action = action;
				this.otherAction = otherAction;
				this.position=position;
			}
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(S.this);
				builder.setItems(items, new ItemMenuClickListenerA(action,otherAction));
				builder.setTitle(entries[position].label);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			class ItemMenuClickListenerA implements DialogInterface.OnClickListener {
				private final Runnable action;
				private final Runnable otherAction;
				ItemMenuClickListenerA(final Runnable action,final Runnable otherAction) {
					this.action = action;
					this.otherAction = otherAction;
				}
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: otherAction.run();
						break;
					case 1: action.run();
						break;
					default: 
					}
				}
			}
		}
		/**
		 * Same menu behaviour as ItemMenuRunnableA.
		 */
		class ItemMenuRunnableB implements Runnable {
			private final String[] items;
			private final int position;
			private final Runnable action;
			private final Runnable otherAction;
			ItemMenuRunnableB(final String[] items, final Runnable action,final Runnable otherAction,final int position) {
				this.items = items;
				this.action = action;
				this.otherAction = otherAction;
				this.position=position;
			}
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(S.this);
				builder.setItems(items, new ItemMenuClickListenerB(action,otherAction));
				builder.setTitle(entries[position].label);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			class ItemMenuClickListenerB implements DialogInterface.OnClickListener {
				private final Runnable action;
				private final Runnable otherAction;
				ItemMenuClickListenerB(final Runnable action,final Runnable otherAction) {
					this.action = action;
					this.otherAction = otherAction;
				}
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: otherAction.run();
						break;
					case 1: action.run();
						break;
					default: 
					}
				}
			}
		}
		/**
		 * Same menu behaviour as ItemMenuRunnableA.
		 */
		class ItemMenuRunnableC implements Runnable {
			private final String[] items;
			private final int position;
			private final Runnable action;
			private final Runnable otherAction;
			ItemMenuRunnableC(final String[] items, final Runnable action,final Runnable otherAction,final int position) {
				this.items = items;
				this.action = action;
				this.otherAction = otherAction;
				this.position=position;
			}
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(S.this);
				builder.setItems(items, new ItemMenuClickListenerC(action,otherAction));
				builder.setTitle(entries[position].label);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			class ItemMenuClickListenerC implements DialogInterface.OnClickListener {
				private final Runnable action;
				private final Runnable otherAction;
				ItemMenuClickListenerC(final Runnable action,final Runnable otherAction) {
					this.action = action;
					this.otherAction = otherAction;
				}
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: otherAction.run();
						break;
					case 1: action.run();
						break;
					default: 
					}
				}
			}
		}

		/**
		 * The menu shown by AppItemLongClickListener: choice 0 adds a shortcut and choice 1 opens
		 * the app's details settings.
		 */
		class ItemMenuRunnableD implements Runnable {
			private final String[] items;
			private final int position;
			private final Runnable action;
			private final Runnable otherAction;
			ItemMenuRunnableD(final String[] items, final Runnable action,final Runnable otherAction,final int position) {
				this.items = items;
				this.action = action;
				this.otherAction = otherAction;
				this.position=position;
			}
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(S.this);
				builder.setItems(items, new ItemMenuClickListenerE(action,otherAction));
				builder.setTitle(entries[position].label);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			class ItemMenuClickListenerE implements DialogInterface.OnClickListener {
				private final Runnable action;
				private final Runnable otherAction;
				ItemMenuClickListenerE(final Runnable action,final Runnable otherAction) {
					this.action = action;
					this.otherAction = otherAction;
				}
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: otherAction.run();
						break;
					case 1: action.run();
						break;
					default:
					}
				}
			}
		}
		/**
		 * Hides the keyboard and opens the system details page for the entry's package.
		 * getPackageInfo throws when the package is gone, and the catch then shows a toast.
		 */
		class ProfileSettingsRunnableA implements Runnable {
			private final int position;
			ProfileSettingsRunnableA(final int position) {
			this.position=position;
			}
			@Override
			public void run() {
				View view = getCurrentFocus();
				if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				try
				{
					 PackageInfo packageInfo = packageManager.getPackageInfo(entries[position].packageName, 0);
					 Intent i=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + packageInfo.packageName));
			         startActivity(i);
				}
				catch(Exception e)
				{Toast.makeText(S.this, "This app have uninstalled", Toast.LENGTH_LONG).show();}
			}		
		}
		class ProfileSettingsRunnableB implements Runnable {
			private final int position;
			ProfileSettingsRunnableB(final int position) {
			this.position=position;
			}
			@Override
			public void run() {
				View view = getCurrentFocus();
				if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				try
				{
					 PackageInfo packageInfo = packageManager.getPackageInfo(entries[position].packageName, 0);
					 Intent i=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + packageInfo.packageName));
			         startActivity(i);
				}
				catch(Exception e)
				{Toast.makeText(S.this, "This app have uninstalled", Toast.LENGTH_LONG).show();}
			}		
		}
		class ProfileSettingsRunnableC implements Runnable {
			private final int position;
			ProfileSettingsRunnableC(final int position) {
			this.position=position;
			}
			@Override
			public void run() {
				View view = getCurrentFocus();
				if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				try
				{
					 PackageInfo packageInfo = packageManager.getPackageInfo(entries[position].packageName, 0);
					 Intent i=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + packageInfo.packageName));
			         startActivity(i);
				}
				catch(Exception e)
				{Toast.makeText(S.this, "This app have uninstalled", Toast.LENGTH_LONG).show();}
			}		
		}
		/**
		 * The settings action used by AppItemLongClickListener; behaves like
		 * ProfileSettingsRunnableA.
		 */
		class ProfileSettingsRunnableD implements Runnable {
			private final int position;
			ProfileSettingsRunnableD(final int position) {
			this.position=position;
			}
			@Override
			public void run() {
				View view = getCurrentFocus();
				if (view != null) {inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);}
				try
				{
					 PackageInfo packageInfo = packageManager.getPackageInfo(entries[position].packageName, 0);
					 Intent i=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + packageInfo.packageName));
			         startActivity(i);
				}
				catch(Exception e){Toast.makeText(S.this, "This app have uninstalled", Toast.LENGTH_LONG).show();}
			}		
		}
	}

	 /**
	  * Draws one app as an icon with its label below, reusing cells through a ViewHolder kept in
	  * each view's tag. getItem and getItemId return fixed values; the listeners work from the
	  * position and their own copy of the entries array instead.
	  */
	 private class AppGridAdapter extends BaseAdapter {
		Context context;
		AppEntry[] entries;
		private class ViewHolder {
			ImageView icon;
			TextView title;
		}
		public AppGridAdapter(Context context, AppEntry[] entries) {
			this.context = context;
			this.entries = entries;
		}
		@Override
		public int getCount() {
			return entries.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.l1, null);
				holder = new ViewHolder();
				holder.title = (TextView) vi.findViewById(R.id.appn);
				// The ids are set in code because the BELOW rule and AppItemClickListener's
				// findViewById(8) need fixed values. The icon must get id 8 before the title's
				// rule reads it.
				holder.title.setId(10);
				holder.title.setPadding(8, 0, 8, 0);
				RelativeLayout.LayoutParams relativeLayout1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				holder.icon=(ImageView)vi.findViewById(R.id.icon);
				// The icon fills an iconSize square, 180 px on a 1080 px screen, centred
				// horizontally.
				RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(iconSize,iconSize);
				layParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.icon.setLayoutParams(layParam);
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				holder.icon.setPadding(8, 8, 8, 8);
				holder.icon.setId(8);
				relativeLayout1.addRule(RelativeLayout.BELOW,holder.icon.getId());
				relativeLayout1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.title.setLayoutParams(relativeLayout1);
                holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
                vi.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(entries[position].label);
			holder.icon.setImageDrawable(entries[position].icon);
			return vi;
		}
	}
	 /**
	  * Builds the home shortcut row from the stored set. doInBackground sorts the entries by their
	  * one-digit ordinal and splits each at ";". "2com.a;com.a.Main" gives package com.a and
	  * activity com.a.Main. onPostExecute sizes the grid and binds the adapter and listeners.
	  */
	 class ShortcutLoadTask extends AsyncTask<Void, Void, AppEntry[]> {
		@Override
		protected AppEntry[] doInBackground(Void... params) {
			shortcutWidth=screenWidth / 6;
			// Copying a null set would throw, so every caller first checks that getValue is not
			// null.
			List<String> local_pkgt_Sort=new ArrayList<String>(getValue(S.this, "shortcut"));
			if((local_pkgt_Sort!=null)&&(local_pkgt_Sort.size()>1)) Collections.sort(local_pkgt_Sort);
			AppEntry[] apps = new AppEntry[local_pkgt_Sort.size()];
             for (int i=0;i<local_pkgt_Sort.size();i++) {
            	String app=local_pkgt_Sort.get(i).substring(1, local_pkgt_Sort.get(i).indexOf(";"));
 				String packageName=local_pkgt_Sort.get(i).substring(local_pkgt_Sort.get(i).indexOf(";")+1);
 				apps[i] = new AppEntry();
     			// An entry whose activity is gone gets the default icon until PackageReceiver prunes it.
     			apps[i].icon=getActivityIcon(app, packageName);
     			apps[i].className=packageName;
     			apps[i].packageName=app;
             }
             return apps;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AppEntry[] result) {
			List<String> aa=new ArrayList<String>(getValue(S.this, "shortcut"));
			shortcutAdapter = new ShortcutAdapter(
					S.this, result);
			if((aa.size()>0)&&(aa.size()<11))
			{
			RelativeLayout.LayoutParams hhh=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// From 1 to 4 shortcuts, the column count equals the count. From 5 up there are 4
			// columns on a grid 4 cells wide, with the rest on further rows that
			// ShortcutScrollListener reaches.
			if(aa.size()<5)
			{hhh.setMargins(0, iconSize, 0, iconSize*2);shortcutGrid.setNumColumns(aa.size());}
			else {hhh.setMargins(0, iconSize, 0, iconSize*3);shortcutGrid.setNumColumns(4);
			LinearLayout.LayoutParams vvv=new LinearLayout.LayoutParams(shortcutWidth*4, LayoutParams.WRAP_CONTENT);
			shortcutGrid.setLayoutParams(vvv);
			}
			shortcutWidth = screenWidth / 6;
			if(aa.size()>10000){shortcutWidth = screenWidth / (aa.size()+2);}
			}
			if(aa.size()<=0){RelativeLayout.LayoutParams hhh=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);hhh.setMargins(0, iconSize, 0, iconSize);}
			// With fewer than 2 shortcuts the grid is one cell wide; with 2 to 4 it is one cell
			// per shortcut. On a 1080 px screen, 3 shortcuts give a grid 540 px wide.
			if((getValue(S.this, "shortcut")==null)|(getValue(S.this, "shortcut").size()<2)) {
			LinearLayout.LayoutParams param2=new LinearLayout.LayoutParams(shortcutWidth, LayoutParams.WRAP_CONTENT);
			shortcutGrid.setLayoutParams(param2);}
			else{if(aa.size()<5){LinearLayout.LayoutParams param2=new LinearLayout.LayoutParams(shortcutWidth*aa.size(), LayoutParams.WRAP_CONTENT);
			shortcutGrid.setLayoutParams(param2);}
			}
			shortcutGrid.bringToFront();
			shortcutGrid.setAdapter(shortcutAdapter);
			shortcutGrid.setOnItemClickListener(new ShortcutItemClickListener(S.this, result,packageManager));
			shortcutGrid.setOnItemLongClickListener(new ShortcutItemLongClickListener(S.this, result,packageManager));
		}
		/**
		 * Orders package names by application label, falling back to the raw string when the
		 * package is not found.
		 */
		class ShortcutLabelComparatorA implements Comparator<String> {
			public int compare(String s1,String s2) {
				String c1 = s1;
				String c2 = s2;
				try {c1=packageManager.getApplicationLabel(packageManager.getApplicationInfo(s1, 0)).toString();} catch (NameNotFoundException e) {}
				try {c2=packageManager.getApplicationLabel(packageManager.getApplicationInfo(s2, 0)).toString();} catch (NameNotFoundException e) {}
				final Collator c = Collator.getInstance();
				String m1 = c1.toString();
				String m2 = c2.toString();
				return c.compare(m1, m2);
			}
		}
		/**
		 * Orders "<package>;<class>" strings by the label of the package before ";", falling back
		 * to the raw string.
		 */
		class ShortcutLabelComparatorB implements Comparator<String> {
			public int compare(String s1,String s2) {
				String c1 = s1;
				String c2 = s2;
				try {c1=getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(s1.substring(0, s1.indexOf(";")), 0)).toString();} catch (NameNotFoundException e) {}
				try {c2=getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(s2.substring(0, s2.indexOf(";")), 0)).toString();} catch (NameNotFoundException e) {}
				final Collator c = Collator.getInstance();
				String m1 = c1.toString();
				String m2 = c2.toString();
				return c.compare(m1, m2);
			}
		}
		class ShortcutLabelComparatorC implements Comparator<String> {
			public int compare(String s1,String s2) {
				String c1 = s1;
				String c2 = s2;
				try {c1=getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(s1.substring(0, s1.indexOf(";")), 0)).toString();} catch (NameNotFoundException e) {}
				try {c2=getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(s2.substring(0, s2.indexOf(";")), 0)).toString();} catch (NameNotFoundException e) {}
				final Collator c = Collator.getInstance();
				String m1 = c1.toString();
				String m2 = c2.toString();
				return c.compare(m1, m2);
			}
		}
	}


	 /**
	  * Draws each shortcut as an icon only, in a shortcutWidth square.
	  */
	 class ShortcutAdapter extends BaseAdapter {
		Context context;
		AppEntry[] entries;
		private class ViewHolder {
			ImageView icon;
		}
		public ShortcutAdapter(Context context, AppEntry[] entries) {
			this.context = context;
			this.entries = entries;
		}
		@Override
		public int getCount() {
			return entries.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}	
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			final ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				vi = inflater.inflate(R.layout.l2, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) vi.findViewById(R.id.scicon);
				LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
						shortcutWidth,shortcutWidth);
				holder.icon.setLayoutParams(layParam);
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				holder.icon.setPadding(8, 8, 8, 8);
				vi.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon
					.setImageDrawable(entries[position].icon);
			return vi;
		}
	}

	 /**
	  * Opens the first drawer page, the page after the home page: index 2 with the widget page, 1
	  * without.
	  */
	 class ShowWidgetPageListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			mviewpager.setCurrentItem(getBooleanpreferences(widgetenable, false) ? 2 : 1);
		}
	}


	private int myLastVisiblePos;
	/**
	 * The home page's shortcut grid, assigned in getclock before ShortcutLoadTask binds it.
	 */
	private GridView shortcutGrid;
	 class ShortcutScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
				}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Each time the user starts a touch scroll, shortcuton is flipped and the grid is
			// scrolled in code to the first row or further on.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				final int currentFirstVisibleItem = view.getFirstVisiblePosition();
				if (shortcuton) {toogleoff();} else {toogleon();}
				myLastVisiblePos = currentFirstVisibleItem;
			}
		}
	}
	private boolean voiceSearchTrigger;
	 
	/**
	 * Working set for AddShortcutRunnableD: the set returned by getValue, or a new one for the
	 * first shortcut.
	 */
	Set<String> storedShortcuts;
	private class deletewidget implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			// The close icon's parent is the widget container, whose child 0 is the host view
			// because addWidgetView moved the icon to the end. The host view pulses, then
			// RemoveWidgetRunnableD removes it.
			if (v.getParent()instanceof RelativeLayout) {
				final RelativeLayout r1 = (RelativeLayout) v.getParent();
				View vv=r1.getChildAt(0);
				animatePress(vv, new RemoveWidgetRunnableD(r1));
			}
		}
		/**
		 * Frees the id and removes the container, but leaves the stored id list as it is.
		 */
		class RemoveWidgetRunnableA implements Runnable {
			private final RelativeLayout layout;
			RemoveWidgetRunnableA(final RelativeLayout layout) {
				this.layout = layout;
			}
			@Override
			public void run() {
				if (layout.getChildAt(0) instanceof AppWidgetHostView) {
					AppWidgetHostView hostView = (AppWidgetHostView) layout.getChildAt(0);
					removeWidget(hostView,layout);
				}
			}
		}
		class RemoveWidgetRunnableB implements Runnable {
			private final RelativeLayout layout;
			RemoveWidgetRunnableB(final RelativeLayout layout) {
				this.layout = layout;
			}
			@Override
			public void run() {
				if (layout.getChildAt(0) instanceof AppWidgetHostView) {
					AppWidgetHostView hostView = (AppWidgetHostView) layout.getChildAt(0);
					removeWidget(hostView,layout);
				}
			}
		}
		class RemoveWidgetRunnableC implements Runnable {
			private final RelativeLayout layout;

			RemoveWidgetRunnableC(final RelativeLayout layout) {
				this.layout = layout;
			}

			@Override
			public void run() {
				if (layout.getChildAt(0) instanceof AppWidgetHostView) {
					AppWidgetHostView hostView = (AppWidgetHostView) layout.getChildAt(0);
					removeWidget(hostView,layout);
				}
			}
		}
		/**
		 * Removes the id from the stored list before freeing it and removing the view, so
		 * initwidget does not recreate the widget later.
		 */
		class RemoveWidgetRunnableD implements Runnable {
			private final RelativeLayout layout;

			RemoveWidgetRunnableD(final RelativeLayout layout) {
				this.layout = layout;
			}

			@Override
			public void run() {
				if (layout.getChildAt(0) instanceof AppWidgetHostView) {
					AppWidgetHostView hostView = (AppWidgetHostView) layout.getChildAt(0);
					rearangewidget(hostView);
					removeWidget(hostView,layout);
				}
			}
		}
	}

	 /**
	  * Launches the tapped shortcut after a press animation.
	  */
	 private class ShortcutItemClickListener implements OnItemClickListener {
		Context context;
		AppEntry[] entries;
		PackageManager packageManager;
		public ShortcutItemClickListener(Context context, AppEntry[] entries,PackageManager packageManager) {
			this.context = context;
			this.entries = entries;
			this.packageManager = packageManager;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
			Runnable action = new LaunchRunnableD(position);
			animatePress(view, action);
		}
		
		/**
		 * Starts the package's default launch intent instead of the stored activity.
		 */
		class LaunchRunnableA implements Runnable {
			private final int position;

			LaunchRunnableA(final int position) {
				this.position = position;
			}

			@Override
			public void run() {
				Intent intent = packageManager.getLaunchIntentForPackage(entries[position].packageName);
				context.startActivity(intent);
			}
		}
		class LaunchRunnableB implements Runnable {
			private final int position;

			LaunchRunnableB(final int position) {
				this.position = position;
			}

			@Override
			public void run() {
				String packagename=entries[position].packageName;
				String componentName=entries[position].className;
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.setClassName(packagename, componentName);
				context.startActivity(mainIntent);
			}
		}
		class LaunchRunnableC implements Runnable {
			private final int position;

			LaunchRunnableC(final int position) {
				this.position = position;
			}

			@Override
			public void run() {
				String packagename=entries[position].packageName;
				String componentName=entries[position].className;
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.setClassName(packagename, componentName);
				context.startActivity(mainIntent);
			}
		}
		/**
		 * Builds an explicit launcher intent for the stored package and activity and starts it in
		 * a new task.
		 */
		class LaunchRunnableD implements Runnable {
			private final int position;

			LaunchRunnableD(final int position) {
				this.position = position;
			}

			@Override
			public void run() {
				String packagename=entries[position].packageName;
				String componentName=entries[position].className;
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.setClassName(packagename, componentName);
				context.startActivity(mainIntent);
			}
		}
	}
	 /**
	  * A long press removes the shortcut as soon as the press animation ends, with no
	  * confirmation.
	  */
	 private class ShortcutItemLongClickListener implements
	OnItemLongClickListener {
Context context;
AppEntry[] entries;
PackageManager packageManager;
public ShortcutItemLongClickListener(Context context,AppEntry[] entries,PackageManager packageManager) {
	this.context = context;
	this.entries = entries;
	this.packageManager = packageManager;
}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent,final View view, final int position, long id) {
				Runnable action = new RemoveShortcutRunnableD(position);
				animatePress(view, action);

			return true;
		}
		/**
		 * Keeps every stored entry that differs from the pressed package's name; any failure is
		 * ignored.
		 */
		class RemoveShortcutRunnableA implements Runnable {
			private final int position;
			RemoveShortcutRunnableA(final int position) {
				this.position = position;
			}
			@Override
			public void run() {
				try {
				List<String> aa=new ArrayList<String>(getValue(S.this, "shortcut"));
				Set<String> bb = new HashSet<String>();
				for(int i=0;i<aa.size();i++){if((!aa.get(i).equals(packageManager.getPackageInfo(entries[position].packageName,0).packageName))&&(!aa.get(i).isEmpty()))bb.add(aa.get(i));}
				save(S.this, bb);new ShortcutLoadTask().execute();
			} catch (Exception e) {}
			}
		}
		/**
		 * Keeps every stored entry that differs from "<package>;<class>" of the pressed item,
		 * comparing without ordinals.
		 */
		class RemoveShortcutRunnableB implements Runnable {
			private final int position;
			RemoveShortcutRunnableB(final int position) {
				this.position = position;
			}
			@Override
			public void run() {
				try {
				List<String> aa=new ArrayList<String>(getValue(S.this, "shortcut"));
				Set<String> bb = new HashSet<String>();
				for(int i=0;i<aa.size();i++)
					{
						if((!aa.get(i).equals(new StringBuffer().append(entries[position].packageName+";").append(entries[position].className).toString()))&&(!aa.get(i).isEmpty()))
							bb.add(aa.get(i));
					}
				save(S.this, bb);
				new ShortcutLoadTask().execute();
			} catch (Exception e) {}
			}
		}
		/**
		 * Same removal and renumbering as RemoveShortcutRunnableD.
		 */
		class RemoveShortcutRunnableC implements Runnable {
			private final int position;
			RemoveShortcutRunnableC(final int position) {
				this.position = position;
			}
			@Override
			public void run() {
				try {
				List<String> aa=new ArrayList<String>(getValue(S.this, "shortcut"));
				List<String> bb =new ArrayList<String>();
				for(int i=0;i<aa.size();i++)
					{
						if((!aa.get(i).substring(1).equals(new StringBuffer().append(entries[position].packageName+";").append(entries[position].className).toString()))&&(!aa.get(i).isEmpty()))
							bb.add(aa.get(i));
					}
				bb=rearangeshortcut(bb);
				Set<String> cc=new HashSet<String>(bb);
				save(S.this, cc);
				new ShortcutLoadTask().execute();
			} catch (Exception e) {}
			}
		}
		/**
		 * Drops every entry whose text after the ordinal matches the pressed item, then renumbers.
		 * ["1a;A", "2b;B", "3c;C"] with b pressed becomes ["1a;A", "3c;C"] and then ["1a;A",
		 * "2c;C"]. Failures are ignored.
		 */
		class RemoveShortcutRunnableD implements Runnable {
			private final int position;
			RemoveShortcutRunnableD(final int position) {
				this.position = position;
			}
			@Override
			public void run() {
				try {
				List<String> aa=new ArrayList<String>(getValue(S.this, "shortcut"));
				List<String> bb =new ArrayList<String>();
				for(int i=0;i<aa.size();i++)
					{
						if((!aa.get(i).substring(1).equals(new StringBuffer().append(entries[position].packageName+";").append(entries[position].className).toString()))&&(!aa.get(i).isEmpty()))
							bb.add(aa.get(i));
					}
				bb=rearangeshortcut(bb);
				Set<String> cc=new HashSet<String>(bb);
				save(S.this, cc);
				new ShortcutLoadTask().execute();
			} catch (Exception e) {}
			}
		}
	}
	 
	 /**
	  * A template page transformer. onPreTransform resets every transform, cancels the pager's
	  * slide unless isPagingEnabled returns true, and hides pages outside (-1, 1). Subclasses then
	  * apply their effect in onTransform, and onPostTransform is an empty hook.
	  */
	 public abstract class ABaseTransformer implements ViewPager.PageTransformer {

			@Override
			public void transformPage(View view, float position) {
				onPreTransform(view, position);
				onTransform(view, position);
				onPostTransform(view, position);
			}

			/**
			 * Whether pages outside the range (-1, 1) are made transparent.
			 */
			protected boolean hideOffscreenPages() {
				return true;
			}

			/**
			 * When true, the pager's own slide movement is kept; otherwise it is cancelled out.
			 */
			protected boolean isPagingEnabled() {
				return false;
			}

			/**
			 * Called each {@link #transformPage(android.view.View, float)} before
			 * {@link #onTransform(android.view.View, float)} and
			 * {@link #onPostTransform(android.view.View, float)}
			 */
			protected void onPreTransform(View view, float position) {
				final float width = view.getWidth();

				view.setRotationX(0);
				view.setRotationY(0);
				view.setRotation(0);
				view.setScaleX(1);
				view.setScaleY(1);
				view.setPivotX(0);
				view.setPivotY(0);
				view.setTranslationY(0);
				// Cancels the pager's own movement so the page stays in place: at position 0.5 on
				// a 1080 px page the translation is -540.
				view.setTranslationX(isPagingEnabled() ? 0f : -width * position);

				if (hideOffscreenPages()) {
					view.setAlpha(position > -1f && position < 1f ? 1f : 0f);
					view.setEnabled(false);
				} else {
					view.setEnabled(true);
					view.setAlpha(1f);
				}
			}

			/**
			 * View transformation to be applied by the sub-class
			 */
			protected abstract void onTransform(View view, float position);

			/**
			 * Returns val but never less than min, so it acts as a lower bound: min(0.3f, 0.5f) is
			 * 0.5f.
			 */
			protected final float min(float val, float min) {
				return val < min ? min : val;
			}

			/**
			 * Called each {@link #transformPage(android.view.View, float)} after
			 * {@link #onPreTransform(android.view.View, float)} and
			 * {@link #onTransform(android.view.View, float)}
			 */
			protected void onPostTransform(View view, float position) { }
	 }

		/**
		 * Squeezes the page towards its outer edge: at position -0.25 the pivot is the left edge
		 * and scaleX is 0.75.
		 */
		public class AccordionTransformer extends ABaseTransformer{
			
			@Override
			protected void onTransform(View view, float position) {
				view.setPivotX(position < 0 ? 0 : view.getWidth());
				view.setScaleX(position < 0 ? 1f + position : 1f - position);
			}
		}

		/**
		 * Pages on the right shrink towards the centre but never below half size: position 0.25
		 * gives scale 0.75 and a translation of -0.0625 of the width.
		 */
		public class BackgroundToForegroundTransformer extends ABaseTransformer {

			@Override
			protected void onTransform(View view, float position) {
				final float height = view.getHeight();
				final float width = view.getWidth();
				final float scale = min(position < 0 ? 1f : Math.abs(1f - position), 0.5f);

				view.setScaleX(scale);
				view.setScaleY(scale);
				view.setPivotX(width * 0.5f);
				view.setPivotY(height * 0.5f);
				view.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);
			}

		}
		public class CubeInTransformer extends ABaseTransformer {

			@Override
			public boolean isPagingEnabled() {
				return true;
			}

			@Override
			protected void onTransform(View view, float position) {
				// Rotate the page on the left or right edge
				view.setPivotX(position > 0 ? 0 : view.getWidth());
				view.setPivotY(0);
				// The rotation grows with the offset: position 0.5 turns the page -45 degrees
				// about its left edge.
				view.setRotationY(-90f * position);
			}

		}

		public class CubeOutTransformer extends ABaseTransformer {

			@Override
			public boolean isPagingEnabled() {
				return true;
			}

			@Override
			protected void onTransform(View view, float position) {
				// Rotate the page on the left or right edge
				view.setPivotX(position < 0f ? view.getWidth() : 0f);
				view.setPivotY(view.getHeight() * 0.5f);
				// Position -0.5 turns the page -45 degrees about its right edge, centred
				// vertically.
				view.setRotationY(90f * position);
			}

		}
		public class DepthPageTransformer extends ABaseTransformer {

			private static final float MIN_SCALE = 0.75f;

			@Override
			protected boolean isPagingEnabled() {
				return true;
			}

			@Override
			protected void onTransform(View view, float position) {
				// Pages on the left slide normally, while pages on the right are held in place and
				// fade and shrink. Position 0.5 gives alpha 0.5 and scale 0.875.
				if (position <= 0f)
				{
					view.setTranslationX(0f);
					view.setScaleX(1f);
					view.setScaleY(1f);
				}
				else if (position <= 1f)
				{
					// Scale the page down (between MIN_SCALE and 1)
					final float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
					view.setAlpha(1 - position);
					view.setPivotY(0.5f * view.getHeight());
					view.setTranslationX(view.getWidth() * -position);
					view.setScaleX(scaleFactor);
					view.setScaleY(scaleFactor);
				}
			}
		}
		public class StackTransformer extends ABaseTransformer {

			@Override
			protected void onTransform(View view, float position) {
				// Pages on the left keep the normal slide, while pages on the right stay fixed, so
				// the incoming page slides over them.
				view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
			}

		}

		public class mDepthPageTransformer implements ViewPager.PageTransformer {
			/**
			 * Used by setScreentransition for setting 2. Position 0.4 gives alpha 0.6 and scale
			 * 0.85.
			 */
			public void transformPage(View view, float position) {
				int pageWidth = view.getWidth();

				if (position < -1) { // [-Infinity,-1)
					// This page is way off-screen to the left.
					view.setAlpha(0);

				} else if (position <= 0) { // [-1,0]
					// Use the default slide transition when moving to the left page
					view.setAlpha(1);
					view.setTranslationX(0);
					view.setScaleX(1);
					view.setScaleY(1);

				} else if (position <= 1) { // (0,1]
					// Fade the page out.
					view.setAlpha(1 - position);
					// Counteract the default slide transition
					view.setTranslationX(pageWidth * -position);
					// Scale the page down (between 0.75 and 1)
					float scaleFactor = 0.75f + 0.25f * (1 - Math.abs(position));
					view.setScaleX(scaleFactor);
					view.setScaleY(scaleFactor);

				} else { // (1,+Infinity]
					// This page is way off-screen to the right
					view.setAlpha(0);
				}
			}
		}
		public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
			private static final float MIN_SCALE = 0.85f;
			private static final float MIN_ALPHA = 0.5f;

			public void transformPage(View view, float position) {
				int pageWidth = view.getWidth();
				int pageHeight = view.getHeight();

				if (position < -1) { // [-Infinity,-1)
					// This page is way off-screen to the left.
					view.setAlpha(0);

				} else if (position <= 1) { // [-1,1]
					// Modify the default slide transition to shrink the page as well
					float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
					// At position 0.1 the scale is 0.9 and the alpha is 0.5 + (0.05 / 0.15) * 0.5,
					// about 0.67. Any offset of 0.15 or more gives the floor values of 0.85 and
					// 0.5.
					float vertMargin = pageHeight * (1 - scaleFactor) / 2;
					float horzMargin = pageWidth * (1 - scaleFactor) / 2;
					if (position < 0) {
						view.setTranslationX(horzMargin - vertMargin / 2);
					} else {
						view.setTranslationX(-horzMargin + vertMargin / 2);
					}

					// Scale the page down (between MIN_SCALE and 1)
					view.setScaleX(scaleFactor);
					view.setScaleY(scaleFactor);

					// Fade the page relative to its size.
					view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

				} else { // (1,+Infinity]
					// This page is way off-screen to the right.
					view.setAlpha(0);
				}
			}
		}
		public class NomalPageTransformer implements ViewPager.PageTransformer {
			/**
			 * Used for setting 0. It resets the scale another transformer may have left and keeps
			 * every page within [-1, 1] opaque. The translation is the position in pixels, never
			 * more than 1 px, so the pager's own slide is what shows.
			 */
			public void transformPage(View view, float position) {
				int pageWidth = view.getWidth();

				view.setScaleX(1);
				view.setScaleY(1);
                
				 if (position < -1) { 
		                view.setAlpha(0);
		            } else if (position <= 0) {   
		                view.setAlpha(1);
		                view.setTranslationX(position);
		            } else if (position <= 1) {      
		                view.setAlpha(1);
		                view.setTranslationX(-position);
		            } else {    
		                view.setAlpha(0);
		            }
				}
		}
		/**
		 * The ad button inside the settings dialog; myGestureDetector reassigns it each time the
		 * dialog is built.
		 */
		private Button adButton;
		/**
		 * Shows the ad button, sets up the ad SDK and caches ads in advance, so a later click can
		 * show one without loading first.
		 */
		private void Free()
		{
			adButton.setTypeface(typeface);
			adButton.setVisibility(View.VISIBLE);
			adButton.bringToFront();
			connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
			AdBuddiz.cacheAds(this);
			adButton.setOnClickListener(new AdButtonClickListener());
		}
		private NetworkInfo networkInfo;
		
		class AdButtonClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				// getActiveNetworkInfo returns null when no network is active. The ad is shown
				// only when the button has text and a network is present; otherwise a toast
				// appears.
				networkInfo = connectivityManager.getActiveNetworkInfo();
				if(!adButton.getText().equals(""))
		              {
		               if (networkInfo != null) {
		                AdBuddiz.showAd(S.this);
		               } else {
		            	   Toast.makeText(S.this, "Not connect to network!!", Toast.LENGTH_SHORT).show();
		               }
		              }
		             
			}
		}
		
}
