/*
 * Tags a VAST InLine element as AdKind.INLINE; everything else is inherited from VastAd.
 */
package com.purplebrain.adbuddiz.sdk.vast.ad.element;

import org.w3c.dom.Node;

/** VAST <InLine> element. */
public final class InLineAd extends VastAd {

	public InLineAd(Node node) {
		super(node);
	}

	@Override
	public final int getAdType() {
		return AdKind.INLINE;
	}
}
