/*
 * Holds the process-wide ad state: the next ad to show, the last dismissed ad, the in-flight
 * request and a no-ad flag. requestNewAd starts requests, and their results arrive through
 * AdRequestListener and RequestDoneListener. A successful response becomes nextAd and is cached by
 * AdCache, whose failures come back through AdFetchErrorListener. nextAd and lastDismissedAd are
 * mirrored, encoded, in ABZ_next.abz and ABZ_prev.abz, so they can be reloaded later. The lock
 * field guards currentRequest against the callbacks.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import android.content.Context;
import android.view.OrientationEventListener;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config2.AdRequestTask;
import com.purplebrain.adbuddiz.sdk.config2.AdResponseListener;
import com.purplebrain.adbuddiz.sdk.config2.TaskDoneListener;
import com.purplebrain.adbuddiz.sdk.exception.AdNotReadyException;
import com.purplebrain.adbuddiz.sdk.exception.ConfigExpiredException;
import com.purplebrain.adbuddiz.sdk.exception.DecodeException;
import com.purplebrain.adbuddiz.sdk.exception.NoAdAvailableException;
import com.purplebrain.adbuddiz.sdk.exception.NotInitializedException;
import com.purplebrain.adbuddiz.sdk.exception.ServerErrorException;
import com.purplebrain.adbuddiz.sdk.util.Clock;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.util.StringCodec;
import com.purplebrain.adbuddiz.sdk.util.Timings;
import com.purplebrain.adbuddiz.sdk.cache.AsyncCleanTask;
import com.purplebrain.adbuddiz.sdk.cache.ImpressionCleanTask;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	private static volatile AdManager instance = null;

	/**
	 * Double-checked locking on the volatile field yields one instance even when threads call this
	 * at once.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Starts a background trim of the stored impression counts, passing the config's
	 * maxMraidImpressions and maxImpressions to ImpressionCleanTask; without a loaded config it
	 * does nothing.
	 */
	public static void trimImpressionCounts(Context c) {
		AdConfig config = ConfigManager.getInstance().getConfig();
		if (config == null) {
			return; // nothing to clean up to before a config is loaded
		}
		int maxMraid = config.maxMraidImpressions;
		int maxImpressions = config.maxImpressions;

		ImpressionCleanTask limits = new ImpressionCleanTask(c, maxMraid, maxImpressions);

		AsyncCleanTask cleanTask = new AsyncCleanTask(
				limits);
		new Thread(cleanTask).start();
	}

	public AdCache cache = null;

	/**
	 * Java runs all field initializers before the constructor body, so adListener and
	 * errorListener already hold their handlers here although they are declared further down.
	 */
	public AdManager() {
		cache = new AdCache();
		cache.listener = adListener;
		cache.errorListener = errorListener;
	}

	public boolean isStarted = false;
	Object lock = new Object();
	AdRequestTask currentRequest = null;
	public Impression lastDismissedAd = null;
	public Impression nextAd = null;
	/**
	 * Set when a request fails and cleared when one succeeds; while set, getNextAdToShow throws
	 * NoAdAvailableException and requestNewAd throttles itself.
	 */
	boolean noAdAvailable = false;
	public OrientationEventListener orientationListener = null;

	/**
	 * An ad counts as expired when null, when its creation time lies in the future, or when
	 * createdAt plus ttl is before now. Example: createdAt 1000 and ttl 5000 give expiry 6000, so
	 * it is expired at now 7000 but not at exactly 6000.
	 */
	public static boolean isAdExpired(Impression ad) {
		if (ad == null) {
			return true;
		}
		long now = Clock.now().getTime();
		if (ad.getCreatedAt() > now) {
			return true;
		}
		long expiry = ad.getCreatedAt() + ad.getTtlMillis();
		return expiry < now;
	}

	/**
	 * Returns null if the file is absent or fails to decode; malformed JSON after decoding raises
	 * JSONException.
	 */
	public static Impression loadNextAd(Context context)
			throws JSONException {
		String fileContent = FileStore.readFile(context, "ABZ_next.abz");
		if (fileContent == null) {
			return null;
		}
		try {
			fileContent = StringCodec.decode(fileContent);
		} catch (DecodeException e) {
			return null;
		}
		return Impression
				.parse(new JSONObject(fileContent));
	}

	static void saveNextAd(Context context, Impression nextAd)
			throws JSONException {
		String content = StringCodec.encode(nextAd.toJson()
				.toString());
		FileStore.writeFile(context, "ABZ_next.abz", content);
	}

	public static boolean isAdValid(Impression ad) {
		AdRequest adRequest = OrientationHelper.getOrientation();
		if (ad == null) {
			return false;
		}
		return ad.getOrigin().matches(adRequest);
	}

	public static Impression loadLastDismissedAd(Context context)
			throws JSONException {
		String fileContent = FileStore.readFile(context, "ABZ_prev.abz");
		if (fileContent == null) {
			return null;
		}
		try {
			fileContent = StringCodec.decode(fileContent);
		} catch (DecodeException e) {
			return null;
		}
		return Impression
				.parse(new JSONObject(fileContent));
	}

	private TaskDoneListener requestDoneListener = new RequestDoneListener(this);

	private AdResponseListener requestListener = new AdRequestListener(this);

	private ConfigListener configListener = new ConfigReadyHandler(this);

	/**
	 * Checks run in order: not started, no ad available, missing or expired ad, then resources not
	 * ready. The middle two start a new request before throwing; the last only throws.
	 */
	public final Impression getNextAdToShow() throws NotInitializedException,
			NoAdAvailableException, AdNotReadyException {
		if (!isStarted) {
			throw new NotInitializedException();
		}

		if (noAdAvailable) {
			this.requestNewAd();
			throw new NoAdAvailableException();
		}

		if (nextAd == null || isAdExpired(nextAd)) {
			this.requestNewAd();
			throw new AdNotReadyException();
		}

		AdRequest adRequest = OrientationHelper.getOrientation();
		if (!nextAd.getFormat().resourceManager.isReady(nextAd, adRequest)) {
			throw new AdNotReadyException();
		}

		return nextAd;
	}

	private AdCachedListener adListener = new AdCachedHandler(this);

	/**
	 * Memory and disk are kept in step: null deletes the file and anything else is saved. If
	 * serializing fails, both are cleared so the file does not outlive the field.
	 */
	public final void setNextAdToShow(Impression nextAd) {
		try {
			this.nextAd = nextAd;
			if (nextAd == null) {
				AdBuddiz.getContext().deleteFile("ABZ_next.abz");
			} else {
				saveNextAd(AdBuddiz.getContext(), nextAd);
			}
		} catch (JSONException e) {
			this.nextAd = null;
			AdBuddiz.getContext().deleteFile("ABZ_next.abz");
			DebugLog.logException(
					"ABAdManager.setNextAdToShowAndSaveOnDisk() Exception :", e);
		}
	}

	/**
	 * The fields are copied into locals first because the steps below overwrite them, and the
	 * cleanup thread needs the old values.
	 */
	public final void moveNextAdToLastDismissed() {
		final AdCache cache = this.cache;
		final Impression lastDismissed = lastDismissedAd;
		final Impression nextAd = this.nextAd;

		// hand the previously dismissed ad to a background task
		if (lastDismissed != null && !lastDismissed.equals(nextAd)) {
			CleanupTask cleanup = new CleanupTask(cache, lastDismissed, nextAd);
			new Thread(cleanup).start();
		}
		// replace the previous ad with nextAd
		lastDismissedAd = this.nextAd;
		// Clearing nextAd also deletes ABZ_next.abz; the moved ad is then written to ABZ_prev.abz.
		setNextAdToShow(null);
		setLastDismissedAd(lastDismissedAd);
	}

	public final void setLastDismissedAd(Impression ad) {
		try {
			lastDismissedAd = ad;
			if (ad == null) {
				AdBuddiz.getContext().deleteFile("ABZ_prev.abz");
			} else {
				FileStore.writeFile(AdBuddiz.getContext(), "ABZ_prev.abz",
						StringCodec.encode(ad.toJson().toString()));
			}
		} catch (JSONException e) {
			lastDismissedAd = null;
			AdBuddiz.getContext().deleteFile("ABZ_prev.abz");
			DebugLog.logException(
					"ABAdManager.setLastDismissedAdAndSaveOnDisk() Exception :",
					e);
		}
	}

	public final void requestNewAd() {
		Timings timings = Timings.getInstance();
		// After an empty response, new requests are skipped until getRetryDelay() has passed since
		// the start time stored in timings.lastRequestTime. Example: with a 30000 ms delay, a call
		// 10000 ms after the last start returns without requesting.
		boolean tooManyRequests = noAdAvailable
				&& timings.lastRequestTime != null
				&& (System.currentTimeMillis() - timings.lastRequestTime.longValue() < Timings.getRetryDelay());

		if (tooManyRequests) {
			// no ad was available and the last request is too recent
			return;
		}

		// A running request is kept unless it has made four or more attempts, in which case it is
		// cancelled below and replaced.
		synchronized (lock) {
			// a request is still running and has not failed too often
			if (currentRequest != null && !currentRequest.isDone()
					&& !(currentRequest.attempts >= 4)) {
				return;
			}

			try {
				// checkCanFetch runs before any state changes, so a failed check leaves nextAd in
				// place and starts nothing.
				ConfigManager.getInstance().checkCanFetch(); // throws on error
				if (nextAd != null) {
					moveNextAdToLastDismissed();
				}
				// This start time is what the retry throttle above measures against.
				timings.lastRequestTime = System.currentTimeMillis();
				if (currentRequest != null) {
					currentRequest.cancel();
				}
				AdRequestTask request = new AdRequestTask();
				request.listener = requestListener;
				request.setDoneListener(requestDoneListener);
				request.start();
				currentRequest = request;
			} catch (NotInitializedException x) {
				// wait for the config before requesting
				ConfigManager.getInstance().setListener(configListener);
			} catch (ConfigExpiredException x) {
				// wait for the config before requesting
				ConfigManager.getInstance().setListener(configListener);
			} catch (ServerErrorException x) {
				// the server refused requests, nothing to do
			}
		}
	}

	/**
	 * Retires the current next ad first, so requestNewAd then finds nextAd null and does not move
	 * it again.
	 */
	public final void refreshAds() {
		moveNextAdToLastDismissed();
		requestNewAd();
	}

	private FetchListener errorListener = new AdFetchErrorListener(this);

}
