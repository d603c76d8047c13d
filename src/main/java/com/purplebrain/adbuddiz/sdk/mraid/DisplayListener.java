package com.purplebrain.adbuddiz.sdk.mraid;

import android.net.Uri;

/** Told of the creative's requests. */
public interface DisplayListener {

	void onOpen(Uri uri);

	void onPlayVideo(Uri uri);

	void onClose();
}
