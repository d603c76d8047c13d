/*
 * These Robolectric tests drive ScreenSlideActivity from the outside on a 1080 by 1920 px screen.
 * setUp registers three launcher entries in the shadow package manager, builds the activity and
 * drains the main looper. Each test then clicks, long-presses, taps, sends a broadcast or presses
 * back, and checks the pager page, the drawer labels, the toasts or the intents the activity
 * started. The helpers read labels straight from the grid adapter and pop started intents one at a
 * time from the activity's shadow.
 */
package com.ralrefen.DarkLauncherFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextClock;
import android.widget.TextView;

import adserver.StandInAdServer;

import com.purplebrain.adbuddiz.sdk.AdBuddizActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes
@Config(shadows = STest.AdminOnlyLock.class, qualifiers = "w360dp-h640dp-xxhdpi") // 1080 x 1920 px
public class ScreenSlideActivityTest {

    private ScreenSlideActivity activity;
    private ViewPager pager;
    private GridView grid;
    private EditText search;

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, so background loading in the activity
        // finishes before the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The entries must exist before the activity is built, so that its first load of the
        // drawer already sees them.
        addLauncherApp("com.example.alpha", "Alpha");
        addLauncherApp("com.example.beta", "Beta");
        addLauncherApp("com.example.gamma", "Gamma");
        // setup() drives the activity through create, start, resume and first layout; idle() then
        // runs whatever it posted to the main looper.
        activity = Robolectric.buildActivity(ScreenSlideActivity.class).setup().get();
        idle();
        pager = activity.findViewById(R.id.pager);
        grid = activity.findViewById(R.id.gridView);
        search = activity.findViewById(R.id.search_field);
    }

    /**
     * In paused-looper mode, posted work runs only when the test drains the main looper here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addLauncherApp(String pkg, String label) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The returned ActivityInfo's nonLocalizedLabel is the label a lookup reports for this
        // component.
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /**
     * Each cell is built with a null convertView, so every adapter entry is read, not just the
     * laid-out children, in adapter order.
     */
    private List<String> drawerLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            labels.add(((TextView) cell.findViewById(R.id.sampletext)).getText().toString());
        }
        return labels;
    }

    private Intent nextStarted() {
        // Each call removes one intent from the shadow's queue and returns null once it is empty,
        // which the uninstalled-app check relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensOnTheClockPageWithTheDrawerBeside() {
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.textListener) instanceof TextClock);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void drawerButtonOpensTheDrawerAndChevronLocksOnlyForAnAdmin() {
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // The first tap happens with no active admin, so the device stays unlocked and a toast is
        // shown instead.
        STest.tapOnScreen(activity, activity.findViewById(R.id.chevron));
        assertFalse(keyguard.isDeviceLocked());
        assertEquals("Go to settings/safty/ and set me device admin enable", ShadowToast.getTextOfLatestToast());
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Making DAR the active admin is what lets the second chevron tap lock the device.
        shadowOf(dpm).setActiveAdmin(new ComponentName(activity, DAR.class));
        STest.tapOnScreen(activity, activity.findViewById(R.id.chevron));
        assertTrue(keyguard.isDeviceLocked());

        STest.tapOnScreen(activity, activity.findViewById(R.id.drawer));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void drawerListsLauncherEntriesLaunchesOnTapAndOpensDetailsOnLongPressUnlessGone() {
        List<String> labels = drawerLabels();
        assertTrue(labels.toString(), labels.containsAll(List.of("Alpha", "Beta", "Gamma")));

        // The position comes from the adapter, so clicks and long presses address the entry
        // labelled Beta whatever the sort order is.
        int beta = labels.indexOf("Beta");
        grid.performItemClick(null, beta, 0);
        assertEquals("com.example.beta", nextStarted().getComponent().getPackageName());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, beta, 0);
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.beta"), details.getData());

        // No broadcast is sent, so the grid keeps the stale Beta entry and the long press at the
        // same position has to handle a package that is gone.
        shadowOf(activity.getPackageManager()).removePackage("com.example.beta");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, beta, 0);
        assertNull(nextStarted());
        assertEquals("This app may have uninstalled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingFiltersAndBackClearsTheSearchThenReturnsHome() {
        activity.findViewById(R.id.drawer).performClick();
        search.performClick();
        search.setText("GAM");
        idle();
        assertEquals(List.of("Gamma"), drawerLabels());
        // A sixth of the 1080 px screen width gives 1080 / 6 = 180 px.
        assertEquals(180, search.getHeight()); // the height the code gives it, a sixth of the width

        // The first back only empties the query and stays on the drawer page; the second back
        // returns to page 0.
        activity.onBackPressed();
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(drawerLabels().containsAll(List.of("Alpha", "Beta", "Gamma")));

        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void squareButtonTogglesBetweenFourColumnsAndOne() {
        View square = activity.findViewById(R.id.square);
        assertEquals(4, grid.getNumColumns());
        // getChildAt(0) needs the grid already laid out by setup; at four columns a short label
        // fits on one line.
        assertEquals(1, ((TextView) grid.getChildAt(0).findViewById(R.id.sampletext)).getLineCount());
        square.performClick();
        idle();
        assertEquals(1, grid.getNumColumns());
        square.performClick();
        idle();
        assertEquals(4, grid.getNumColumns());
    }

    @Test
    public void packageBroadcastReloadsTheDrawer() {
        addLauncherApp("com.example.delta", "Delta");
        // The package URI names the added app; after idle the drawer has reloaded and includes
        // Delta.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.delta")));
        idle();
        assertTrue(drawerLabels().contains("Delta"));
        // a screen that is gone no longer listens
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        Robolectric.buildActivity(ScreenSlideActivity.class).setup().pause().stop().destroy();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void supportButtonWithANetworkShowsAnAd() throws Exception {
        StandInAdServer adServer = new StandInAdServer().start();
        try {
            STest.serveOneHtmlAd(adServer);
            // The abz.server property points the ad library at the local server instead of its
            // usual host.
            System.setProperty("abz.server", adServer.url(""));
            ScreenSlideActivity started = Robolectric.buildActivity(ScreenSlideActivity.class).setup().get();
            // The tap comes only after STest.awaitAdCached returns, so the button finds the ad
            // from the local server already loaded.
            STest.awaitAdCached();
            STest.tapOnScreen(started, started.findViewById(R.id.supportButton));
            assertEquals(AdBuddizActivity.class.getName(), shadowOf(started).getNextStartedActivity().getComponent().getClassName());
            assertNull(ShadowToast.getLatestToast());
        } finally {
            System.setProperty("abz.server", "http://127.0.0.1:9"); // tasks still running reach a closed port, never the real server
            adServer.stop();
        }
    }

    @Test
    public void supportButtonWithoutANetworkShowsAToastAndLongPressTogglesItsText() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, a tap on the support button takes the no-network branch.
        shadowOf(cm).setActiveNetworkInfo(null);
        Button support = activity.findViewById(R.id.supportButton);
        STest.tapOnScreen(activity, support);
        assertEquals("Not connect to network!!", ShadowToast.getTextOfLatestToast());

        // A long press empties the button text; the following click adds no toast, so the count
        // stays at 1 from the earlier tap, and a second long press restores the text.
        support.performLongClick();
        assertEquals("", support.getText().toString());
        support.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        support.performLongClick();
        assertEquals("Support me!!", support.getText().toString());
    }
}
