/*
 * Runs a two-page launcher whose ViewPager holds a home page (clock, lock button, support button)
 * and an app drawer page with a grid of every activity that answers the launcher intent. onCreate
 * inflates both pages, wires their widgets through getclock and getapps, registers a
 * package-change receiver and installs the pager adapter; onDestroy unregisters that receiver.
 * Each app list comes from a set_pacs task, started on first load, on each search edit and on each
 * package broadcast, which queries activities off the UI thread and then installs a new adapter
 * and click listeners on the grid. The shared sing flag marks search mode: set_pacs filters by the
 * search text while it is set, and backop clears the search before leaving the drawer.
 */
package com.ralrefen.DarkLauncherFree;

import adrt.ADRTLogCatReader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;
import java.util.List;

public class ScreenSlideActivity extends Activity {
	private PagerAdapter pagerAdapter;
	private ViewPager mPager;
	private ArrayList<View> pages;
	/**
	 * columnCount is written only by ColumnToggleClickListener; animDuration is filled in getapps
	 * from the platform's short animation time and drives crossfade.
	 */
	private int columnCount=1,animDuration;
	/**
	 * Page count reported by the pager adapter; it matches the two views added to pages in
	 * onCreate.
	 */
	private static int NUM_PAGES = 2;
	/**
	 * screenWidth is the display width in pixels and iconSize is a sixth of it, e.g. 1080 px gives
	 * 180, which sizes icons, the clock text and the search field.
	 */
	private int screenWidth,iconSize;
	private ProgressBar progressBar;
	private Typeface mytype;
	private LayoutInflater layoutInflater;
	private ImageView cdiv,simg;
	private ImageButton square,back;
	private EditText searchField;
	private InputMethodManager inputManager;
	/**
	 * Set by SearchTextWatcher when the search text changes and cleared by backop; set_pacs reads
	 * it in onPreExecute, doInBackground and onPostExecute to choose between a full list and a
	 * filtered one.
	 */
	private boolean sing;
	private BaseAdapter gridAdapter;
	private GridView gridView;
	private PacReceiver myreceiver;
	private PackageManager packageManager;
	/**
	 * An AsyncTask instance can be executed only once, so this one serves the first load and every
	 * later reload builds a new set_pacs.
	 */
	private set_pacs getapp;
	private Button adButton;
	private View firstPage,secondPage;
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// debuging line 
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_pager);
		
		connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		
		// The publisher key is set before cacheAds so that ads are preloaded for the support
		// button's showAd call.
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
	  	AdBuddiz.cacheAds(this);
	  	
	  	
		// Created here but executed at the end of getapps, after progressBar, searchField and
		// gridView exist, because its onPreExecute and onPostExecute touch them.
		getapp=new set_pacs();
		
		screenWidth=getResources().getDisplayMetrics().widthPixels;
		iconSize=screenWidth/6;
		
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		
		
		mytype=Typeface.createFromAsset(getAssets(),"fonts/ostrich-rounded.ttf");
		layoutInflater=getLayoutInflater();
		
		//some defines for the pagers
	   
        firstPage=layoutInflater.inflate(R.layout.slide_home, null);
		// Inflated without a parent; ScreenSlidePagerAdapter adds them to the pager container when
		// it instantiates each page.
		secondPage=layoutInflater.inflate(R.layout.slide_drawer, null);
		pages=new ArrayList<View>();
		pages.add(firstPage);  
		pages.add(secondPage);
		
		//first page implementation 
		//getting clock 
		
		getclock();
		
		// Must follow the inflation of secondPage, since getapps looks up its views there, and it
		// starts the first app load.
		getapps();
		// defining receiver
		myreceiver=new PacReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: data URIs, so the filter needs this scheme to match
        // them.
        intentFilter.addDataScheme("package");
        registerReceiver(myreceiver, intentFilter);

		
		adButton=(Button) firstPage.findViewById(R.id.supportButton);
		
		adButton.setOnClickListener(new ShowAdClickListener());
		
		adButton.setOnLongClickListener(new ToggleSupportTextListener());
	
		mPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ScreenSlidePagerAdapter(pages);
        mPager.addOnPageChangeListener(new PageChangeListener());
        mPager.setAdapter(pagerAdapter);
        
        // The launcher opens on the home page, index 0.
        mPager.setCurrentItem(0);
		
	}
	/**
	 * Looks up and sizes the drawer page widgets, leaves the grid hidden in four columns, and
	 * starts the first app load; only set_pacs.onPostExecute reveals the grid.
	 */
	private void getapps() {
		
		packageManager=getPackageManager();
		progressBar=(ProgressBar) secondPage.findViewById(R.id.progressBar);
		cdiv = (ImageView) secondPage.findViewById(R.id.clockdiv);
		cdiv.setPadding(8, 8, 8, 8);
		cdiv.setImageBitmap(resize(R.drawable.clockdiv, iconSize*2, 1));
		simg= (ImageView) secondPage.findViewById(R.id.secondMenu);
		simg.setImageBitmap(resize(R.drawable.ic_dots_vertical, iconSize/2, iconSize/2) );
		searchField =(EditText) secondPage.findViewById(R.id.search_field);
		// Width is the screen minus three icon sizes and 30 px of margin, e.g. 1080 - 540 - 30 =
		// 510 px, with a height of one icon.
		RelativeLayout.LayoutParams searchlayoutParams = new RelativeLayout.LayoutParams(screenWidth-(iconSize*3)-15*2, iconSize);
		searchlayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.secondMenu);
		searchlayoutParams.addRule(RelativeLayout.ABOVE,R.id.clockdiv);
		searchField.setLayoutParams(searchlayoutParams);
		// The field starts unfocusable so that a tap goes to SearchClickListener, which enables
		// focus and opens the keyboard; backop makes it unfocusable again.
		searchField.setFocusableInTouchMode(false);
		searchField.setFocusable(false);
		searchField.setOnClickListener(new SearchClickListener());
		searchField.addTextChangedListener(new SearchTextWatcher());
		back=(ImageButton) secondPage.findViewById(R.id.back);
		square=(ImageButton)secondPage.findViewById(R.id.square);
		back.setImageBitmap(resize(R.drawable.back, iconSize/2,iconSize/2));
		back.setOnClickListener(new BackClickListener());
		gridView=(GridView) secondPage.findViewById(R.id.gridView);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Stays hidden until the first list arrives, while the progress bar shows.
		gridView.setVisibility(View.GONE);
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(20);
		gridView.setVerticalSpacing(25);
		gridView.setVerticalScrollBarEnabled(false);
		// The width is in pixels, but STRETCH_COLUMN_WIDTH widens the columns to fill the row.
		gridView.setColumnWidth(80);
		gridView.setPadding(0, 10, 0, 10);
		animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		square=(ImageButton) secondPage.findViewById(R.id.square);
		square.setImageBitmap(resize(R.drawable.ic_microphone_outline, iconSize/2,iconSize/2) );
		square.setOnClickListener(new ColumnToggleClickListener());
		// Runs the task created in onCreate; this is its only execute call.
		getapp.execute();
	}
	/**
	 * Serves the back button, the system back key and scrolling on the home page: in search mode,
	 * with text in the field or with the field focused, it clears the text, leaves search mode,
	 * hides the keyboard and makes the field unfocusable; otherwise it returns the pager to the
	 * home page.
	 */
	private void backop() {
		if(sing|!searchField.getText().toString().equals("")|searchField.isFocused())
			{
			// Clearing the text fires SearchTextWatcher at once, which sets sing and starts a
			// reload, so sing is reset only after this call.
			if(!searchField.getText().toString().equals("")) searchField.setText("");
			sing=false;
			View view = this.getCurrentFocus();
            if (view != null) {  
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
			searchField.setFocusableInTouchMode(false);
			searchField.setFocusable(false);
			}
		
		else{
			// Nothing to clear, so back leaves the drawer for the home page.
			mPager.setCurrentItem(0);
			}
	}
	/**
	 * Styles the home page: clock text in the asset font sized to iconSize, a divider half the
	 * screen wide and one pixel tall, the drawer button that opens page 1, and the chevron that
	 * locks the screen through the device policy service.
	 */
	private void getclock() {
		 
		 TextClock tc = (TextClock) firstPage.findViewById(R.id.textListener);
		 tc.setTypeface(mytype);
		 // setTextSize takes scaled pixels, so a value of 180 gives very large clock digits.
		 tc.setTextSize(iconSize);
		 
		DevicePolicyManager devicePolicyManager= (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		
		ImageButton imgb=(ImageButton) firstPage.findViewById(R.id.drawer);
		imgb.setOnClickListener(new OpenSecondPageClickListener());
		ImageView cdiv = (ImageView) firstPage.findViewById(R.id.homeClockDiv);
		cdiv.setPadding(8, 8, 8, 8);
		// A height of 1 px turns the image into a thin horizontal line.
		cdiv.setImageBitmap(resize(R.drawable.clockdiv, screenWidth/2, 1));
		
		ImageButton chevronUp= (ImageButton) firstPage.findViewById(R.id.chevron);
		chevronUp.setImageBitmap(resize(R.drawable.ic_chevron_up, iconSize, iconSize));
		imgb.setImageBitmap(resize(R.drawable.appdrawer, iconSize, iconSize));
		
		chevronUp.setOnClickListener(new LockScreenClickListener(devicePolicyManager));
		
		
	}
	/**
	 * Never calls super, so back never finishes this activity; it only runs backop.
	 */
	@Override
	public void onBackPressed() {
		backop();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myreceiver);
		super.onDestroy();
	}
	class OpenSecondPageClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(1);
			
		}
		
	}
	/**
	 * lockNow throws a SecurityException unless this app is an active device admin; the catch
	 * turns that into a toast asking the user to enable it.
	 */
	class LockScreenClickListener implements OnClickListener{

		private final DevicePolicyManager devicePolicyManager;

		public LockScreenClickListener(DevicePolicyManager devicePolicyManager) {
			this.devicePolicyManager=devicePolicyManager;
		}
		
		@Override
		public void onClick(View v) {
			try{devicePolicyManager.lockNow();}
			
			catch(Exception ex){Toast.makeText(ScreenSlideActivity.this, "Go to settings/safty/ and set me device admin enable", Toast.LENGTH_LONG).show();}
			
		}
		
	}
	   /**
	    * Depth effect: pages moving left keep their default slide, while a page on the right stays
	    * in place, fades and shrinks. At position 0.5, alpha is 0.5, translationX is -0.5 * width
	    * (cancelling the slide) and the scale is 0.75 + 0.25 * 0.5 = 0.875.
	    */
	   public class DepthPageTransformer implements ViewPager.PageTransformer {
	        private static final float MIN_SCALE = 0.75f;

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

	                // Scale the page down (between MIN_SCALE and 1)
	                float scaleFactor = MIN_SCALE
	                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
	                view.setScaleX(scaleFactor);
	                view.setScaleY(scaleFactor);

	            } else { // (1,+Infinity]
	                // This page is way off-screen to the right.
	                view.setAlpha(0);
	            }
	        }
	    }
	/**
	 * Runs when the progress bar's fade in crossfade ends, so the bar then takes no room in the
	 * layout.
	 */
	class HideProgressAnimatorListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			progressBar.setVisibility(View.GONE);
		}
	}
	//taking care of the second page 
	class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			backop();
		}
	}
	/**
	 * Focus is enabled before requestFocus, since an unfocusable view cannot take focus.
	 */
	class SearchClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			searchField.setFocusableInTouchMode(true);
			searchField.setFocusable(true);
			searchField.requestFocus();
			inputManager.showSoftInput(searchField,InputMethodManager.SHOW_IMPLICIT);
		}
	}
	/**
	 * Switches the grid between four columns and a single-column list, showing the scrollbar only
	 * in the list; columnCount records the new value.
	 */
	class ColumnToggleClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (gridView.getNumColumns()==4){gridView.setVerticalScrollBarEnabled(true); columnCount=1;}
			else {gridView.setVerticalScrollBarEnabled(false); columnCount=4;}
			 gridView.setNumColumns(columnCount);
		}
	}
	/**
	 * Only onTextChanged acts: each change starts its own set_pacs, so several may run at once and
	 * the one that finishes last sets the grid.
	 */
	class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Set before execute so that onPreExecute, which runs during execute, copies the
			// search text into filter.
			sing=true;
			set_pacs spacs=new set_pacs();
			spacs.execute();


		}

	}
	/**
	 * Decodes the full resource, then scales it to exactly width by height without keeping the
	 * aspect ratio; false disables bilinear filtering.
	 */
	private Bitmap resize(int rawid, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), rawid);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
	}
	/**
	 * Exposes a Pac array to the grid; getItem and getItemId return placeholders, so the drawer
	 * listeners index the same array by position.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		Pac[] pacsForAdapter;

		public MyAdapter(Context c, Pac[] pacs) {
			mContext = c;
			pacsForAdapter=pacs;
		}

		public int getCount() {
			return pacsForAdapter.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// builds or reuses the row view (label, icon, divider) for each app
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Top padding of a third of an icon, e.g. 60 px when iconSize is 180.
			int padd=iconSize/3;
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			ViewHolder holder;
			if (convertView == null) {

				v = vi.inflate(R.layout.slide_cell, null);
				holder = new ViewHolder();
			    holder.text=(TextView) v.findViewById(R.id.sampletext);
			    holder.text.setPadding(50, padd, 0, 0);
		    	holder.icon=(ImageView) v.findViewById(R.id.ico);
		    	holder.icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		    	holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    	holder.icon.setPadding(8, 8, 8, 8);
		    	holder.divider=(ImageView) v.findViewById(R.id.sampledivider);
		    	holder.divider.setLayoutParams(new LinearLayout.LayoutParams(1, iconSize));
		    	holder.divider.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    	holder.divider.setPadding(8, 8, 8, 8);
				v.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
				}
			
		    
			holder.text.setText(pacsForAdapter[position].label);
		    holder.divider.setImageResource(R.drawable.divider);
		    holder.icon.setImageDrawable(pacsForAdapter[position].icon);

			return v;
		}
		
		class ViewHolder{
			TextView text;
			ImageView icon;
			ImageView divider;
			
		}


	}

	
	/**
	 * Opens the app at the clicked position through its package's launch intent; the array is the
	 * same one given to MyAdapter in onPostExecute, so positions match.
	 */
	public class DrawerClickListener implements OnItemClickListener{
		Context mContext;
		Pac[] pacsForAdapter;
		PackageManager pmForListener;
		
		public DrawerClickListener(Context c, Pac[] pacsforadapter, PackageManager pm) {
			mContext = c;
			pacsForAdapter=pacsforadapter;
			pmForListener= pm;
		}
		
		public void onItemClick(AdapterView<?> parent, View item, int position,
				long id) {
			View view = getCurrentFocus();
            if (view != null) {  
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
			Intent launchIntent = pmForListener.getLaunchIntentForPackage(pacsForAdapter[position].name);
		    mContext.startActivity(launchIntent);

	
		}

			}
	/**
	 * A long press opens the system app-details screen for the package; returning true consumes
	 * the press so no click follows.
	 */
	public class DrawerLongClickListener implements OnItemLongClickListener{

		Context mContext;
		Pac[] pacsForAdapter;
		PackageManager pmForListener;

		public DrawerLongClickListener(Context c, Pac[] pacsForAdapter,PackageManager pm){
			this.mContext=c;
			this.pacsForAdapter=pacsForAdapter;
			this.pmForListener=pm;
		}


		@Override
			public boolean onItemLongClick(AdapterView<?> parent, View item, int position,
					long id) {

				View view = getCurrentFocus();
	            if (view != null) {  
	                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
				    try {  
				        // getPackageInfo throws NameNotFoundException for a package that is no
				        // longer installed, e.g. one removed after the list was built; the catch
				        // shows a toast.
				        PackageInfo packageInfo = pmForListener.getPackageInfo(pacsForAdapter[position].name, 0);
				          Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageInfo.packageName));
				          startActivity(myIntent);
				    }
				    catch (Exception e) {  
				        Toast.makeText(ScreenSlideActivity.this, "This app may have uninstalled", Toast.LENGTH_LONG).show();
				    }   
				
				
			
			
			
				return true;
				}
			
	}
	/**
	 * onPreExecute prepares the UI on the main thread, doInBackground builds Pac entries from the
	 * launcher activities, and onPostExecute installs them in the grid along with listeners that
	 * share the same array.
	 */
	public class set_pacs extends AsyncTask<Void, Void, Pac[]> {
		// read on the UI thread before the task runs
		private String filter;
		
		@Override
		protected Pac[] doInBackground(Void... arg0) {
			
			Intent main= new Intent(Intent.ACTION_MAIN, null);
			main.addCategory(Intent.CATEGORY_LAUNCHER);
			// Runs on the background thread, as do the label and icon loads below.
			List<ResolveInfo> list = packageManager.queryIntentActivities(main, 0); 
			Pac[] all;

			if(sing)
			{
				
				List<ResolveInfo> newFileList= new ArrayList<ResolveInfo>();
				for(int i=0;i<list.size();i++)
				{
					// Case-insensitive substring match: filter is lowered in onPreExecute and the
					// label here, so "cam" matches "Camera".
					if((list.get(i).loadLabel(packageManager).toString().toLowerCase().contains(filter)))		          
					{
						newFileList.add(list.get(i));
					}
					
				}
				// Sized to the match count, so a search with no matches yields an empty array and
				// an empty grid.
				all=new Pac[newFileList.size()];
					for(int i=0;i<newFileList.size();i++)
					{
						all[i] = new Pac();
						all[i].icon=newFileList.get(i).loadIcon(packageManager);
						all[i].name=newFileList.get(i).activityInfo.packageName;
						all[i].label=newFileList.get(i).loadLabel(packageManager).toString();	
					}
			}
					
			else 
			{
			all = new Pac[list.size()];
			for(int i=0;i<list.size();i++)
			{
				all[i] = new Pac();
				all[i].icon=list.get(i).loadIcon(packageManager);
				all[i].name=list.get(i).activityInfo.packageName;
				all[i].label=list.get(i).loadLabel(packageManager).toString();	
			}
			}
			return all;
		}
		
		@Override
		protected void onPreExecute() {
				// Full reloads show the progress bar; search reloads keep the current grid and
				// instead capture the lowered search text.
				if(!sing) progressBar.setVisibility(View.VISIBLE);
				else filter=searchField.getText().toString().toLowerCase();
			super.onPreExecute();
		}

		protected void onPostExecute(Pac[] result) { 
			// Adapter and both listeners get the same result array, so a clicked position maps to
			// the right app.
			gridAdapter=new MyAdapter(ScreenSlideActivity.this, result);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new DrawerClickListener(ScreenSlideActivity.this,result,packageManager));
			gridView.setOnItemLongClickListener(new DrawerLongClickListener(ScreenSlideActivity.this,result,packageManager));
			
			// A full load crossfades the grid in; a search load only reveals the grid if it is
			// still hidden, e.g. when typing starts before the first load ends.
			if(!sing) 
			  crossfade();
			else
			   if(gridView.getVisibility()==View.GONE|gridView.getVisibility()==View.INVISIBLE)
			     {	 
				   progressBar.setVisibility(View.GONE);
				   gridView.setVisibility(View.VISIBLE);
			     }
				
		}
	}	       
	    /**
	     * One grid entry: the icon and label shown in the cell, and the package name used for
	     * launching and for the settings screen.
	     */
	    private class Pac
	    { 
		  Drawable icon; 
		  String name;
		  String label; 
	    }
	   /**
	    * Serves the fixed list of page views instead of creating them; the page count comes from
	    * NUM_PAGES.
	    */
	   private class ScreenSlidePagerAdapter extends PagerAdapter {
		   	 
			List<View> vss;

			public ScreenSlidePagerAdapter(List<View> vss) {
				this.vss=vss;
			}
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				
				// instantiateItem returns the page view itself as its key, so identity comparison
				// is enough.
				return arg0==arg1;
			}
			public Object instantiateItem(ViewGroup container,int position)
			 {
			   // Adds the prebuilt page view to the pager and returns it as the key.
			   container.addView(vss.get(position),0);
			   return vss.get(position);
			 }
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);
			}
			   
			
			@Override
			public int getCount() {
				return NUM_PAGES;
			}
		 }
	   class PageChangeListener implements OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
		
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				 // onPageScrolled fires many times during a swipe; while the current item is the
				 // home page, each call runs backop, which clears a pending search or sets the
				 // pager to the home page again.
				 if(mPager.getCurrentItem()==0)backop();
			}

			@Override
			public void onPageSelected(int arg0) {
			}
			
		}
	 /**
	  * Any package add, replace or remove reloads the grid in a new task, filtered if a search is
	  * active.
	  */
	 public class PacReceiver extends BroadcastReceiver{
	    	
	    	@Override
			public void onReceive(Context arg0, Intent arg1) {
		    	set_pacs spacs2=new set_pacs();
		    	spacs2.execute();		
		    	
			}
	}
	class ShowAdClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			networkInfo = connectivityManager.getActiveNetworkInfo(); 
			// An empty button text hides the support feature, so the click does nothing; otherwise
			// an ad is shown only when there is an active network.
			if(!adButton.getText().equals("")){
			if (networkInfo != null) {
             AdBuddiz.showAd(ScreenSlideActivity.this);
			 
				  } 
			else Toast.makeText(ScreenSlideActivity.this, "Not connect to network!!", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	class ToggleSupportTextListener implements OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			// Toggles the label between empty and "Support me!!", which switches
			// ShowAdClickListener off and on; returning false leaves the long press unconsumed.
			if(!adButton.getText().equals("")) adButton.setText("");
			else adButton.setText("Support me!!");
			return false;
		}
		
	}
	
	/**
	 * Fades the grid in from full transparency while the progress bar fades out, both over
	 * animDuration; HideProgressAnimatorListener hides the bar at the end.
	 */
	private void crossfade() {

	    // Set the content view to 0% opacity but visible, so that it is visible
	    // (but fully transparent) during the animation.
	    gridView.setAlpha(0f);
	    gridView.setVisibility(View.VISIBLE);
	    progressBar.setVisibility(View.VISIBLE);


	    // Animate the content view to 100% opacity, and clear any animation
	    // listener set on the view.
	    gridView.animate()
	            .alpha(1f)
	            .setDuration(animDuration)
	            .setListener(null);

	    // Animate the loading view to 0% opacity. After the animation ends,
	    // set its visibility to GONE as an optimization step (it won't
	    // participate in layout passes, etc.)
	    progressBar.animate()
	            .alpha(0f)
	            .setDuration(animDuration)
	            .setListener(new HideProgressAnimatorListener());
	}
	/**
	 * Forwards the enable and disable callbacks to DeviceAdminReceiver unchanged.
	 */
	public class mDeviceAdminReceiver extends DeviceAdminReceiver {
	    @Override
	    public void onEnabled(Context context, Intent intent) {
	        super.onEnabled(context, intent);
	    }

	    @Override
	    public void onDisabled(Context context, Intent intent) {
	        super.onDisabled(context, intent);
	    }
	}
}
