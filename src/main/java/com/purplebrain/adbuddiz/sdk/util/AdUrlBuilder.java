/*
 * Builds a video ad URL by filling placeholders in the configured template with the impression's
 * expiry time, a URL type code and the request code.
 */
package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.VideoImpression;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.display2.UrlType;

import java.net.MalformedURLException;
import java.net.URL;

public final class AdUrlBuilder {

	public static URL buildAdUrl(VideoImpression impression, AdRequest request) throws MalformedURLException {
		String url = TemplateUtils.replace(ConfigManager.getInstance()
				.getConfig().adUrl, "{ai}", Long.toString(impression.expiresAt));
		AdBuddiz.getContext();
		// The alternate type is used only when the config enables it and the impression is
		// skippable; otherwise the default code goes in.
		UrlType t = UrlType.DEFAULT;
		if (UrlType.ALTERNATE.equals(ConfigManager.getInstance().getConfig().useAltType
				? UrlType.ALTERNATE : UrlType.DEFAULT)
				&& impression.skippable) {
			t = UrlType.ALTERNATE;
		}
		url = TemplateUtils.replace(url, "{at}", t.code);
		url = TemplateUtils.replace(url, "{o}", request.code);
		return new URL(url);
	}
}
