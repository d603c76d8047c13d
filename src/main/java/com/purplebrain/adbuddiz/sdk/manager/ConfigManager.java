/*
 * Owns the ad configuration and decides whether ad requests may go out. getConfig loads the config
 * lazily through AdConfig.load. onConfigReceived parses and stores a fresh config and notifies the
 * registered listener. onUpdateFailed records the last status and body, and checkCanFetch turns
 * that state into exceptions for AdManager. Every instance method except setListener locks the
 * singleton, and config and the error fields are static.
 */
package com.purplebrain.adbuddiz.sdk.manager;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.AdConfigParser;
import com.purplebrain.adbuddiz.sdk.config.ConfigSerializer;
import com.purplebrain.adbuddiz.sdk.config2.ConfUpdateHandler;
import com.purplebrain.adbuddiz.sdk.config2.UpdateConfTask;
import com.purplebrain.adbuddiz.sdk.exception.ConfigExpiredException;
import com.purplebrain.adbuddiz.sdk.exception.ConnectionFailedException;
import com.purplebrain.adbuddiz.sdk.exception.MissingErrorCodeException;
import com.purplebrain.adbuddiz.sdk.exception.MissingPermissionException;
import com.purplebrain.adbuddiz.sdk.exception.MissingPublisherKeyException;
import com.purplebrain.adbuddiz.sdk.exception.NotInitializedException;
import com.purplebrain.adbuddiz.sdk.exception.ServerErrorException;
import com.purplebrain.adbuddiz.sdk.exception.UnknownErrorCodeException;
import com.purplebrain.adbuddiz.sdk.util.Clock;
import com.purplebrain.adbuddiz.sdk.util.ErrorCodeParser;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.util.PublisherKey;
import com.purplebrain.adbuddiz.sdk.util.StringCodec;
import com.purplebrain.adbuddiz.sdk.util.display2.ManifestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigManager implements ConfUpdateHandler {

	private static ConfigManager instance;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public static AdConfig config;
	public Long lastFetchTime;
	public static Integer errorCode;
	public static String errorBody;

	private ConfigListener listener = null;

	private ConfigManager() { // singleton pattern
	}

	/**
	 * The existing config object is updated in place, with loadedAt stamped before parsing. The
	 * result is encoded and written to ABZ_cfg.abz before the listener is told. A JSONException
	 * from parsing stops before the write and the callback.
	 */
	private void parseConfig(String body) throws JSONException {
		synchronized (this) {
			if (getConfig() == null) {
				config = new AdConfig();
			}

			config.loadedAt = System.currentTimeMillis();

			JSONObject root = new JSONObject(body);

			AdConfigParser.read(config, root);

			// persist config
			String storableContent = StringCodec.encode(ConfigSerializer.toJson(config)
					.toString());
			FileStore.writeFile(AdBuddiz.getContext(),
					"ABZ_cfg.abz", storableContent);

			if (listener != null) {
				listener.onConfigUpdated();
			}
		}
	}

	/**
	 * Expired when the time since loadedAt exceeds lastUpdated, or when loadedAt lies in the
	 * future. Example: loadedAt 1000, lastUpdated 60000 and now 62000 give 61000 > 60000, so
	 * expired.
	 */
	private boolean isConfigExpired() {
		synchronized (this) {
			if (getConfig() == null) {
				return true;
			}
			return (System.currentTimeMillis() - getConfig().loadedAt) > getConfig().lastUpdated
					|| getConfig().loadedAt > System.currentTimeMillis();
		}
	}

	@Override
	public final void onUpdateFailed(int status, String body) {
		synchronized (this) {
			errorCode = status;
			errorBody = body;
		}
	}

	public final void setListener(ConfigListener listener) {
		this.listener = listener;
		// A listener set while a loaded, unexpired config exists is called at once. This reads the
		// static field directly and does not load the config from disk.
		if (this.listener != null && config != null && !config.isExpired()) {
			this.listener.onConfigUpdated();
		}
	}

	public final boolean isAppAlreadyInstalled(String packageName) {
		synchronized (this) {
			return getConfig().impressions.contains(packageName);
		}
	}

	public final AdConfig getConfig() {
		synchronized (this) {
			if (config == null) {
				config = AdConfig.load();
			}
			return config;
		}
	}

	@Override
	public final void onConfigReceived(String body) throws JSONException {
		synchronized (this) {
			parseConfig(body);
		}
	}

	/**
	 * Checks run in a fixed order and the first failure wins: INTERNET permission, publisher key,
	 * a status of -1 from the last update, a 403 whose body holds an error code, then a missing or
	 * expired config.
	 */
	public final void checkCanFetch() throws MissingPermissionException,
			MissingPublisherKeyException, ConnectionFailedException,
			MissingErrorCodeException, ServerErrorException,
			UnknownErrorCodeException, NotInitializedException,
			ConfigExpiredException {
		synchronized (this) {
			if (!ManifestHelper.hasPermission(AdBuddiz.getContext(),
					"android.permission.INTERNET")) {
				throw new MissingPermissionException();
			}

			if (PublisherKey.getPublisherKey(AdBuddiz.getContext()) == null) {
				throw new MissingPublisherKeyException();
			}
			if (errorCode != null && errorCode.intValue() == -1) {
				throw new ConnectionFailedException();
			}
			if (errorCode != null && errorCode.intValue() == 403) {
				String errorCodeStr = ErrorCodeParser
						.parse(errorBody);
				if (errorCodeStr == null) {
					throw new MissingErrorCodeException(); // No error code found
				}
				// A known code becomes ServerErrorException, which this catch does not intercept;
				// a code that names no AdBuddizError becomes UnknownErrorCodeException.
				try {
					AdBuddizError error = AdBuddizError.valueOf(errorCodeStr);

					throw new ServerErrorException(error);

				} catch (IllegalArgumentException e) {
					// unknown error code
					throw new UnknownErrorCodeException();
				}
			}

			AdConfig config = getConfig();

			if (config == null) {
				throw new NotInitializedException();
			}
			if (config.isExpired()) {
				throw new ConfigExpiredException();
			}
		}
	}

	public final void refreshConfigIfNeeded() {
		synchronized (this) {
			if (isConfigExpired()) {
				fetchConfig();
			}
		}
	}

	public final void fetchConfig() {
		synchronized (this) {
			// 5 seconds protection
			if (lastFetchTime == null || !Clock.isRecent(lastFetchTime, 5000)) {
				UpdateConfTask task = new UpdateConfTask();
				task.handler = this;
				task.start();
				lastFetchTime = System.currentTimeMillis();
			}
		}
	}

	public final Long getLastFetchTime() {
		synchronized (this) {
			return this.lastFetchTime;
		}
	}
}
