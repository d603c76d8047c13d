package com.purplebrain.adbuddiz.sdk.vast.ad.element;

/** VAST <Ad> element type. */
public final class AdKind {
	
	/** <InLine> */
	public static final int INLINE = 1;
	/** <Wrapper> */
	public static final int WRAPPER = 2;

	/**
	 * Holds int constants only; the class is final, so only this package can create an instance.
	 */
	protected AdKind() {	}
	
	private static final int[] values = new int[] { INLINE, WRAPPER };
}
