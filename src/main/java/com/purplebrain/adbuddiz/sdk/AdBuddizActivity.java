/*
 * show() puts the ad in the static shownAd and starts this activity, and onCreate takes it from
 * there. onCreate then picks a displayer by the ad's format and registers this activity as its
 * impression tracker, click listener, error logger and dismiss listener. The lifecycle calls
 * (save, pause, resume, destroy and back) reach the displayer only when one was created, which
 * happens only when an ad was found. Impressions are stored as timestamp arrays in the "ABZ-impr"
 * preferences.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.purplebrain.adbuddiz.sdk.cache.ImpressionPrefs;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.ImpressionType;
import com.purplebrain.adbuddiz.sdk.display.AdClickListener;
import com.purplebrain.adbuddiz.sdk.display.BaseAdDisplayer;
import com.purplebrain.adbuddiz.sdk.display.DismissListener;
import com.purplebrain.adbuddiz.sdk.display.ErrorLogger;
import com.purplebrain.adbuddiz.sdk.display.ImageAdDisplayer;
import com.purplebrain.adbuddiz.sdk.display.ImpressionTracker;
import com.purplebrain.adbuddiz.sdk.display.MRAIDAdDisplayer;
import com.purplebrain.adbuddiz.sdk.display.VASTAdDisplayer;
import com.purplebrain.adbuddiz.sdk.manager.AdManager;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;

import org.json.JSONArray;

/**
 * The ad screen: shows one ad full screen with the displayer for its format, counts its
 * impression, and on dismissal retires it and asks for the next one.
 */
public final class AdBuddizActivity extends Activity implements ImpressionTracker, AdClickListener, ErrorLogger, DismissListener {

	/** The ad handed over by show(); kept while its screen is recreated. */
	static Impression shownAd = null;

	/**
	 * The ad this screen shows, copied from shownAd in onCreate; log() names it in reports.
	 */
	private Impression ad;
	/**
	 * Stays null when onCreate found no ad and finished early, which is why every lifecycle method
	 * checks it.
	 */
	private BaseAdDisplayer displayer;
	/**
	 * Set by onPause and cleared by onResume, so playback is resumed only after a real pause.
	 */
	private boolean paused = false;

	/**
	 * The ad is passed through the static field, not the intent, so a second call before the
	 * screen opens replaces the first ad.
	 */
	public static void show(Activity from, Impression ad) {
		shownAd = ad;
		from.startActivity(new Intent(from, AdBuddizActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// shownAd is not cleared here, so a screen recreated after rotation reads the same ad
		// again.
		this.ad = shownAd;
		if (this.ad == null) {
			DebugLog.log("AdBuddizActivity: no ad to show.");
			finish();
			return;
		}
		// Any format other than HTML and VAST, VIDEO included, goes to ImageAdDisplayer.
		switch (this.ad.getFormat()) {
			case HTML:
				this.displayer = new MRAIDAdDisplayer();
				break;
			case VAST:
				this.displayer = new VASTAdDisplayer();
				break;
			default:
				this.displayer = new ImageAdDisplayer();
				break;
		}
		// The listeners are set before createView, so the displayer already has them while it
		// builds its view.
		this.displayer.setImpressionTracker(this);
		this.displayer.setClickListener(this);
		this.displayer.setErrorLogger(this);
		this.displayer.setDismissListener(this);
		AdConfig config = ConfigManager.getInstance().getConfig();
		// With no config loaded yet, the displayer gets a null placement id.
		this.displayer.createView(this, savedInstanceState, this.ad, config == null ? null : config.placementId);
		this.displayer.markShown();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.displayer != null) {
			// The displayer's saved state comes back to it as the savedInstanceState passed to
			// createView.
			this.displayer.saveState(outState);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.displayer != null) {
			this.paused = true;
			this.displayer.pausePlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// only a screen that was paused resumes; the first start is the displayer's own
		if (this.displayer != null && this.paused) {
			this.paused = false;
			this.displayer.resumePlayback();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.displayer != null) {
			this.displayer.releaseResources();
		}
	}

	/** Back closes the ad only while its close button is enabled. */
	@Override
	public void onBackPressed() {
		// Without a displayer there is no close button to respect, so back closes the screen at
		// once.
		if (this.displayer == null) {
			super.onBackPressed();
		} else {
			this.displayer.requestClose();
		}
	}

	/** Counts the impression with the ad's others, sent with the next requests. */
	@Override
	public void track(Impression ad, String placement, boolean shown) {
		SharedPreferences prefs = getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
		// A video ad gets its own key, e.g. id 42 gives "A-42", while every other type shares the
		// single "MRAID" key.
		String key = ad.getType() == ImpressionType.VIDEO ? "A-" + ad.getId() : "MRAID";
		// The read, append and write form one step under this lock, so two tracks on the same key
		// cannot drop a timestamp.
		synchronized (AdBuddizActivity.class) {
			JSONArray times = ImpressionPrefs.getJsonArray(prefs, key);
			times.put(System.currentTimeMillis());
			ImpressionPrefs.putJsonArray(prefs, key, times);
		}
		DebugLog.log("Impression of ad " + ad.getId() + " counted" + (placement == null ? "." : " for placement " + placement + "."));
	}

	@Override
	public void onAdClicked(Impression ad) {
		DebugLog.log("Ad " + ad.getId() + " clicked.");
	}

	@Override
	public void log(Throwable error) {
		DebugLog.log("AdBuddizActivity: error while showing ad " + this.ad.getId(), error);
		ErrorReporter.reportError("ABAdBuddizActivity", this.ad, error);
	}

	@Override
	public void onDismissed() {
		// Retiring the shown ad and fetching the next one are left to AdManager.
		AdManager.getInstance().refreshAds();
	}
}
