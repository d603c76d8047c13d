/*
 * Integer constants for the three VAST creative kinds, compared with Creative.getKind when VastAd
 * filters creatives by type.
 */
package com.purplebrain.adbuddiz.sdk.vast.ad.creative;

/** VAST <Creative> element type. */
public final class CreativeKind {
	
	/** <Linear> */
	public static final int LINEAR = 1;
	/** <CompanionAds> */
	public static final int COMPANION = 2;
	/** <NonLinearAds> */
	public static final int NON_LINEAR = 3;
	
	protected CreativeKind() { }
	private static final int[] values = new int[] { LINEAR, COMPANION, NON_LINEAR };
}
