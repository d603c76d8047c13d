/*
 * Checks under Robolectric which publisher key the SDK info reports: the key set in code, else the
 * key stored in preferences under "PK", else the manifest meta-data. The restart helper clears
 * PublisherKey's static fields by reflection to act as a new process. The steps build on the
 * preferences and manifest left by earlier steps, so their order matters.
 */
package com.purplebrain.adbuddiz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.purplebrain.adbuddiz.sdk.cache.PrefsHelper;
import com.purplebrain.adbuddiz.sdk.info.SdkInfoProvider;
import com.purplebrain.adbuddiz.sdk.util.PublisherKey;
import com.purplebrain.adbuddiz.sdk.util.display2.ManifestHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBuddizTest {

	/** The key the library sends to the server. */
	private static String sentKey(Context ctx) throws Exception {
		return SdkInfoProvider.getSdkInfo(ctx).toJson().optString("pk", null);
	}

	/** A new process: nothing set in code yet. */
	private static void restart() throws Exception {
		// The names must match PublisherKey's private static fields; a rename fails here with
		// NoSuchFieldException.
		for (String name : new String[] {"publisherKey", "cachedKey"}) {
			Field f = PublisherKey.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		Field f = PublisherKey.class.getDeclaredField("initialized");
		f.setAccessible(true);
		f.set(null, false);
	}

	@Test
	public void publisherKeyIsTheSetOneElseTheStoredOneElseTheManifests() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		restart();
		assertNull(sentKey(ctx));

		Bundle metaData = new Bundle();
		metaData.putString(ManifestHelper.PUBLISHER_KEY_META_DATA, "manifest-key");
		// The manifest meta-data is changed in place through the shadow package manager, and the
		// next assertion expects it to be picked up without a restart.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals("manifest-key", sentKey(ctx));

		PrefsHelper.putString(ctx, "PK", "stored-key");
		restart();
		assertEquals("stored-key", sentKey(ctx));

		AdBuddiz.setPublisherKey("set-key");
		assertEquals("set-key", sentKey(ctx));
		// kept for the next start
		restart();
		// The key set in code is still reported after a restart, so setting it also stores it.
		assertEquals("set-key", sentKey(ctx));
		// cleared for good, though that start read it back
		PublisherKey.clearStoredKey(ctx);
		assertEquals("manifest-key", sentKey(ctx));
		// Clearing removes the "PK" preference as well.
		assertNull(PrefsHelper.getString(ctx, "PK"));
	}
}
