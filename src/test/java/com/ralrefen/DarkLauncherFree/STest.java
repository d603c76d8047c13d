/*
 * Runs the launcher activity S under Robolectric against apps installed in the shadow package
 * manager. It checks S's pages, drawer, shortcuts, widgets, settings popup, screen lock, search
 * buttons and package broadcasts. setUp installs Mail, Camera and Books, and launch resolves the
 * home intent to S and builds it. Settings and saved lists live in the preferences file "mp":
 * tests write them before launch or read them after an action, shortcuts as ordinal plus package
 * and activity, widgets as ordinal plus widget id. Each action is followed by idle, so posted
 * work, dialogs and long-press timing run before the asserts.
 */
package com.ralrefen.DarkLauncherFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import adserver.StandInAdServer;

import com.purplebrain.adbuddiz.sdk.AdBuddizActivity;
import com.purplebrain.adbuddiz.sdk.AdLibraryFixture;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The launcher S, started from its manifest entry, with launcher apps made here. */
@RunWith(RobolectricTestRunner.class)
public class STest {
	/**
	 * Packages of the apps setUp installs; each has a launcher activity named after its package
	 * plus ".Main".
	 */
	private static final String CAMERA = "com.example.camera", MAIL = "com.example.mail", BOOKS = "com.example.books";
	/**
	 * The package S looks for when the clock or the voice button is tapped; s10 installs it
	 * partway through.
	 */
	private static final String SEARCH_APP = "com.google.android.googlequicksearchbox";

	private Application app;
	/**
	 * Set by launch and used to pause, stop and destroy the current S.
	 */
	private ActivityController<S> controller;
	private StandInAdServer adServer;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The settings popup starts the ad library; it talks to the stand-in server on this machine.
		adServer = new StandInAdServer().start();
		// The server has to run before its base URL is read.
		System.setProperty("abz.server", adServer.url(""));
		// AsyncTasks run their background part at once; results arrive through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Installed as Mail, Camera, Books, the reverse of label order, so the drawer's Books,
		// Camera, Mail order shows sorting rather than install order.
		install(MAIL, "Mail");
		install(CAMERA, "Camera");
		install(BOOKS, "Books");
	}

	@After
	public void tearDown() {
		System.setProperty("abz.server", "http://127.0.0.1:9"); // tasks still running reach a closed port, never the real server
		adServer.stop();
	}

	/** Installs a package whose first activity is a launcher entry labelled label. */
	private void install(String pkg, String label, String... moreActivities) {
		// Extra activities get a MAIN filter without the LAUNCHER category; only pkg.Main is a
		// launcher entry, labelled through nonLocalizedLabel.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		for (String name : moreActivities) {
			pm.addActivityIfNotPresent(new ComponentName(pkg, name));
			pm.addIntentFilterForActivity(new ComponentName(pkg, name), new IntentFilter(Intent.ACTION_MAIN));
		}
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	private void uninstall(String pkg) {
		// The activity is removed before its package.
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName(pkg, pkg + ".Main"));
		shadowOf(app.getPackageManager()).removePackage(pkg);
	}

	private static String entry(int n, String pkg) {
		// entry(2, MAIL) gives "2com.example.mail;com.example.mail.Main": the ordinal, the
		// package, a semicolon, then the activity.
		return n + pkg + ";" + pkg + ".Main";
	}

	private SharedPreferences prefs() {
		// The file S keeps its settings and lists in, as the tests that preset it rely on.
		return app.getSharedPreferences("mp", Context.MODE_PRIVATE);
	}

	/** Starts the activity the manifest declares for the home intent. */
	private S launch() {
		// The home intent is limited to this app, and exactly one activity must answer it: S.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(home, 0);
		assertEquals(1, found.size());
		assertEquals(S.class.getName(), found.get(0).activityInfo.name);
		// setup takes S through create, start and resume; idle then runs what those steps posted.
		controller = Robolectric.buildActivity(S.class, home).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		// Runs the main looper tasks due within one second of the shadow clock, delayed ones
		// included, and moves that clock forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static ViewPager pager(S s) {
		return (ViewPager) s.findViewById(R.id.pager);
	}

	private static List<View> pages(S s) {
		// Reads the adapter's private field vss. With widgets off, page 0 is home and later pages
		// belong to the drawer; with widgets on, the widgets page comes first.
		return ReflectionHelpers.getField(pager(s).getAdapter(), "vss");
	}

	/** The grid of the vertical drawer, which S adds to the applist layout. */
	private static GridView verticalGrid(S s) {
		ViewGroup applist = (ViewGroup) s.findViewById(R.id.applist);
		// Throws when applist has no GridView child, as with the horizontal drawer.
		for (int i = 0; i < applist.getChildCount(); i++)
			if (applist.getChildAt(i) instanceof GridView) return (GridView) applist.getChildAt(i);
		throw new AssertionError("no drawer grid");
	}

	private static List<String> labels(GridView g) {
		List<String> out = new ArrayList<>();
		// Each item view is made by the adapter, and its label is the TextView with id 10.
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			out.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(10)).getText().toString());
		return out;
	}

	private static void clickItem(GridView g, int pos) {
		// A GridView holds views only for visible positions, so the child index is the position
		// minus the first visible one.
		g.performItemClick(g.getChildAt(pos - g.getFirstVisiblePosition()), pos, 0);
		idle();
	}

	private static void longClickItem(GridView g, int pos) {
		// Calls the long-click listener directly, passing the item's view.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(pos - g.getFirstVisiblePosition()), pos, 0);
		idle();
	}

	private static void click(S s, int id) {
		s.findViewById(id).performClick();
		idle();
	}

	private static void touch(View v, long down, long at, int action) {
		// Both coordinates are 10, which puts the touch inside the view.
		MotionEvent e = MotionEvent.obtain(down, at, action, 10, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at the middle of v where it lies on the screen, as a finger gives it to the window. */
	static void tapOnScreen(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// getLocationInWindow gives the view's top-left corner in the window, and the tap lands at
		// its middle.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			// Dispatching through the decor view lets the window pick the view that gets the
			// touch, so a view lying over v takes it, unlike performClick.
			a.getWindow().getDecorView().dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	/** Long press on the drag handle; returns the settings popup it opens. */
	private static AlertDialog openSettings(S s) {
		// lButton is the drag handle.
		View handle = s.findViewById(R.id.lButton);
		long t = SystemClock.uptimeMillis();
		touch(handle, t, t, MotionEvent.ACTION_DOWN);
		// Idling one second between down and up outlasts the long-press timeout, so the press
		// counts as long.
		idle();
		touch(handle, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP);
		idle();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// The popup must be showing after the press.
		assertTrue(popup.isShowing());
		return popup;
	}

	private static void doubleTap(View v) {
		// Two taps 150 ms apart, each held 50 ms, are sent straight to v.
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN);
		touch(v, t, t + 50, MotionEvent.ACTION_UP);
		touch(v, t + 150, t + 150, MotionEvent.ACTION_DOWN);
		touch(v, t + 150, t + 200, MotionEvent.ACTION_UP);
		idle();
	}

	private static Set<String> set(String... s) {
		return new HashSet<>(Arrays.asList(s));
	}

	private static void assertStarted(S s, String pkg, String cls) {
		// Takes the next started activity off the queue, so each call checks a new start.
		Intent started = shadowOf(s).getNextStartedActivity();
		assertEquals(new ComponentName(pkg, cls), started.getComponent());
	}

	@Test
	public void s1_startsOnHomePageAndReturnsToItOnResumeAndStop() {
		S s = launch();
		ViewPager pager = pager(s);
		// Three apps fit one drawer page, so there are two pages: home and drawer.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		for (int id : new int[] {R.id.mainDigitalClock, R.id.voicesearch, R.id.scg, R.id.startButton, R.id.lButton})
			assertEquals(View.VISIBLE, s.findViewById(id).getVisibility());
		assertTrue(pages(s).get(0).findViewById(R.id.mainDigitalClock) != null);
		// startButton moves to the drawer page; resuming or stopping brings the pager back home,
		// and toogleshortcut also leads to page 1.
		click(s, R.id.startButton);
		assertEquals(1, pager.getCurrentItem());
		controller.pause().resume();
		assertEquals(0, pager.getCurrentItem());
		click(s, R.id.toogleshortcut);
		assertEquals(1, pager.getCurrentItem());
		controller.pause().stop();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void s2_drawerListsLauncherAppsByLabelAndLaunchesTheTappedOne() {
		S s = launch();
		GridView page = (GridView) pages(s).get(1);
		// Books, Camera, Mail in label order; position 1 is Camera.
		assertEquals(Arrays.asList("Books", "Camera", "Mail"), labels(page));
		clickItem(page, 1);
		Intent started = shadowOf(s).getNextStartedActivity();
		assertEquals(new ComponentName(CAMERA, CAMERA + ".Main"), started.getComponent());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		// The launch intent uses ACTION_MAIN and carries FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// appDrawerStyle false switches to the vertical drawer; the old activity is destroyed and
		// S is launched again so it reads the change.
		prefs().edit().putBoolean("appDrawerStyle", false).commit();
		controller.pause().stop().destroy();
		s = launch();
		// Page 1 is now the applist layout holding the grid, and position 2 in it is Mail.
		assertEquals(R.id.applist, pages(s).get(1).getId());
		assertEquals(Arrays.asList("Books", "Camera", "Mail"), labels(verticalGrid(s)));
		clickItem(verticalGrid(s), 2);
		assertStarted(s, MAIL, MAIL + ".Main");
	}

	@Test
	public void s3_searchFiltersByLabelAndBackClearsItThenGoesHome() {
		// Vertical drawer with app search on, so the search row is shown.
		prefs().edit().putBoolean("appDrawerStyle", false).putBoolean("appsearchenable", true).commit();
		S s = launch();
		EditText search = (EditText) s.findViewById(R.id.mainEditText);
		// Runs twice: first closing with the on-screen back button, then with the back key.
		for (boolean backKey : new boolean[] {false, true}) {
			click(s, R.id.startButton);
			search.performClick();
			assertTrue(search.isFocused());
			search.setText("AM");
			idle();
			// "AM" matches only Camera, so the filter ignores case: Books and Mail hold no "am".
			assertEquals(Arrays.asList("Camera"), labels(verticalGrid(s)));
			// The first back clears the text and restores all three apps but stays on page 1; the
			// second back goes home.
			if (backKey) s.onBackPressed(); else click(s, R.id.mainImageButtonback);
			idle();
			assertEquals("", search.getText().toString());
			assertEquals(3, verticalGrid(s).getAdapter().getCount());
			assertEquals(1, pager(s).getCurrentItem());
			if (backKey) s.onBackPressed(); else click(s, R.id.mainImageButtonback);
			assertEquals(0, pager(s).getCurrentItem());
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080 x 1920 px
	public void s4_sortButtonSwitchesTheVerticalGridBetweenFourColumnsAndOne() {
		prefs().edit().putBoolean("appDrawerStyle", false).commit();
		S s = launch();
		// with app search off it hides with the search row, so nothing visible lies under the grid
		assertFalse(s.findViewById(R.id.stt).isShown());
		controller.pause().stop().destroy();
		prefs().edit().putBoolean("appsearchenable", true).commit();
		s = launch();
		// Opens the drawer page without animation.
		pager(s).setCurrentItem(1, false);
		idle();
		GridView grid = verticalGrid(s);
		assertEquals(4, grid.getNumColumns());
		// The taps go through the window, so they reach stt only if it lies on top; each tap
		// toggles the grid between 4 columns and 1.
		tapOnScreen(s, s.findViewById(R.id.stt));
		assertEquals(1, grid.getNumColumns());
		tapOnScreen(s, s.findViewById(R.id.stt));
		assertEquals(4, grid.getNumColumns());
		// No app was started, so the taps did not fall through to the grid below.
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void s5_longPressAddsAShortcutOrOpensAppDetails() {
		S s = launch();
		GridView page = (GridView) pages(s).get(1);
		// Long pressing Camera opens a menu titled with its label that offers Add to shortcut and
		// More.
		longClickItem(page, 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Camera", shadowOf(menu).getTitle().toString());
		assertEquals("[Add to shortcut, More]", Arrays.toString(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(0);
		idle();
		longClickItem(page, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		// Camera and then Mail were added, so they take ordinals 1 and 2.
		assertEquals(set(entry(1, CAMERA), entry(2, MAIL)), prefs().getStringSet("shortcut", null));
		assertEquals(2, ((GridView) s.findViewById(R.id.scg)).getAdapter().getCount());

		// More on Books opens the system app details for its package.
		longClickItem(page, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		Intent details = shadowOf(s).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.parse("package:" + BOOKS), details.getData());

		// Books is removed without a broadcast, so the drawer still lists it and More only shows a
		// toast.
		uninstall(BOOKS);
		longClickItem(page, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals("This app have uninstalled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void s6_homeShortcutsLaunchAndLongPressRemovesAndRenumbers() {
		// The saved ordinals put Mail first.
		prefs().edit().putStringSet("shortcut", set(entry(1, MAIL), entry(2, CAMERA))).commit();
		S s = launch();
		GridView shortcuts = (GridView) s.findViewById(R.id.scg);
		assertEquals(2, shortcuts.getAdapter().getCount());
		clickItem(shortcuts, 0);
		assertStarted(s, MAIL, MAIL + ".Main");
		// Removing Mail renumbers Camera from 2 to 1, and the grid shrinks to one.
		longClickItem(shortcuts, 0);
		assertEquals(set(entry(1, CAMERA)), prefs().getStringSet("shortcut", null));
		assertEquals(1, shortcuts.getAdapter().getCount());
		clickItem(shortcuts, 0);
		assertStarted(s, CAMERA, CAMERA + ".Main");
		// an app removed while the launcher was not running still shows until it is pruned
		prefs().edit().putStringSet("shortcut", set(entry(1, "com.example.gone"))).commit();
		assertEquals(1, ((GridView) launch().findViewById(R.id.scg)).getAdapter().getCount());
	}

	private static AppWidgetProviderInfo provider(String pkg, boolean configurable) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(pkg, pkg + ".Widget");
		// configure is set only for a configurable provider.
		if (configurable) info.configure = new ComponentName(pkg, pkg + ".Setup");
		return info;
	}

	/** Taps the add button and answers the picker with a widget of provider. */
	private static IntentForResult pickWidget(S s, int id, AppWidgetProviderInfo provider) {
		// The id is set before the add button is tapped so the host hands out this id.
		shadowOf(s.mAppWidgetHost).setAppWidgetIdToAllocate(id);
		click(s, R.id.s3ImageButton);
		IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
		assertEquals(id, pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The picker's work is done by hand: the id is bound to the provider and the pick result
		// is returned with it.
		shadowOf(s.mAppWidgetManager).bindAppWidgetId(id, provider.provider);
		shadowOf(s).receiveResult(pick.intent, S.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		idle();
		// The next for-result start is the provider's configure activity, or null when it has
		// none.
		return shadowOf(s).getNextStartedActivityForResult();
	}

	private static List<Integer> widgetIds(S s) {
		LinearLayout list = (LinearLayout) s.findViewById(R.id.s3LinearLayout);
		List<Integer> ids = new ArrayList<>();
		// Each row holds its host view at child 0; child 1 is the row's delete button.
		for (int i = 0; i < list.getChildCount(); i++)
			ids.add(((AppWidgetHostView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getAppWidgetId());
		return ids;
	}

	@Test
	public void s7_widgetsPageAddsConfiguresRefreshesAndDeletesWidgets() {
		// With widgetenable on, a widgets page comes first and S starts on page 1, home.
		prefs().edit().putBoolean("widgetenable", true).commit();
		S s = launch();
		assertEquals(3, pager(s).getAdapter().getCount());
		assertEquals(1, pager(s).getCurrentItem());
		AppWidgetProviderInfo clock = provider("com.example.clock", false), inbox = provider(MAIL, true);
		shadowOf(s.mAppWidgetManager).addInstalledProvider(clock);
		shadowOf(s.mAppWidgetManager).addInstalledProvider(inbox);

		// clock has no configure step, so it is saved at once as "157": ordinal 1 and id 57.
		assertNull(pickWidget(s, 57, clock));
		assertEquals(set("157"), prefs().getStringSet("widgetset", null));
		IntentForResult configure = pickWidget(s, 61, inbox);
		assertEquals(inbox.configure, configure.intent.getComponent());
		// The widget waiting on configuration is not shown yet; its entry "261" is saved once
		// configuration returns OK, and it appears after s3ImageButton2 is tapped.
		assertEquals(Arrays.asList(57), widgetIds(s));
		shadowOf(s).receiveResult(configure.intent, S.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 61));
		idle();
		assertEquals(set("157", "261"), prefs().getStringSet("widgetset", null));
		click(s, R.id.s3ImageButton2);
		assertEquals(Arrays.asList(57, 61), widgetIds(s));

		ViewGroup first = (ViewGroup) ((LinearLayout) s.findViewById(R.id.s3LinearLayout)).getChildAt(0);
		// Delete buttons stay invisible until the add button is long pressed.
		assertEquals(View.INVISIBLE, first.getChildAt(1).getVisibility());
		s.findViewById(R.id.s3ImageButton).performLongClick();
		assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
		first.getChildAt(1).performClick();
		idle();
		assertEquals(Arrays.asList(61), widgetIds(s));
		// Deleting widget 57 leaves 61, renumbered to ordinal 1.
		assertEquals(set("161"), prefs().getStringSet("widgetset", null));
		// a widget whose app is gone shows empty, so it can still be deleted
		prefs().edit().putStringSet("widgetset", set("161", "299")).commit();
		click(s, R.id.s3ImageButton2);
		assertEquals(Arrays.asList(61, 99), widgetIds(s));
	}

	@Test
	public void s8_settingsPopupStoresChoicesAndAppliesThemWhenClosed() {
		S s = launch();
		AlertDialog popup = openSettings(s);
		((Switch) popup.findViewById(R.id.popupsettingsSwitch)).setChecked(true);
		((Switch) popup.findViewById(R.id.popupsettingssearchSwitch)).setChecked(false);
		((Switch) popup.findViewById(R.id.popupsettingsshadowSwitch)).setChecked(true);
		((Switch) popup.findViewById(R.id.popupsettingsappsearchSwitch)).setChecked(true);

		// The wallpaper button opens a chooser wrapping ACTION_SET_WALLPAPER.
		popup.findViewById(R.id.popupsettingsSetWallpaper).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Picks ZoomOut, the vertical drawer and a spacing of 30 through the nested dialogs.
		popup.findViewById(R.id.popupsettingsScreentransition).performClick();
		AlertDialog transitions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ZoomOut", shadowOf(transitions).getItems()[1].toString());
		shadowOf(transitions).clickOnItem(1);
		popup.findViewById(R.id.popupsettingsAppDrawerStyle).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		popup.findViewById(R.id.popupsettingsVerticalSpacing).performClick();
		AlertDialog spacing = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) ((ViewGroup) shadowOf(spacing).getView()).getChildAt(1)).setProgress(30);
		spacing.dismiss();
		idle();
		assertTrue(prefs().getBoolean("widgetenable", false));
		assertFalse(prefs().getBoolean("searchenable", true));
		// The key is " screentransition", leading space included, exactly as stored.
		assertEquals(1, prefs().getInt(" screentransition", 0));
		assertFalse(prefs().getBoolean("appDrawerStyle", true));
		assertEquals(30, prefs().getInt("mVerticalSpacing", 54));
		// Nothing changes on screen before the popup closes.
		assertEquals(2, pager(s).getAdapter().getCount());

		popup.dismiss();
		idle();
		// After closing, the widgets page is added, home is page 1 and the vertical applist is
		// page 2.
		assertEquals(3, pager(s).getAdapter().getCount());
		assertEquals(1, pager(s).getCurrentItem());
		assertEquals(R.id.applist, pages(s).get(2).getId());
		// The clock hides while grad and s2LinearLayout show.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.mainDigitalClock).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.grad).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.s2LinearLayout).getVisibility());
		assertTrue(ReflectionHelpers.getField(pager(s), "mPageTransformer") instanceof S.ZoomOutPageTransformer);
		assertEquals(30, verticalGrid(s).getVerticalSpacing());
	}

	/** The platform's rule: only an active device admin may lock the screen. */
	@Implements(DevicePolicyManager.class)
	public static class AdminOnlyLock extends ShadowDevicePolicyManager {
		@Implementation
		@Override
		protected void lockNow() {
			// Throws unless some admin is active, which is the platform's guard on lockNow.
			if (getActiveAdmins().isEmpty()) throw new SecurityException("not a device admin");
			super.lockNow();
		}
	}

	@Test
	@Config(shadows = AdminOnlyLock.class)
	public void s9_doubleTapOnTheHandleLocksTheScreenOnlyAsDeviceAdmin() {
		S s = launch();
		KeyguardManager keyguard = (KeyguardManager) s.getSystemService(Context.KEYGUARD_SERVICE);
		// Without an active admin the double tap does not lock, and a toast points to the
		// settings.
		doubleTap(s.findViewById(R.id.lButton));
		assertFalse(keyguard.isKeyguardLocked());
		assertEquals("Go to settings/safty/ and set me device admin enable", ShadowToast.getTextOfLatestToast());
		// DAR is made an active admin, so the next double tap locks the keyguard.
		shadowOf((DevicePolicyManager) s.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(s, DAR.class));
		doubleTap(s.findViewById(R.id.lButton));
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void s10_clockOpensTheSearchAppAndTheVoiceButtonVoiceSearch() {
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so S
		// shows its toast while the search app is missing.
		shadowOf(app).checkActivities(true);
		S s = launch();
		click(s, R.id.mainDigitalClock);
		assertEquals("Can not find google search app", ShadowToast.getTextOfLatestToast());
		// The toast record is reset so each check sees only its own toast.
		ShadowToast.reset();
		click(s, R.id.voicesearch);
		assertEquals("Can not find google search app", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		// The search app comes with a second activity for voice search; the clock starts its
		// launcher entry and the voice button starts that activity.
		install(SEARCH_APP, "Google", SEARCH_APP + ".VoiceSearchActivity");
		click(s, R.id.mainDigitalClock);
		assertStarted(s, SEARCH_APP, SEARCH_APP + ".Main");
		click(s, R.id.voicesearch);
		assertStarted(s, SEARCH_APP, SEARCH_APP + ".VoiceSearchActivity");
		// No toast since the last reset.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void s11_packageBroadcastsReloadTheDrawerAndPruneShortcuts() {
		prefs().edit().putStringSet("shortcut", set(entry(1, CAMERA), entry(2, MAIL), entry(3, BOOKS))).commit();
		S s = launch();
		// Camera is removed and Notes added, but only Camera's removal is broadcast; the reload
		// still picks up Notes.
		uninstall(CAMERA);
		install("com.example.notes", "Notes");
		s.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CAMERA)));
		idle();
		assertEquals(Arrays.asList("Books", "Mail", "Notes"), labels((GridView) pages(s).get(1)));
		// The Camera shortcut is dropped and the rest renumbered: Mail from 2 to 1, Books from 3
		// to 2.
		assertEquals(set(entry(1, MAIL), entry(2, BOOKS)), prefs().getStringSet("shortcut", null));
		assertEquals(2, ((GridView) s.findViewById(R.id.scg)).getAdapter().getCount());
		// the rebuilt pages keep one page listener, not one per rebuild
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(pager(s), "mOnPageChangeListeners")).size());
	}

	@Test
	public void s12_supportButtonShowsAnAdWithANetworkElseAToast() throws Exception {
		// Set up before launch, so the server is ready when the ad library starts.
		serveOneHtmlAd(adServer);
		S s = launch();
		Button support = (Button) openSettings(s).findViewById(R.id.Button);
		assertEquals(View.VISIBLE, support.getVisibility());
		ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// The old network is kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		support.performClick();
		assertEquals("Not connect to network!!", ShadowToast.getTextOfLatestToast());
		// Without a network no ad is shown, and the log never records AdBuddiz.showAd().
		assertFalse(logged("AdBuddiz.showAd()"));
		shadowOf(cm).setActiveNetworkInfo(network);
		// The ad must be cached before the click can start AdBuddizActivity.
		awaitAdCached();
		support.performClick();
		idle();
		assertEquals(AdBuddizActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The stand-in server gets a config and one HTML ad for the ad library that the launchers
	 * start; the library forgets what an earlier test left in it.
	 */
	static void serveOneHtmlAd(StandInAdServer adServer) throws Exception {
		// reset takes the application, since no activity exists yet.
		AdLibraryFixture.reset(RuntimeEnvironment.getApplication());
		// The fixture config gets mna 60000, and one HTML impression is added with id h1, ow 320
		// and oh 480.
		adServer.setConfig(AdLibraryFixture.config(adServer).put("mna", 60000).toString());
		adServer.addImpression(new JSONObject().put("at", "h").put("ce", 3600).put("i", "h1")
				.put("c", "<html><body>Play now</body></html>").put("w", "impression").put("ow", 320).put("oh", 480).toString());
	}

	static void awaitAdCached() throws Exception {
		// Polls the log until some entry contains "ad cached".
		AdLibraryFixture.await("an ad cached", () -> logged("ad cached"));
	}

	private static boolean logged(String text) {
		// Searches every log entry for the text as a substring, skipping entries without a
		// message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg != null && item.msg.contains(text)) return true;
		return false;
	}

	@Test
	public void shortcutsStayAtMostEightAndKeepOrdinalsOneToNAfterRemoval() {
		Set<String> eight = new HashSet<>();
		// Eight more apps, App 1 to App 8, fill all eight shortcut slots.
		for (int i = 1; i <= 8; i++) {
			install("com.example.app" + i, "App " + i);
			eight.add(entry(i, "com.example.app" + i));
		}
		prefs().edit().putStringSet("shortcut", eight).commit();
		S s = launch();
		GridView page = (GridView) pages(s).get(1);
		// In label order the App entries come first, so Books is at position 8.
		assertEquals("Books", labels(page).get(8));
		longClickItem(page, 8);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		// A ninth shortcut is refused with a toast, and the saved set is unchanged.
		assertEquals("No more space", ShadowToast.getTextOfLatestToast());
		assertEquals(eight, prefs().getStringSet("shortcut", null));

		GridView shortcuts = (GridView) s.findViewById(R.id.scg);
		// Removing the third shortcut moves each later ordinal down by one, for example app4 from
		// 4 to 3 and app8 from 8 to 7.
		longClickItem(shortcuts, 2);
		Set<String> seven = new HashSet<>();
		for (int i = 1; i <= 8; i++) if (i != 3) seven.add(entry(i < 3 ? i : i - 1, "com.example.app" + i));
		assertEquals(seven, prefs().getStringSet("shortcut", null));
		// With a slot free again, Books is added as ordinal 8.
		longClickItem(page, 8);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		seven.add(entry(8, BOOKS));
		assertEquals(seven, prefs().getStringSet("shortcut", null));
		assertEquals(8, shortcuts.getAdapter().getCount());
	}

	@Test
	public void drawerPagesHoldTwentyAppsEach() {
		// 42 apps plus the three from setUp make 45.
		for (int i = 0; i < 42; i++) install(String.format("com.example.n%02d", i), String.format("N%02d", i));
		S s = launch();
		List<View> pages = pages(s);
		// 45 apps at 20 per page take three drawer pages (20, 20, 5), plus home.
		assertEquals(4, pages.size());
		assertEquals(20, ((GridView) pages.get(1)).getAdapter().getCount());
		assertEquals(20, ((GridView) pages.get(2)).getAdapter().getCount());
		// Books, Camera and Mail sort before the N apps; drawer page 1 holds them and N00 to N16,
		// page 2 holds N17 to N36, page 3 holds N37 to N41.
		assertEquals(Arrays.asList("Books", "Camera", "Mail", "N00"), labels((GridView) pages.get(1)).subList(0, 4));
		assertEquals(Arrays.asList("N37", "N38", "N39", "N40", "N41"), labels((GridView) pages.get(3)));
		click(s, R.id.startButton);
		assertEquals(1, pager(s).getCurrentItem());

		// Five apps go with a single broadcast; the 40 left fill exactly two pages, ending with
		// N36.
		for (int i = 37; i < 42; i++) uninstall(String.format("com.example.n%02d", i));
		s.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.n41")));
		idle();
		pages = pages(s);
		assertEquals(3, pages.size());
		assertEquals(20, ((GridView) pages.get(2)).getAdapter().getCount());
		assertEquals("N36", labels((GridView) pages.get(2)).get(19));
	}

	@Test
	public void widgetsStayAtMostNine() {
		prefs().edit().putBoolean("widgetenable", true).commit();
		S s = launch();
		AppWidgetProviderInfo clock = provider("com.example.clock", false);
		shadowOf(s.mAppWidgetManager).addInstalledProvider(clock);
		// Nine widgets bound to ids 71 to 79 are saved as ordinal then id, "171" up to "979".
		Set<String> nine = new HashSet<>();
		for (int i = 1; i <= 9; i++) {
			shadowOf(s.mAppWidgetManager).bindAppWidgetId(70 + i, clock.provider);
			nine.add(i + "" + (70 + i));
		}
		prefs().edit().putStringSet("widgetset", nine).commit();
		click(s, R.id.s3ImageButton2);
		assertEquals(9, widgetIds(s).size());
		// Ordinal 1 shows first.
		assertEquals(71, (int) widgetIds(s).get(0));
		click(s, R.id.s3ImageButton);
		// A tenth widget is refused with a toast before any picker starts.
		assertEquals("no more space", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivityForResult());
	}

	@Test
	public void settingsDefaultToHomeFirstHorizontalDrawerSearchOnShadowAndAppSearchOff() {
		S s = launch();
		// Launching with default settings writes nothing to the preferences.
		assertTrue(prefs().getAll().isEmpty());
		// By default the drawer is horizontal with spacing 54, the clock shows, grad is hidden and
		// the pager uses NomalPageTransformer.
		assertTrue(pages(s).get(1) instanceof GridView);
		assertEquals(54, ((GridView) pages(s).get(1)).getVerticalSpacing());
		assertEquals(View.VISIBLE, s.findViewById(R.id.mainDigitalClock).getVisibility());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.grad).getVisibility());
		assertTrue(ReflectionHelpers.getField(pager(s), "mPageTransformer") instanceof S.NomalPageTransformer);
		AlertDialog popup = openSettings(s);
		// The popup's switches show the same defaults: widgets off, search on, shadow off, app
		// search off.
		assertFalse(((Switch) popup.findViewById(R.id.popupsettingsSwitch)).isChecked());
		assertTrue(((Switch) popup.findViewById(R.id.popupsettingssearchSwitch)).isChecked());
		assertFalse(((Switch) popup.findViewById(R.id.popupsettingsshadowSwitch)).isChecked());
		assertFalse(((Switch) popup.findViewById(R.id.popupsettingsappsearchSwitch)).isChecked());
	}
}
