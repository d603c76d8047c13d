/*
 * Fetches an ad candidate's URL with a GET request inside a retryable background task and writes
 * the body to private app storage. sendUpdate and onFailed override HttpTask hooks. On success the
 * DownloadListener hears of the resource unless the task was canceled. On failure the temp file is
 * deleted and each RequestListener added through addListener is told.
 */
package com.purplebrain.adbuddiz.sdk.config2;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.util.FileStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one resource into the app's files: first under FileStore's temp name, renamed to its
 * final name once complete, so a partial file never counts as cached.
 */
public final class ResourceDownloadRequest extends HttpTask {

	public AdCandidate resource;
	public DownloadListener callback;
	private final List<RequestListener> listeners = new ArrayList<RequestListener>();

	public final void addListener(RequestListener listener) {
		listeners.add(listener);
	}

	@Override
	protected final void sendUpdate() throws IOException {
		Context context = AdBuddiz.getContext();
		String tmpName = FileStore.tempFileName(resource);
		HttpURLConnection connection = openConnection(new URL(resource.getUrl()), "GET");
		try {
			int responseCode = connection.getResponseCode();
			// Any status other than 200 fails the attempt before a file is opened.
			if (responseCode != 200) {
				throw new IOException("Download failed : " + responseCode);
			}
			InputStream in = connection.getInputStream();
			OutputStream out = context.openFileOutput(tmpName, Context.MODE_PRIVATE);
			try {
				byte[] buffer = new byte[8192];
				// The loop stops at end of stream, where read returns -1, and also on a zero-byte
				// read.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		// The rename runs only after both streams are closed, so the final name appears only with
		// a complete body. A failed rename throws, so the attempt fails.
		if (!context.getFileStreamPath(tmpName).renameTo(
				context.getFileStreamPath(FileStore.fileName(resource)))) {
			throw new IOException("Cannot rename " + tmpName);
		}
		// A canceled task keeps the renamed file but does not call back.
		if (!canceled && callback != null) {
			callback.onDownloaded(resource);
		}
	}

	@Override
	protected final void onFailed(Exception e) {
		// Only the temp name is deleted. A file already renamed to its final name is left in
		// place.
		AdBuddiz.getContext().deleteFile(FileStore.tempFileName(resource));
		for (RequestListener listener : listeners) {
			listener.onRequestFailed(this, e);
		}
	}

	@Override
	protected final boolean isRetryable() {
		return true;
	}

	@Override
	protected final String getTaskName() {
		return "ResourceDownload";
	}
}
