package com.purplebrain.adbuddiz.sdk.config2;

import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.StreamReader;
import com.purplebrain.adbuddiz.sdk.util.Timings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One exchange with the ad server on its own thread. A retryable task tries again after a
 * growing pause until it has made retries attempts; the last failure goes to onFailed.
 */
public abstract class HttpTask extends BackgroundTask {

	/**
	 * The server's address comes from this one setting: the system property "abz.server", which
	 * points runs and tests at another server.
	 */
	public static String serverUrl(String path) {
		return System.getProperty("abz.server", "https://sdk.adbuddiz.com") + path;
	}

	protected int retries = 5;

	protected abstract void sendUpdate() throws Exception;

	protected abstract boolean isRetryable();

	protected abstract String getTaskName();

	/**
	 * Called once, with the last attempt's failure, unless the task was canceled.
	 */
	protected void onFailed(Exception e) {
	}

	public final void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				runAttempts();
			}
		}, getTaskName()).start();
	}

	private void runAttempts() {
		try {
			while (!canceled) {
				attempts++;
				try {
					sendUpdate();
					return;
				} catch (Exception e) {
					if (canceled) {
						return;
					}
					if (!isRetryable() || attempts >= retries) {
						DebugLog.log(getTaskName() + " failed after " + attempts + " attempt(s)", e);
						onFailed(e);
						return;
					}
				}
				Thread.sleep(Timings.getMinDelay() * attempts);
			}
		} catch (InterruptedException e) {
			// the task ends
		} finally {
			finish();
		}
	}

	protected final HttpURLConnection openConnection(URL url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (!"GET".equals(method)) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		}
		return connection;
	}

	protected final void sendBody(HttpURLConnection connection, String body) throws IOException {
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * The body of any answer, an error's included; null when there is none.
	 */
	protected final String readBody(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
				: connection.getInputStream();
		return in == null ? null : StreamReader.readStream(in);
	}
}
