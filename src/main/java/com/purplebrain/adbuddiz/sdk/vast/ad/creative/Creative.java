package com.purplebrain.adbuddiz.sdk.vast.ad.creative;

import com.purplebrain.adbuddiz.sdk.vast.ad.element.VastAd;

import org.w3c.dom.Node;

/** A typed VAST <Creative> child (<Linear>, <CompanionAds> or <NonLinearAds>). */
public abstract class Creative {

	/** The ad that holds this creative. */
	public VastAd ad;
	protected Node node;

	protected Creative(VastAd ad, Node node) {
		this.ad = ad;
		this.node = node;
	}

	/** Returns the kind of this creative, one of the CreativeKind values. */
	public abstract int getKind();

	/** Only linear creatives are played; other kinds give null. */
	public static Creative create(VastAd ad, Node node) {
		if ("Linear".equals(node.getNodeName())) {
			return new LinearCreative(ad, node);
		}
		return null;
	}
}
