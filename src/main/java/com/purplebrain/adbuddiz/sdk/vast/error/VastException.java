/*
 * Carries a VAST error code plus the ads it concerns. The message embeds the numeric code; for
 * example, a code of 5 gives "VAST Error: 5".
 */
package com.purplebrain.adbuddiz.sdk.vast.error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.purplebrain.adbuddiz.sdk.vast.ad.element.VastAd;

/** VAST document processing error. */
public final class VastException extends Exception {
	
	public VastErrorCode error;
	public List errors = new ArrayList();
	
	public VastException(VastErrorCode error) {
		this(error, new ArrayList());
	}
	
	public VastException(VastErrorCode error, VastAd ad) {
		this(error, Collections.singletonList(ad));
	}
	
	public VastException(VastErrorCode error, List errors) {
		super(String.format("VAST Error: %d", error.code));
		this.error = error;
		// The given list is copied into this exception's own list, which stays mutable.
		this.errors.addAll(errors);
	}
	
}
